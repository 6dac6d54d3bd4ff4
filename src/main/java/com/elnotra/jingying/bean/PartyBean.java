/*
 * Serializable data for one party. id, title, sts, time, counts, gender and address are kept as
 * strings. subClass and district are CategoryBean references, user is a UserBean, and records is a
 * list of RecordBean entries. Serializing it needs every non-null nested object to be serializable
 * too.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;
import java.util.List;

public class PartyBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String sts;
	private String partyTime;
	/**
	 * Kept as a string, so parse before comparing: as strings, "10" sorts before "9".
	 */
	private String peopleCount;
	/**
	 * Same string form as peopleCount, so parse both before any comparison between them.
	 */
	private String applyCount;
	private String gender;
	private String address;
	/**
	 * Each holds an id and a categoryName. The transient check flag on CategoryBean is not carried
	 * through serialization.
	 */
	private CategoryBean subClass;
	private CategoryBean district;
	private UserBean user;
	/**
	 * Null when the source has no records array.
	 */
	private List<RecordBean> records;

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

	public String getSts() {
		return sts;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public String getPartyTime() {
		return partyTime;
	}

	public void setPartyTime(String partyTime) {
		this.partyTime = partyTime;
	}

	public String getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(String peopleCount) {
		this.peopleCount = peopleCount;
	}

	public String getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(String applyCount) {
		this.applyCount = applyCount;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public CategoryBean getSubClass() {
		return subClass;
	}

	public void setSubClass(CategoryBean subClass) {
		this.subClass = subClass;
	}

	public CategoryBean getDistrict() {
		return district;
	}

	public void setDistrict(CategoryBean district) {
		this.district = district;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public List<RecordBean> getRecords() {
		return records;
	}

	public void setRecords(List<RecordBean> records) {
		this.records = records;
	}
}
