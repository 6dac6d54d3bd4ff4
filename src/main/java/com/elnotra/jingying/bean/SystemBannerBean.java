/*
 * Carries one banner record as six string fields with direct getters and setters, serializable as
 * a unit; nothing validates or converts a value on set.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;

public class SystemBannerBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id;
	private String bannertitle;
	private String thumbnail;
	private String externallink;
	/**
	 * This display flag is a String, not a boolean; nothing here says which text means shown.
	 */
	private String isdisplay;
	/**
	 * The number is held as text, so sort by it only after parsing, since string order puts "10"
	 * before "9".
	 */
	private String displaynum;
	
	public String getBannertitle() {
		return bannertitle;
	}
	public void setBannertitle(String bannertitle) {
		this.bannertitle = bannertitle;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getExternallink() {
		return externallink;
	}
	public void setExternallink(String externallink) {
		this.externallink = externallink;
	}
	public String getIsdisplay() {
		return isdisplay;
	}
	public void setIsdisplay(String isdisplay) {
		this.isdisplay = isdisplay;
	}
	public String getDisplaynum() {
		return displaynum;
	}
	public void setDisplaynum(String displaynum) {
		this.displaynum = displaynum;
	}
}
