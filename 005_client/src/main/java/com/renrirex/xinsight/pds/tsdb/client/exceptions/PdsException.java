/*
 * Base checked exception for the client, carrying an optional numeric error code beside the usual
 * message and cause.
 */
package com.renrirex.xinsight.pds.tsdb.client.exceptions;

public class PdsException extends Exception {

	private static final long serialVersionUID = -459680972948094364L;

	/**
	 * Stays 0 unless the code-and-message constructor ran; being public, callers can also
	 * overwrite it.
	 */
	public long errCode;

	public PdsException(String message) {
		super(message);
	}

	public PdsException(long errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	public PdsException(Throwable e) {
		super(e);
	}

	public PdsException(String message, Throwable cause) {
		super(message, cause);
	}

	public long getErrCode() {
		return this.errCode;
	}
}
