/*
 * Serializable bean holding one user's name and id, the tenant's name and id, and an optional
 * description. All fields are set and read only through plain accessors.
 */
package com.renrirex.xinsight.model;

import java.io.Serializable;

/**
 * A user as the authentication service reports it.
 */
public class UserInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized copies compatible as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String userName;
	private String tenantName;
	/**
	 * Ids are primitive longs, so an id that was never set reads as 0 rather than null.
	 */
	private long userId;
	private long tenantId;
	private String userDesc;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getTenantId() {
		return tenantId;
	}

	public void setTenantId(long tenantId) {
		this.tenantId = tenantId;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}
}
