package com.elnotra.jingying.bean;

import java.io.Serializable;

public class WorkBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private UserBean user;

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
