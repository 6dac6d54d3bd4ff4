/*
 * Holds one version-update record as plain strings, with a getter and setter for each field and no
 * logic of its own. Codes such as sts, osId and versionMustModify stay as text, so callers compare
 * them as strings, for example versionMustModify against "1", rather than as numbers.
 */
package com.elnotra.jingying.utils;

/**
 * 说明：版本更新
 */
public class UpdateInfo {
	/**
	 * All fields start null and only change through their setters, so an unset field reads back as
	 * null.
	 */
	private String id;// 唯一标识符
	private String versionInfo;// 版本编号
	private String versionDescription;// 版本描述
	private String versionUrl;// 下载路径
	private String versionUpdateDate;// 更新时间
	/**
	 * Stored as text, so "0" and "1" must be compared as strings.
	 */
	private String sts;// 可用状态 0:不可用1:可用
	private String osId;// 操作系统(1android,2ios,3wp）
	private String channelCode;// 渠道编码
	/**
	 * mandatoryVersionInfo holds a version number while versionMustModify holds a flag; this class
	 * does not check that the two agree.
	 */
	private String mandatoryVersionInfo;// 标记强制升级的版本编号
	private String versionMustModify;// 是否强制升级（1：强制升级）

	/**
	 * Like every getter here, returns the stored value unchanged, including null.
	 */
	public String getVersionMustModify() {
		return versionMustModify;
	}

	public void setVersionMustModify(String versionMustModify) {
		this.versionMustModify = versionMustModify;
	}

	public String getMandatoryVersionInfo() {
		return mandatoryVersionInfo;
	}

	public void setMandatoryVersionInfo(String mandatoryVersionInfo) {
		this.mandatoryVersionInfo = mandatoryVersionInfo;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getOsId() {
		return osId;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public String getVersionDescription() {
		return versionDescription;
	}

	public void setVersionDescription(String versionDescription) {
		this.versionDescription = versionDescription;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getVersionUpdateDate() {
		return versionUpdateDate;
	}

	public void setVersionUpdateDate(String versionUpdateDate) {
		this.versionUpdateDate = versionUpdateDate;
	}

	public String getSts() {
		return sts;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

}
