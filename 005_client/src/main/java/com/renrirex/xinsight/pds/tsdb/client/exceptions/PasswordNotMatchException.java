/*
 * Checked PdsException subtype; its one constructor hands an error code and message to the parent.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

public class PasswordNotMatchException extends PdsException {

	private static final long serialVersionUID = -7140830874678465628L;

	public PasswordNotMatchException(long errCode, String message) {
		super(errCode, message);
	}
}
