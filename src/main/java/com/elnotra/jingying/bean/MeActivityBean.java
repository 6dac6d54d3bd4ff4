/*
 * Holds one entry's name and value texts, an optional title text and three show flags. Unlike the
 * other beans here it is not Serializable, and its booleans default to false, so every flag is off
 * until set.
 */
package com.elnotra.jingying.bean;

public class MeActivityBean {
	private String value;
	private String name;
	/**
	 * This flag is separate from isLineShow below, and the accessor names differ by one letter.
	 */
	private boolean isLinedShow;
	private boolean isLineShow;
	private boolean isTitleInfoShow;
	private String titleInfo;
	
	public String getTitleInfo() {
		return titleInfo;
	}
	public void setTitleInfo(String titleInfo) {
		this.titleInfo = titleInfo;
	}
	public boolean isTitleInfoShow() {
		return isTitleInfoShow;
	}
	public void setTitleInfoShow(boolean isTitleInfoShow) {
		this.isTitleInfoShow = isTitleInfoShow;
	}
	public boolean isLineShow() {
		return isLineShow;
	}
	public void setLineShow(boolean isLineShow) {
		this.isLineShow = isLineShow;
	}
	public boolean isLinedShow() {
		return isLinedShow;
	}
	public void setLinedShow(boolean isLinedShow) {
		this.isLinedShow = isLinedShow;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
