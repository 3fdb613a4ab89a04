/*
 * Checked PdsException subtype built only from a numeric error code and a message.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

public class PdsNoPermissionException extends PdsException {

	private static final long serialVersionUID = 4088436013697056221L;

	public PdsNoPermissionException(long errCode, String message) {
		super(errCode, message);
	}

}
