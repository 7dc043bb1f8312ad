/*
 * A Serializable holder for a contact website entry. WidgetUtil.getFace passes the first entry's
 * url to ContactServer.getPhotoNameByUrl to find the face name.
 */
package com.xy.douqu.face.model.contacts;

import java.io.Serializable;

/**
 * 联系人网站；本应用用它记录头像名和签名 duoquphoto/&lt;face&gt;@&lt;sign&gt;
 */
public class Website implements Serializable {
	private String url;
	private String type;
	private String label;
	private String dataId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
}
