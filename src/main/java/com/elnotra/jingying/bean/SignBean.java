package com.elnotra.jingying.bean;

import java.io.Serializable;

public class SignBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userpoint;
	private String userpointDate;
	private String userpointevent;
	private transient String allPoint;

	public String getUserpoint() {
		return userpoint;
	}

	public void setUserpoint(String userpoint) {
		this.userpoint = userpoint;
	}

	public String getUserpointDate() {
		return userpointDate;
	}

	public void setUserpointDate(String userpointDate) {
		this.userpointDate = userpointDate;
	}

	public String getUserpointevent() {
		return userpointevent;
	}

	public void setUserpointevent(String userpointevent) {
		this.userpointevent = userpointevent;
	}

	public String getAllPoint() {
		return allPoint;
	}

	public void setAllPoint(String allPoint) {
		this.allPoint = allPoint;
	}
}
