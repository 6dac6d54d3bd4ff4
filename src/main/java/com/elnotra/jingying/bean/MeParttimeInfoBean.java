/*
 * Links an entry id to a task id. taskBean is transient, so Java serialization drops it and Gson
 * skips it by default. It stays null until code sets it.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;

public class MeParttimeInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String taskId;
	private transient TaskBean taskBean;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public TaskBean getTaskBean() {
		return taskBean;
	}

	public void setTaskBean(TaskBean taskBean) {
		this.taskBean = taskBean;
	}
}
