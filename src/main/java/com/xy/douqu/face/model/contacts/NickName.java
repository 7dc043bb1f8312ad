/*
 * A Serializable holder for a contact nickname. Only name can be read back; id, type and label
 * have setters but no getters.
 */
package com.xy.douqu.face.model.contacts;

import java.io.Serializable;

/**
 * 联系人别名
 */
public class NickName implements Serializable {
	private String id;
	private String name;
	private String type;
	private String label;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
