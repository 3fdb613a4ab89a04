/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots.client.exception;

public class ConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}
}
