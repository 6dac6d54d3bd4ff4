/*
 * Serializable id and name pair for one category; PartyBean also uses it for a district. check
 * marks selection in lists. Being transient, check is dropped by Java serialization, skipped by
 * Gson by default, and comes back false.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String categoryName;
	private transient boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
