/*
 * A plain holder for one row of the tb_online_config table. updateTime is a long to fit that
 * table's INTEGER column, while id is kept here as a string.
 */
package com.xy.douqu.face.db;

/**
 * tb_online_config 的一行：在线配置的名称、地址和更新时间
 */
public class AppConfig {
	private String id;
	private String name;
	private String url;
	private long updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
