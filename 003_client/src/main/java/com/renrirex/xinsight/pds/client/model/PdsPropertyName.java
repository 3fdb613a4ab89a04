/*
 * Holds an instance name and an optional property name, which BuildGetIdByNamesRequest turns into
 * name lookups. Equality and hashing are by value over both fields, with null allowed.
 */
package com.renrirex.xinsight.pds.client.model;

public class PdsPropertyName {
	private String instName;
	private String propName;

	/**
	 * The one-argument form sets propName to "". As a result, PdsPropertyName("a") equals
	 * PdsPropertyName("a", "") but not PdsPropertyName("a", null).
	 */
	public PdsPropertyName(String instName) {
		this.instName = instName;
		this.propName = "";
	}

	public PdsPropertyName(String instName, String propName) {
		this.instName = instName;
		this.propName = propName;
	}

	public final String getInstName() {
		return this.instName;
	}

	public final String getPropName() {
		return this.propName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds 0 and is compared as a value in its own right, so objects that are
		// equal always get equal hashes.
		result = prime * result + ((instName == null) ? 0 : instName.hashCode());
		result = prime * result + ((propName == null) ? 0 : propName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PdsPropertyName))
			return false;
		PdsPropertyName other = (PdsPropertyName) obj;
		if (null == instName) {
			if (other.instName != null) {
				return false;
			}
		} else if (!instName.equals(other.instName)) {
			return false;
		}
		if (null == propName) {
			if (other.propName != null) {
				return false;
			}
		} else if (!propName.equals(other.propName)) {
			return false;
		}
		return true;
	}
}
