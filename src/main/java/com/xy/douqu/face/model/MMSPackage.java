/*
 * Plain holder that pairs an app package string with an app name, read and written through getters
 * and setters.
 */
package com.xy.douqu.face.model;

public class MMSPackage {
	private String appPackages;
	private String appName;
	public String getAppPackages() {
		return appPackages;
	}
	public void setAppPackages(String appPackages) {
		this.appPackages = appPackages;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}

}
