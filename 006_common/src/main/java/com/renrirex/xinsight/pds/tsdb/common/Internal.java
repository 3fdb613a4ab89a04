/*
 * Holds the fixed defaults and codes shared across the tsdb service. These cover topic names,
 * ports, timeouts, pool sizes, query paging, numeric data-type codes, protocol message types,
 * quality values, cell and compaction limits, and put states. Every member is a public static
 * final value or a nested enum, so nothing has to be set up before use. Some defaults, such as
 * ports, idle timeout and ZooKeeper timeout, are Strings rather than ints, so a caller needing a
 * number must parse them.
 */
package com.renrirex.xinsight.pds.tsdb.common;

public class Internal {



    public static final String MODEL_NAME = "tsdb";

    /**
     * 默认的分区数
     */
    public static final int DEF_PARTITION_COUNT = 20;

    /**
     * 默认的数据消息topic
     */
    public static final String TSDB_DEF_MSG_TOPIC = "tsdb_inbound_data";

    /**
     * 默认的发布数据topic
     */
    public static final String TSDB_DEF_PUBLISH_TOPIC = "tsdb_publish_data";

    /**
     * 默认的客户端id
     */
    public static final String TSDB_DEF_KAFKA_CLIENT_ID = "tsdb";

    /**
     * ZooKeeper root path for the service; it starts at "/" as ZooKeeper paths require.
     */
    public static final String TSDB_DEF_ZK_PATH = "/tsdb";

    /**
     * 默认的超时等待
     */
    public static final int TSDB_DEF_KAFKA_FETCH_WAIT_TIME = 3000;

    /**
     * 默认的每次读取kafka数据最大量
     */
    public static final int TSDB_DEF_KAFKA_FETCH_SIZE = 1024 * 1024;

    /**
     * TsDB Server端默认端口
     */
    public static final String TSDB_SERVER_DEF_PORT = "10007";

    /**
     * TsDB Publisher端默认端口
     */
    public static final String TSDB_PUBLISHER_DEF_PORT = "10008";

    /**
     * Kept as the String "3", like the port defaults, so it must be parsed before use as a number.
     */
    public static final String TSDB_DEF_IDLE_TIMEOUT = "3";



    /**
     * String default of "60"; parsing is left to the caller.
     */
    public static final String PDS_SUBSCRIBER_DEF_EXPIRED_SECONDS = "60";

    public static final String TSDB_DEF_CLIENT_TAG_REFRESH_MIN_TIME = "5000";

    /**
     * TsDB默认的ZK重试次数
     */
    public static final int TSDB_DEF_ZK_RETRY_TIMES = 3;

    /**
     * TsDB默认的ZK超时时间
     */
    public static final String TSDB_DEF_ZK_TIME_OUT = "3000";


    /**
     * TsDB默认的REDIS重试次数
     */
    public static final int TSDB_DEF_REDIS_RETRY_TIMES = 3;

    /**
     * TsDB默认的REDIS超时时间
     */
    public static final int TSDB_DEF_REDIS_TIMEOUT = 3000;

    /**
     * Redis pool bounds: the minimum of 10 sits below the maximum of 100 on the next line.
     */
    public static final int TSDB_DEF_REDIS_POOL_MIN_SIZE = 10;
    public static final int TSDB_DEF_REDIS_POOL_MAX_SIZE = 100;

    public static final int TSDB_DEF_POSTGRES_TIMEOUT = 3;

    /**
     * DataPoint默认的一次查询的数量
     */
    public static final int TSDB_DEF_QUERY_COUNT = 100;

    /**
     * DataPoint默认的一次查询的数量
     */
    public static final int TSDB_DEF_LIMIT = 100;
    /**
     * Paging starts at offset 0, so with TSDB_DEF_LIMIT of 100 the first page covers records 0
     * through 99.
     */
    public static final int TSDB_DEF_OFFSET = 0;

