package com.jalvatia.v4.charge;

/**
 * Update description. Only the fields with getters can be read back; versionName is write-only
 * here.
 */
public final class VersionInfo {
	private int updateType;
	private String downloadUrl;
	private String versionName;
	private int updateFlag;
	private int versionCode;

	public final int getUpdateType() {
		return updateType;
	}

	public final void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final int getUpdateFlag() {
		return updateFlag;
	}

	public final void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final String getDownloadUrl() {
		return this.downloadUrl;
	}
}
