/*
 * Mutable holder for app update information: the update type and flag, a download URL and version
 * name, the current, latest, forced and optional version codes, and an extra string. It compares
 * nothing itself and only stores what its setters receive; each field stays at zero or null until
 * its setter is called.
 */
package com.jalvatia.v4.charge;

public final class VersionInfo {
	private int updateType;
	private String downloadUrl;
	private String versionName;
	private int updateFlag;
	private int versionCode;
	private int latestVersion;
	private int forceVersionCode;
	private int optionalVersionCode;
	private String extra;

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

	public final int getLatestVersion() {
		return latestVersion;
	}

	public final void setLatestVersion(int latestVersion) {
		this.latestVersion = latestVersion;
	}

	public final int getForceVersionCode() {
		return forceVersionCode;
	}

	public final void setForceVersionCode(int forceVersionCode) {
		this.forceVersionCode = forceVersionCode;
	}

	public final int getOptionalVersionCode() {
		return optionalVersionCode;
	}

	public final void setOptionalVersionCode(int optionalVersionCode) {
		this.optionalVersionCode = optionalVersionCode;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}
}
