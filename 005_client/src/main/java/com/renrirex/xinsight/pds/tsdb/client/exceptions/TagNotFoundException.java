/*
 * Checked PdsException subtype; its single constructor stores an error code and message through
 * the parent.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

public class TagNotFoundException extends PdsException {

	private static final long serialVersionUID = 6278477554950010606L;

	public TagNotFoundException(long errCode, String message) {
		super(errCode, message);
	}
}
