package com.elnotra.jingying.bean;

import java.io.Serializable;
import java.util.List;

public class TaskInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String number;
	private boolean lastPage;
	private List<TaskBean> content;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<TaskBean> getContent() {
		return content;
	}

	public void setContent(List<TaskBean> content) {
		this.content = content;
	}
}
