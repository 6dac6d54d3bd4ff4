package com.elnotra.jingying.bean;

import java.io.Serializable;

public class UniversityBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String university;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}
}
