/*
 * Checked PdsException subtype built from a numeric error code and a message, both kept by the
 * parent.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

/**
 * @Description: 用户未发现异常
 *
 */
public class UserNotFoundException extends PdsException {

	private static final long serialVersionUID = -5267204189685839729L;

	public UserNotFoundException(long errCode, String message) {
		super(errCode, message);
	}
}
