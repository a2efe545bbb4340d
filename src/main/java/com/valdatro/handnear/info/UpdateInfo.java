/*
 * Holds the latest release reported by the version check: an internal version number to compare
 * and the package download URL.
 */
package com.valdatro.handnear.info;

/**
 * 版本检查接口返回的最新版本信息。
 */
public class UpdateInfo {

	/** 内部版本号，与 versionCode 比较 */
	private int internal_version;
	/** 安装包下载地址 */
	private String url;

	public int getInternal_version() {
		return internal_version;
	}

	public void setInternal_version(int internal_version) {
		this.internal_version = internal_version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
