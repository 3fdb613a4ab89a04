/*
 * Checked PdsException subtype whose only constructor forwards a numeric error code and a message.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

public class UnknownDataTypeException extends PdsException {

	private static final long serialVersionUID = 6229105128692418567L;

	public UnknownDataTypeException(long errCode, String message) {
		super(errCode, message);
	}

}
