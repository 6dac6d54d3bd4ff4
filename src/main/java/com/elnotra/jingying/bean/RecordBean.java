package com.elnotra.jingying.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sts;
	private String partyId;
	private UserBean user;

	public String getSts() {
		return sts;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
