/*
 * Row data for MeAdapter. icon is a drawable resource id passed to setImageResource, and name is
 * the label. lineVShow shows the thin divider inside a group, and lineShow shows the gap between
 * groups.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;

public class MeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int icon;
	private String name;
	private boolean lineVShow;
	private boolean lineShow;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLineVShow() {
		return lineVShow;
	}

	public void setLineVShow(boolean lineVShow) {
		this.lineVShow = lineVShow;
	}

	public boolean isLineShow() {
		return lineShow;
	}

	public void setLineShow(boolean lineShow) {
		this.lineShow = lineShow;
	}
}
