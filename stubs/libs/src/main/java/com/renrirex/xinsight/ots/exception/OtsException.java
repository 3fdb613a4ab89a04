/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots.exception;

public class OtsException extends Exception {
	private static final long serialVersionUID = 1L;

	public OtsException(String message) {
		super(message);
	}
}
