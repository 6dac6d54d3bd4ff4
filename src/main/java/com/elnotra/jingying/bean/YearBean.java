package com.elnotra.jingying.bean;

import java.io.Serializable;

public class YearBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String year;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
