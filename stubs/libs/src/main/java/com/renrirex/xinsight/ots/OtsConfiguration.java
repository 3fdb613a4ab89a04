/*
 * STAND-IN for the OTS table client, which can't be had here: tables live in memory, process-wide.
 * Only the members that the PDS libraries call are here.
 */
package com.renrirex.xinsight.ots;

import java.util.Properties;

public class OtsConfiguration extends Properties {
	private static final long serialVersionUID = 1L;

	public static OtsConfiguration create() {
		return new OtsConfiguration();
	}
}
