package com.elnotra.jingying.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String loginName;
	private String name;
	private String sexy;
	private String picpathBig;
	private String userage;
	private String registerDate;
	private String university;
	private String phonenumber;
	private EnterpriseBean enterprise;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSexy() {
		return sexy;
	}

	public void setSexy(String sexy) {
		this.sexy = sexy;
	}

	public String getPicpathBig() {
		return picpathBig;
	}

	public void setPicpathBig(String picpathBig) {
		this.picpathBig = picpathBig;
	}

	public String getUserage() {
		return userage;
	}

	public void setUserage(String userage) {
		this.userage = userage;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public EnterpriseBean getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(EnterpriseBean enterprise) {
		this.enterprise = enterprise;
	}
}
