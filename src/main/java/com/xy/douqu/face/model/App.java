/*
 * A plain holder for one recommended app: its name, icon address, description, download address
 * and an extra string field. Getters and setters are its only logic.
 */
package com.xy.douqu.face.model;

/**
 * 推荐应用，由 mk_app.xml 解析而来
 */
public class App {
	private String appName;
	private String iconUrl;
	private String description;
	private String downurl;
	/** 扩展字段，存放 skinSize */
	private String extend;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
