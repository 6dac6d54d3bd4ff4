package com.elnotra.jingying.bean;

import java.io.Serializable;
import java.util.List;

public class SystemMessageInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String number;
	private boolean lastPage;
	private List<SystemMessageBean> content;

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

	public List<SystemMessageBean> getContent() {
		return content;
	}

	public void setContent(List<SystemMessageBean> content) {
		this.content = content;
	}
}
