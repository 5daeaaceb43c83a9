/*
 * Carries the server's version name and download url from CheckVersionThread to its handler as a
 * message's obj.
 */
package com.galrerix.datadl.model;

/**
 * 服务器上的版本信息：版本名称和下载地址
 *
 */
public class VersionInfo {

	private String versionname;
	private String url;

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
