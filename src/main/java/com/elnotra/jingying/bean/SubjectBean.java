package com.elnotra.jingying.bean;

import java.io.Serializable;

public class SubjectBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String subject;
	private String university;
	private String universityId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getUniversityId() {
		return universityId;
	}

	public void setUniversityId(String universityId) {
		this.universityId = universityId;
	}
}
