/*
 * Carries a login's tenant, username and password; toClass reads it from JSON and toString writes
 * it back as JSON. It also builds a combined user name by joining tenant and username with two
 * underscores.
 */
package com.renrirex.xinsight.model;

import com.renrirex.xinsight.common.BaseException;
import com.renrirex.xinsight.common.CommonErrorCode;
import com.renrirex.xinsight.utils.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Tenant, username and password map to XML attributes and to JSON fields of the same names. The
 * full name appears in neither, and toString leaves the password out.
 */
@XmlRootElement(name="login")
@XmlAccessorType(XmlAccessType.NONE)
public class LoginModel implements Serializable {
	@JsonIgnore
	private static final long serialVersionUID = 1L;
	
	@JsonProperty("tenant")
	private String tenant;
	@JsonProperty("username")
	private String username;
	@JsonProperty("password")
	private String password;
	
	@JsonIgnore
	private String fullName;
	
	public LoginModel() {
	}
	
	/**
	 * Argument order is tenant, username, password, which differs from the order of the
	 * assignments below.
	 */
	public LoginModel(String tenant,String username,String password) {
		this.username = username;
		this.tenant = tenant;
		this.password = password;
	}

	/**
	 * With access type NONE only annotated members are bound, so these three getters alone become
	 * attributes of the login element.
	 */
	@XmlAttribute
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	@XmlAttribute
	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}
	
	@XmlAttribute
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	@JsonIgnore
	@XmlTransient
	public String getFullName() {
		// Tenant "acme" and username "bob" give "acme__bob"; a null tenant gives "null__bob"
		// through string concatenation.
		return tenant+"__"+username;
	}
	
	/**
	 * Same tenant__username format as the instance getter, for callers that hold the two names but
	 * no LoginModel.
	 */
	public static String getFullName(String tenantname,String username) {
		return tenantname+"__"+username;
	}
	
	@JsonIgnore
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	@Override
	@JsonIgnore
	public String toString() {
		// Serializes a fresh copy whose password is null, so this instance keeps its password.
		return JsonUtil.toJsonString(new LoginModel(tenant, username, null));
	}

	@JsonIgnore
	public static LoginModel toClass(String in) throws BaseException {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(in.getBytes("UTF-8"));
			return (LoginModel)JsonUtil.readJsonFromStream(bais, LoginModel.class);
		} catch (Exception e) {
			throw new BaseException(CommonErrorCode.EC_COMMON_TRANSFORM_JSON_TO_OBJECT, "convert json input to LoginMode failed.");
		}
	}
}
