/*
 * Property keys read by PdsClient: the server host and port, the publisher port for pushed data,
 * and the subscriber idle timeout, each with a default there.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.common.BaseConfiguration;

public class PdsConfig extends BaseConfiguration {

	private static final long serialVersionUID = -3865131746323364836L;

	public static final String SERVER_HOST = "pds.server.host";
	public static final String SERVER_PORT = "pds.server.port";
	public static final String PUBLISHER_PORT = "pds.publisher.prot";
	
	public static final String IDLE_TIMEOUT = "pds.client.idle.timeout";
	
}
