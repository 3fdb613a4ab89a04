/*
 * Checked PdsException subtype; its one constructor passes a numeric error code and message
 * upward.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

public class ValueTypeNotMatched extends PdsException {

	private static final long serialVersionUID = 4079138065813970508L;

	public ValueTypeNotMatched(long errCode, String message) {
		super(errCode, message);
	}

}
