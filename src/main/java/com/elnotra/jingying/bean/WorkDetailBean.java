/*
 * Bundles a result message, a userapply string and a nested TaskBean into one serializable object.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;

public class WorkDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userapply;
	private String retMsg;
	/**
	 * Writing this bean also writes the TaskBean held here, which then must be Serializable.
	 */
	private TaskBean taskInfo;
	
	public String getRetMsg() {
		return retMsg;
	}
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
	public String getUserapply() {
		return userapply;
	}
	public void setUserapply(String userapply) {
		this.userapply = userapply;
	}
	public TaskBean getTaskInfo() {
		return taskInfo;
	}
	public void setTaskInfo(TaskBean taskInfo) {
		this.taskInfo = taskInfo;
	}
}
