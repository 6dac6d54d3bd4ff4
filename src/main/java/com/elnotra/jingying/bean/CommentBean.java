/*
 * One comment: its text, date and star level as strings, plus the UserBean who wrote it.
 * Serializing a CommentBean needs user to be serializable or null.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String comment;
	private String commentDate;
	/**
	 * A string, so it must be parsed before any numeric use.
	 */
	private String starLevel;
	private UserBean user;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
