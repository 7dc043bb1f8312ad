/*
 * A Serializable holder for one contact phone number with its type, label and data id. Location
 * and operator have getters but no setters, so they stay null. The show flag can be set but not
 * read.
 */
package com.xy.douqu.face.model.contacts;

import java.io.Serializable;

/**
 * 联系人电话
 */
public class Phone implements Serializable {
	private String number;
	private String type;
	private String label;
	private String dataId;
	/** 归属地 */
	private String location;
	/** 运营商 */
	private String operator;
	/** 是否显示归属地和运营商 */
	private boolean show;

	public Phone(String number) {
		this.number = number;
	}

	/**
	 * The one-argument constructor leaves type null.
	 */
	public Phone(String number, String type) {
		this.number = number;
		this.type = type;
	}

	/**
	 * 初始化归属地和运营商；本应用不带号码归属地库，二者保持原值
	 */
	public void init() {
	}

	public String getNumber() {
		return number;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getLocation() {
		return location;
	}

	public String getOperator() {
		return operator;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
