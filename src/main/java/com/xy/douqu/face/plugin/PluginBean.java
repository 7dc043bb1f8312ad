/*
 * A holder for one emoji theme: its name, resource directory, preview image and a local flag.
 */
package com.xy.douqu.face.plugin;

/**
 * 表情包（主题）：名称、资源目录和预览图；除非 setLocalBean(false)，都是本地主题
 */
public class PluginBean {
	private String name;
	private String resPath;
	private String simpleImg;
	/**
	 * Defaults to true, so every bean counts as local until set otherwise.
	 */
	private boolean localBean = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public String getSimpleImg() {
		return simpleImg;
	}

	public void setSimpleImg(String simpleImg) {
		this.simpleImg = simpleImg;
	}

	public boolean isLocalBean() {
		return localBean;
	}

	public void setLocalBean(boolean localBean) {
		this.localBean = localBean;
	}
}
