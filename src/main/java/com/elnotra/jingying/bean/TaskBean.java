package com.elnotra.jingying.bean;

import java.io.Serializable;

public class TaskBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String district;
	private String beginday;
	private String endday;
	private String paytype;
	private String payment;
	private String paymentCalcWay;
	private String tuijian;
	private String jizhao;
	private String renzheng;
	private String redian;
	private CategoryBean category;
	private UserBean user;
	private transient int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getBeginday() {
		return beginday;
	}

	public void setBeginday(String beginday) {
		this.beginday = beginday;
	}

	public String getEndday() {
		return endday;
	}

	public void setEndday(String endday) {
		this.endday = endday;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPaymentCalcWay() {
		return paymentCalcWay;
	}

	public void setPaymentCalcWay(String paymentCalcWay) {
		this.paymentCalcWay = paymentCalcWay;
	}

	public String getTuijian() {
		return tuijian;
	}

	public void setTuijian(String tuijian) {
		this.tuijian = tuijian;
	}

	public String getJizhao() {
		return jizhao;
	}

	public void setJizhao(String jizhao) {
		this.jizhao = jizhao;
	}

	public String getRenzheng() {
		return renzheng;
	}

	public void setRenzheng(String renzheng) {
		this.renzheng = renzheng;
	}

	public String getRedian() {
		return redian;
	}

	public void setRedian(String redian) {
		this.redian = redian;
	}

	public CategoryBean getCategory() {
		return category;
	}

	public void setCategory(CategoryBean category) {
		this.category = category;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
