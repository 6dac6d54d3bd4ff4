/*
 * Holds one enterprise record as fourteen string fields with plain getters and setters, so an
 * instance can be filled field by field and then passed around or serialized as one unit. No
 * setter checks, trims or converts its input: null and empty strings are stored as given, and
 * every field stays null until it is set.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;

public class EnterpriseBean implements Serializable {

	/**
	 * Fixed stream version: Java serialization accepts streams that carry this same value, gives
	 * missing fields their defaults and skips unknown ones, so change it only when an older stored
	 * or sent form must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The identifier is text, so compare it with equals, not ==.
	 */
	private String id;
	private String entName;
	private String entManager;
	private String entAddress;
	private String phoneCall;
	/**
	 * Kept as a plain String rather than a date type; nothing here parses or checks its format, so
	 * callers must agree on one.
	 */
	private String regDate;
	private String entHangye;
	private String entEmail;
	private String entXingzhi;
	private String entGuimo;
	private String entZhizhao;
	private String entShenfenz;
	private String entJianjie;
	/**
	 * Each field has a matching getX/setX pair below that reads or replaces it directly.
	 */
	private String entLogo;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEntName() {
		return entName;
	}
	public void setEntName(String entName) {
		this.entName = entName;
	}
	public String getEntManager() {
		return entManager;
	}
	public void setEntManager(String entManager) {
		this.entManager = entManager;
	}
	public String getEntAddress() {
		return entAddress;
	}
	public void setEntAddress(String entAddress) {
		this.entAddress = entAddress;
	}
	public String getPhoneCall() {
		return phoneCall;
	}
	public void setPhoneCall(String phoneCall) {
		this.phoneCall = phoneCall;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getEntHangye() {
		return entHangye;
	}
	public void setEntHangye(String entHangye) {
		this.entHangye = entHangye;
	}
	public String getEntEmail() {
		return entEmail;
	}
	public void setEntEmail(String entEmail) {
		this.entEmail = entEmail;
	}
	public String getEntXingzhi() {
		return entXingzhi;
	}
	public void setEntXingzhi(String entXingzhi) {
		this.entXingzhi = entXingzhi;
	}
	public String getEntGuimo() {
		return entGuimo;
	}
	public void setEntGuimo(String entGuimo) {
		this.entGuimo = entGuimo;
	}
	public String getEntZhizhao() {
		return entZhizhao;
	}
	public void setEntZhizhao(String entZhizhao) {
		this.entZhizhao = entZhizhao;
	}
	public String getEntShenfenz() {
		return entShenfenz;
	}
	public void setEntShenfenz(String entShenfenz) {
		this.entShenfenz = entShenfenz;
	}
	public String getEntJianjie() {
		return entJianjie;
	}
	public void setEntJianjie(String entJianjie) {
		this.entJianjie = entJianjie;
	}
	public String getEntLogo() {
		return entLogo;
	}
	public void setEntLogo(String entLogo) {
		this.entLogo = entLogo;
	}
	
}
