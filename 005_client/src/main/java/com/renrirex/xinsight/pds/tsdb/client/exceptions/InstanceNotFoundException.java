/*
 * Checked PdsException subtype whose only constructor passes a numeric error code and a message
 * up.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

public class InstanceNotFoundException extends PdsException {

	private static final long serialVersionUID = -1182314639649158087L;

	public InstanceNotFoundException(long errCode, String message) {
		super(errCode, message);
	}
}
