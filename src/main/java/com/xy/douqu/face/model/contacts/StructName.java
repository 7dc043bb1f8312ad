/*
 * A Serializable holder for a contact's structured name fields. Display name is the only one with
 * a getter, and it is what the widget and the number lookup use elsewhere.
 */
package com.xy.douqu.face.model.contacts;

import java.io.Serializable;

/**
 * 联系人结构化姓名
 */
public class StructName implements Serializable {
	/**
	 * The one field readable back.
	 */
	private String displayName;
	private String familyName;
	private String givenName;
	private String middleName;
	private String phoneticFamilyName;
	private String phoneticGiveName;
	private String phoneticMiddleName;
	private String prefix;
	private String suffix;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setPhoneticFamilyName(String phoneticFamilyName) {
		this.phoneticFamilyName = phoneticFamilyName;
	}

	public void setPhoneticGiveName(String phoneticGiveName) {
		this.phoneticGiveName = phoneticGiveName;
	}

	public void setPhoneticMiddleName(String phoneticMiddleName) {
		this.phoneticMiddleName = phoneticMiddleName;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
