/*
 * Checked PdsException subtype carrying a numeric error code and message set by the parent.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

public class TransportException extends PdsException {

	private static final long serialVersionUID = 2565450715825278073L;

	public TransportException(long errCode, String message) {
		super(errCode, message);
	}
}
