/*
 * Assigns long error codes for the tsdb service. The codes fall into common, server, metadata and
 * client blocks. Each code is its block base plus a small offset, and success is 0, below every
 * block. The bases are 177600, 177620, 177660 and 177670, so a block's codes must stay below the
 * next base or the blocks would overlap.
 */
package com.renrirex.xinsight.pds.tsdb.common;

public class TsdbErrorCode {
	/**
	 * Zero sits outside every block, so any nonzero code means an error.
	 */
	public static final long EC_TSDB_SUCCESS = 0;

	
	/**
	 * This equals EC_TSDB_COMMON_BASE_NO, so the common block starts at the overall base.
	 */
	public static final long EC_TSDB_BASE_NO = 177600;

	/////////////////////////////////////////////////////////////////
	//闭环错误码start
	/////////////////////////////////////////////////////////////////
	//common错误码
	public static final long EC_TSDB_COMMON_BASE_NO = 177600;
        
    /**
     * Common codes run from 177601 to 177606. With the server base at 177620, offsets up to 19 are
     * still free here.
     */
    public static final long EC_TSDB_COMMON_LACK_CONF_PROP =EC_TSDB_COMMON_BASE_NO+ 1;

    public static final long EC_TSDB_COMMON_INVALID_CONF_VALUE = EC_TSDB_COMMON_BASE_NO+2;
    
    public static final long EC_TSDB_COMMON_NULL = EC_TSDB_COMMON_BASE_NO+3;
    
    public static final long EC_TSDB_INVALID_PARAM = EC_TSDB_COMMON_BASE_NO+4;
    
    public static final long EC_TSDB_NO_PERMISSION = EC_TSDB_COMMON_BASE_NO+5;
    
    public static final long EC_TSDB_METHOD_NO_SUPPORT = EC_TSDB_COMMON_BASE_NO+6;



	//server错误码
	public static final long EC_TSDB_SERVER_BASE_NO = 177620;
        
    /**
     * Server codes run from 177621 for the HBase connection failure to 177642 for the record query
     * failure. Offsets up to 39 stay below the metadata base of 177660.
     */
    public static final long EC_TSDB_SERVER_FAILED_CONN_TO_HBASE = EC_TSDB_SERVER_BASE_NO + 1;
    
    public static final long EC_TSDB_SERVER_FAILED_OPEN_HBASE_TABLE = EC_TSDB_SERVER_BASE_NO + 2;
    
    public static final long EC_TSDB_SERVER_FAILED_PUT_DATA = EC_TSDB_SERVER_BASE_NO + 3;
    
    public static final long EC_TSDB_SERVER_FAILED_CLOSE_HBASE_ADMIN = EC_TSDB_SERVER_BASE_NO + 4;
    
    public static final long EC_TSDB_SERVER_FAILED_QUERY_DATAPOINT = EC_TSDB_SERVER_BASE_NO + 5;
    
    public static final long EC_TSDB_SERVER_FAILED_GET_ROW= EC_TSDB_SERVER_BASE_NO + 6;
    
    public static final long EC_TSDB_SERVER_INVALID_ROWKEY_LENGTH = EC_TSDB_SERVER_BASE_NO + 7;
    
    public static final long EC_TSDB_SERVER_INVALID_DATA_LENGTH = EC_TSDB_SERVER_BASE_NO + 8;
    
    public static final long EC_TSDB_SERVER_UNKNOWN_DATA_TYPE  = EC_TSDB_SERVER_BASE_NO + 9;
    
    public static final long EC_TSDB_SERVER_INVALID_TSDB_CELL   = EC_TSDB_SERVER_BASE_NO + 10;
    
    public static final long EC_TSDB_SERVER_INVALID_TAG_VALUE = EC_TSDB_SERVER_BASE_NO + 11;
    
    public static final long EC_TSDB_SERVER_INVALID_COMPACTION_ROWS= EC_TSDB_SERVER_BASE_NO + 12;
    
    public static final long EC_TSDB_SERVER_FAILED_COMPACT = EC_TSDB_SERVER_BASE_NO + 13;
    
    public static final long EC_TSDB_SERVER_FAILED_FETCH_KAFKA_MESSAGE  = EC_TSDB_SERVER_BASE_NO + 14;
    
    public static final long EC_TSDB_SERVER_FAILED_FETCH_FOR_NET    = EC_TSDB_SERVER_BASE_NO + 15;
    
    public static final long EC_TSDB_SERVER_FAILED_FETCH_FOR_BROKER_NOT_AVAILABLE = EC_TSDB_SERVER_BASE_NO + 16;
    
    public static final long EC_TSDB_SERVER_OUT_OF_BOUND = EC_TSDB_SERVER_BASE_NO + 17;
    
    public static final long EC_TSDB_SERVER_CLIENT_SESSION_EXPIRED = EC_TSDB_SERVER_BASE_NO + 18;
    
    public static final long EC_TSDB_SERVER_AAS_DUP_RESOURCE = EC_TSDB_SERVER_BASE_NO + 19;
    
    public static final long EC_TSDB_SERVER_OPER_NO_SUPPORT = EC_TSDB_SERVER_BASE_NO + 20;
    
    public static final long EC_TSDB_SERVER_FAILED_GET_REDIS= EC_TSDB_SERVER_BASE_NO + 21;
    
    public static final long EC_TSDB_SERVER_FAILED_QUERY_RECORD= EC_TSDB_SERVER_BASE_NO + 22;


	//metadata错误码
	public static final long EC_TSDB_METADATA_BASE_NO = 177660;
        
    /**
     * Metadata codes run from 177661 to 177665. The block has room up to offset 9 before the
     * client base of 177670.
     */
    public static final long EC_TSDB_METADATA_FAILED_LOAD_DRIVER = EC_TSDB_METADATA_BASE_NO + 1;
    
    public static final long EC_TSDB_METADATA_FAILED_CLOSE_CONN = EC_TSDB_METADATA_BASE_NO + 2;
    
    public static final long EC_TSDB_METADATA_FAILED_CONN = EC_TSDB_METADATA_BASE_NO + 3;
    
    public static final long EC_TSDB_METADATA_FAILED_GET_TAG_BY_NAME = EC_TSDB_METADATA_BASE_NO + 3;

    public static final long EC_TSDB_METADATA_FAILED_GET_INSTANCE_BY_NAME = EC_TSDB_METADATA_BASE_NO + 4;
	
    public static final long EC_TSDB_METADATA_FAILED_LOAD_COLLECTOR_TENANT_MAP = EC_TSDB_METADATA_BASE_NO + 5;


	//client错误码
    public static final long EC_TSDB_CLIENT_BASE_NO = 177670;
        
    /**
     * Client codes run from 177671 to 177674. Each is EC_TSDB_CLIENT_BASE_NO plus an offset from 1
     * to 4.
     */
    public static final long EC_TSDB_CLIENT_FAILED_QUERY_INSTANCE_PROPS = EC_TSDB_CLIENT_BASE_NO + 1;
    
    public static final long EC_TSDB_CLIENT_RECORD_TYPE_NO_MATCH_TAG_TYPE = EC_TSDB_CLIENT_BASE_NO + 2;
    
    public static final long EC_TSDB_CLIENT_TRANSPORT_ERROR = EC_TSDB_CLIENT_BASE_NO + 3;
    
    public static final long EC_TSDB_CLIENT_FAILED_SEND_RECORDS = EC_TSDB_CLIENT_BASE_NO + 4;

	/////////////////////////////////////////////////////////////////
	//闭环错误码end
	/////////////////////////////////////////////////////////////////
}
