/*
 * A Serializable holder for a contact's organization data: company, title, department, job
 * description, symbol, phonetic name, office location, type and label. Only company and
 * jobDescription can be read back.
 */
package com.xy.douqu.face.model.contacts;

import java.io.Serializable;

/**
 * 联系人组织（公司、职位）
 */
public class Organization implements Serializable {
	/**
	 * Write-only here, like every field below that has no getter.
	 */
	private long orgId;
	private String company;
	private String title;
	private String type;
	private String label;
	private String department;
	private String jobDescription;
	private String symbol;
	private String phoneticName;
	private String officeLocation;

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setPhoneticName(String phoneticName) {
		this.phoneticName = phoneticName;
	}

	public void setOfficeLocation(String officeLocation) {
		this.officeLocation = officeLocation;
	}
}
