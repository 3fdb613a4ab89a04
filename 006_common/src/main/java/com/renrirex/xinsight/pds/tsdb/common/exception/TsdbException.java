package com.renrirex.xinsight.pds.tsdb.common.exception;

/**
 * A tsdb failure with one of the codes in TsdbErrorCode.
 */
public class TsdbException extends Exception {

	private static final long serialVersionUID = 1L;

	private long code;

	public TsdbException(long code, String message) {
		super(message);
		this.code = code;
	}

	public long getCode() {
		return code;
	}
}