    /**
     * 数据类型常量
     */
    public static final int TSDB_DATA_TYPE_BOOL = 1;
    /**
     * Type codes run consecutively from 1 (BOOL) to 10 (TIME), so 0 is not a valid type code.
     */
    public static final int TSDB_DATA_TYPE_INT8 = 2;
    public static final int TSDB_DATA_TYPE_INT16 = 3;
    public static final int TSDB_DATA_TYPE_INT32 = 4;
    public static final int TSDB_DATA_TYPE_INT64 = 5;

    public static final int TSDB_DATA_TYPE_FLOAT = 6;

    public static final int TSDB_DATA_TYPE_DOUBLE = 7;
    public static final int TSDB_DATA_TYPE_STRING = 8;
    public static final int TSDB_DATA_TYPE_BYTE = 9;
    /**
     * int64，精确到毫秒的utc时间戳
     */
    public static final int TSDB_DATA_TYPE_TIME = 10;

    /**
     * Enum ordinals start at 0 while the int codes above start at 1, so for each member
     * ordinal()+1 equals the code in its comment. For example, FLOAT64 has ordinal 6 and code 7,
     * and BLOB gives 8+1=9, matching TSDB_DATA_TYPE_BYTE. No member stands for the time code 10.
     */
    public enum DataType {
        //1 BOOL
        BOOL,
        //2 int8
        INT8,
        //3 int16
        INT16,
        //4 int32
        INT32,
        //5 int64
        INT64,

        //6 float32
        FLOAT32,

        //7 float64
        FLOAT64,

        //8 utf8 string
        STRING,
        //9 blob 二进制数据
        BLOB
    }

    /**
     * Protocol message types are numbered 0 to 4, with ping at 0.
     */
    public static final int PROTO_MSG_TYPE_PING = 0;
    public static final int PROTO_MSG_TYPE_REGIST_CLIENT = 1;
    public static final int PROTO_MSG_TYPE_SUBSCRIBES = 2;
    public static final int PROTO_MSG_TYPE_UNSUBSCRIBES = 3;
    /**
     * Server -> client ，用于订阅的数据项发生变化后推送最新给客户端
     */
    public static final int PROTO_MSG_TYPE_DATA_CHANGE = 4;

    /**
     * Quality values are shorts: 192 marks good data and 255 marks no data; both fit well within
     * the short range.
     */
    public static final short TSDB_QUALITY_GOOD = 192;
    public static final short TSDB_QUALITY_NO_DATA = 255;
    //每个列里面存的Cell内的最大秒数
    public static final short MAX_TIMESPAN = 3600;
    //最多压缩的上限
    public static final short DEF_MAX_COMPACTS = 3600;
    //最小的压缩阀值
    public static final int DEF_MIN_CELL = 3600;
    // 宣称支持的最多的记录数
    public static final int DEF_CELL_MAX_REC = 36000;
    // 压缩周期
    public static final short DEF_COMPACT_INTERVAL = 60;
    //最小的压缩阀值
    public static final short DEF_MIN_COMPACT_THRESHOLD = 10;
    //每次压缩几条记录，防止内存溢出
    public static final short DEF_COMPACT_SPEED = 20;
    public static final int DEF_CONSUME_MESSAGE_TIMEOUT = 3000;

    /**
     * Put states: 0 while no outcome is known, 1 on success and -1 on failure.
     */
    public static final short TSDB_PUT_STATE_INIT = 0;
    public static final short TSDB_PUT_STATE_SUCCESS = 1;
    public static final short TSDB_PUT_STATE_FAILED = -1;
    public static final short TSDB_QUALITY_HALIT = 255;
    /**
     * Starts with "tsdb_tag:", the same prefix as TsdbConstants.KEY_PREFIX_IN_REDIS_PDS_TAG_TAGID.
     */
    public static final String TSDB_TAG_COLLECT_MODIFY_TIME = "tsdb_tag:collect_modifytime";
    public static final String TSDB_CFG_MODIFY_TIME = "tsdb_cfg_modify_time";
}
