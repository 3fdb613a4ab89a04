/*
 * Holds string and integer constants shared across the PDS code: key prefixes, message-field and
 * point-attribute names, stream, topic and topology names, configuration keys, and the codes for
 * data quality, alarm types, alarm states and alarm judgement results. Nothing is computed; every
 * member is a static final literal or one of two nested enums. Several values repeat or nest
 * inside others, so changing one string can change how values match elsewhere.
 */
package com.renrirex.xinsight.pds.common;

public class PDSConstants {
	public static final String PDS_MODULE_PREFIX = "pds_";
	/**
	 * Starts with PDS_MODULE_PREFIX, so any test for the plain "pds_" prefix also accepts
	 * compute-module names; test the longer prefix first when the two must be told apart.
	 */
	public static final String PDS_MODULE_PREFIX_COMPUTE = "pds_compute_";
    public static final String PDS_ALARM_PREFIX = "pds_alarm:";
    public static final String PDS_VALUE_PREFIX = "pds_object:";
    public static final String PDS_SERVICE_NAME = "PDS";
    public static final String PDS_RESOURCE_MANAGE = "pds_manage";

    public static final  String MODULE_NAME  = "pds";

    public static final String PDS_SUBSCRIBE_PRIFIX = "s";

    public static final String PDS_DATA_UPLOAD_TOPIC = "pds_data_upload_topic";
    public static final String PDS_DATA_CHANGE_TOPIC = "pds_data_change_topic";

    /**
     * Pattern with a three-digit millisecond field after the seconds; a formatter built from it
     * yields strings of a fixed 23 characters (10 for the date, 1 space, 8 for the time, 4 for
     * ".SSS").
     */
    public static final String PDS_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";


    public static final String PDS_DATA_HANDER_ID = "pds_data_handler";
    public static final String PDS_DATA_STORE_ID = "pds_data_store";
    public static final String PDS_DATA_ALARM_ID = "pds_data_alarm";

    public static final String PDS_DATA_HANDER_ID_NOCOMPUTE = "pds_data_handler_nocompute";

    /**
     * These are keys, not values: each names a setting that holds the parallelism hint for one
     * processing stage, and every key string ends in "hint" even though the constant names end in
     * HING.
     */
    public static final String KAFKA_SPOUT_PARALLELISM_HING = "kafka_spout_parallelism_hint";
    public static final String STORE_HBASE_PARALLELISM_HING = "store_hbase_parallelism_hint";
    public static final String STORE_REDIS_PARALLELISM_HING = "store_redis_parallelism_hint";
    public static final String PARTITION_PARALLELISM_HING = "partition_parallelism_hint";
    public static final String COMPUTE_PARALLELISM_HING = "compute_parallelism_hint";
    public static final String ALARM_PARALLELISM_HING = "alarm_parallelism_hint";

    public static final String PDS_WORKERS_NUM = "pds_workers_num";
    /**
     * Unlike the neighbouring keys, this value has no pds_ prefix and is a dotted topology setting
     * name.
     */
    public static final String PDS_ACKER_NUM = "topology.acker.executors";



    
    /**
     * Attribute names of the current point; the four PDS_PREV_POINT_ATTR_* values below are these
     * same names with "prev" prepended, so "value" becomes "prevvalue".
     */
    public static final String PDS_POINT_ATTR_TIMESTAMP = "timestamp";
    public static final String PDS_POINT_ATTR_QUALITY = "quality";
    public static final String PDS_POINT_ATTR_TYPE = "type";
    public static final String PDS_POINT_ATTR_VALUE = "value";
    

    
    public static final String PDS_PREV_POINT_ATTR_TIMESTAMP = "prevtimestamp";
    public static final String PDS_PREV_POINT_ATTR_QUALITY = "prevquality";
    public static final String PDS_PREV_POINT_ATTR_TYPE = "prevtype";
    public static final String PDS_PREV_POINT_ATTR_VALUE = "prevvalue";
    /**
     * This is "prev" plus a trailing asterisk, so it is not a literal prefix of the prev attribute
     * names above: "prevvalue".startsWith("prev*") is false.
     */
    public static final String PDS_PREV_POINT_PREFIX = "prev*";

    /**
     * Quality is carried as an int; only these two values are named, so any other number matches
     * neither.
     */
    public static final int PDS_DATA_QUALITY_GOOD = 192;
    public static final int PDS_DATA_QUALITY_BAD = 196;
    /**
     * Stored in place of a previous snapshot timestamp when no previous snapshot exists.
     */
    public static final int PDS_NO_PREV_SNAP_TIMESTAMP_VALUE = -1;
    
    public static final String PDS_MODULE_LAST_SNAPSHOT_PREFIX = "pds_l_";
    
    public static final String REDIS_CLUSTER_QUORUM = "redis.cluster.host";
    public static final String REDIS_CLUSTER_TIMEOUT = "redis.cluster.timeout";
    public static final String REDIS_CLUSTER_MAXREDIRECTIONS = "redis.cluster.maxRedirections";
    /**
     * Short Redis key prefixes; none of these four begins with another, so prefix matches among
     * them do not overlap, though each also begins with "pds_".
     */
    public static final String PDS_ALARM_RULES_PREFIX_IN_REDIS = "pds_ob";
    public static final String PDS_ALARM_DATA_PREFIX_IN_REDIS = "pds_am";    
    public static final String PDS_EXPRESSION_PREFIX_IN_REDIS = "pds_ex";
    public static final String PDS_NAME_ID_RELATION_PREFIX_IN_REDIS = "pds_re";
    public static final String PDS_CFG_MODIFY_TIME = "pds_cfg_modify_time";
    /**
     * The collect_modifytime key below begins with this prefix, so a lookup or scan over every
     * "pds_tag:" key also returns that modify-time entry.
     */
    public static final String KEY_PREFIX_IN_REDIS_PDS_TAG_TAGID = "pds_tag:";
    public static final String KEY_IN_REDIS_PDS_TAG_COLLECT_MODIFYTIME = "pds_tag:collect_modifytime";
    
    /**
     * The default query parallelism is half the allowed maximum of 10.
     */
    public static final int  DAFAULT_PDS_QUERY_PARALLEL = 5;
    public static final int  MAX_PDS_QUERY_PARALLEL = 10;
    
    public static final int  NETWORK_DISCONNECT_MSG_TYPE = -1;
    
    /**
     * Two separate code sets share the values "0" to "2". These three say whether and how a point
     * is alarmed, while PDS_ALARM_TYPE_RANGE through PDS_ALARM_TYPE_CHANGE_RATE name the rule
     * kind. So "1" means range alarm here but state-keep there; compare only within one set.
     */
    public static final String PDS_ALARM_TYPE_NOT_NEED="0";
    public static final String PDS_ALARM_TYPE_RANGE_ALARM="1";
    public static final String PDS_ALARM_TYPE_STATE_ALARM="2";
    /**
     * Same string as PDS_POINT_ATTR_TIMESTAMP; likewise PDS_COMPUTE_NODE_DATA_TYPE_KEY equals
     * PDS_POINT_ATTR_TYPE, so these pairs cannot be told apart by value.
     */
    public static final String PDS_ALARM_CONFIG_TIMESTAMP="timestamp";
    public static final String PDS_ALARM_CONFIG_LAST_RECORD="last_record";
    public static final String PDS_ALARM_TYPE_RANGE ="0";
    public static final String PDS_ALARM_TYPE_STATE_KEEP="1";
    public static final String PDS_ALARM_TYPE_STATE_CHANGE="2";
    public static final String PDS_ALARM_TYPE_OFFSET ="3";
    public static final String PDS_ALARM_TYPE_CHANGE_RATE ="4";
    /**
     * The pre-alarm and confirmed-alarm flags use "0" and "1", the same strings as other code sets
     * in this class.
     */
    public static final String PDS_PRE_ALARM ="0";
    public static final String PDS_CONFIRM_ALARM ="1";
    public static final String PDS_COMPUTE_NODE_COMPILE_FILE_KEY = "file";
    public static final String PDS_COMPUTE_NODE_DATA_TYPE_KEY = "type";
    public static final String PDS_ALARM_CONFIG_STRATEGY = "strategy";
    public static final String PDS_ALARM_CONFIG_VALUE_DEADBAND = "value_deadband";
    public static final String PDS_ALARM_CONFIG_TIME_DEADBAND = "time_deadband";
    
    /**
     * "Z" marks a pre-alarm. The digit codes pair the confirmed and recovered flags: "0" and "1"
     * are unconfirmed, "2" and "3" are confirmed, and the odd values are recovered, which works
     * out to confirmed×2 + recovered.
     */
    public static final String PDS_DATA_STATE_PRE_ALARM = "Z";
    public static final String PDS_DATA_STATE_ALARM_NOT_CONFIRM_NOT_RECOVER = "0";
    public static final String PDS_DATA_STATE_ALARM_NOT_CONFIRM_ALREADY_RECOVER = "1";
    public static final String PDS_DATA_STATE_ALARM_ALREADY_CONFIRM_NOT_RECOVER = "2";
    public static final String PDS_DATA_STATE_ALARM_ALREADY_CONFIRM_ALREADY_RECOVER= "3";
    
    /**
     * The key and the two values stored under it: "1" when an alarm is needed, "0" when it is not.
     */
    public static final String PDS_REDIS_NEED_ALARM_KEY = "NeA";
    public static final String PDS_GET_NODATA_FROM_PG = "0";
        
    public static final String PDS_REDIS_NONEED_ALARM_VALUE = "0";
    public static final String PDS_REDIS_NEED_ALARM_VALUE = "1"; 
    
    /**
     * The bounds are symmetric, ±99,999,999, and are held as long.
     */
    public static final long PDS_RANGE_ALARM_MIN = -99999999;
    public static final long PDS_RANGE_ALARM_MAX = 99999999;
    
    /**
     * Judgement results run from "0" to "4". These strings overlap the alarm type and state codes,
     * so what a "0" means depends on which constant set it is compared with.
     */
    public static final String PDS_ALARM_JUDGE_SAME_TIMESTAMP = "0";
    public static final String PDS_ALARM_JUDGE_NO_FISRT_SNAPSHOT = "1";
    public static final String PDS_ALARM_JUDGE_FIT_RULES = "2";
    public static final String PDS_ALARM_JUDGE_NOT_FIT_RULES = "3";
    public static final String PDS_ALARM_JUDGE_NOT_FIT_NOT_UNFIT_RULES = "4";
    
    
    public static final String PDS_STREAM_TO_ALARM="STREAM_TO_ALARM";
    
    public static final String PDS_ALARM_CACHE_RULES_KEEP_TIME = "alarm_cache_rules_keep_time";
    
    public static final String PDS_SNAPSHOT_MESSAGE = "snapmessage";
    public static final String PDS_PARTITION_MESSAGE = "partitionmessage";
    public static final String PDS_TENANTID_MESSAGE = "tenantId";
    public static final String PDS_OBJECT_TIME_MESSAGE = "pdsobjecttime";
    public static final String PDS_ATTR_MESSAGE = "pdsobjectattr";
    public static final String PDS_OBJECTID_MESSAGE = "objectId";
    public static final String PDS_ATTRID_MESSAGE = "attrId";

    public static final String PDS_COMPUTE_NODE_STREAM_TO_HBASE = "COMPUTE_NODE_STREAM_TO_HBASE";
    public static final String PDS_STORE_TOPOLOGY_NAME = "pds_store_topology";
    public static final String PDS_COMPUTE_TOPOLOGY_NAME = "pds_compute_topology";
    
    public static final String PDS_COLUMN_MODIFY_TIME = "modify_time";
    /**
     * Kinds of record change; ordinal() follows the declaration order INSERT, UPDATE, DELETE.
     */
    public enum Operation {
        INSERT, UPDATE, DELETE
    }
    /**
     * STREAM_ALARM_TO_HBASE and ALARM_TO_HBASE are distinct strings, as are the two
     * FILTER_TO_ALARM names, so a stream declared under one name is not reached through the other.
     */
    public static final String STREAM_ALARM_TO_SNAP="STREAM_ALARM_TO_SNAP";
    public static final String STREAM_ALARM_TO_HBASE="STREAM_ALARM_TO_HBASE";
    public static final String STREAM_ALARM_FILTER_TO_ALARM="STREAM_ALARM_FILTER_TO_ALARM";
    public static final String STREAM_SNAP_TO_ALARM="STREAM_SNAP_TO_ALARM";
    public static final String STREAM_SNAP_TO_COMPUTE="STREAM_SNAP_TO_COMPUTE";
    public static final String ALARM_TO_HBASE="ALARM_TO_HBASE";
    public static final String ALARM_FILTER_TO_ALARM="ALARM_FILTER_TO_ALARM";
    
    /**
     * Cache names are in upper case; the three *_NUM keys below are lower-case and name counts,
     * not caches.
     */
    public static final String CACHE_ALARM_RULES="ALARM_RULES";
    public static final String CACHE_COMPUTE_EXPRESSSION="COMPUTE_EXPRESSSION";
    public static final String CACHE_TRIGGER_POINT="TRIGGER_POINT";
    public static final String CACHE_NAME_ID_RELATION="NAME_ID_RELATION";
    public static final String CACHE_ALARM_COMMON_POINT="ALARM_COMMON_POINT";
    public static final String CACHE_ALARM_COMPUTE_POINT="ALARM_COMPUTE_POINT";
    public static final String CACHE_ALARM_POINT_NUM = "cache_alarm_point_num";
    public static final String CACHE_COMPUTEPOINT_NUM = "cache_computepoint_num";
    public static final String CACHE_COMMONPOINT_NUM = "cache_commonpoint_num";



    
    /**
     * Setting keys for the connect timeout and the execute timeout.
     */
    public static final String REDISSION_CONNECTION_TIME_OUT = "redission_conect_time_out";
	public static final String REDISSION_EXECUTE_TIME_OUT = "redission_execute_time_out";
    
    /**
     * Two object kinds: template objects and single-node objects.
     */
    public enum OBJECT_TYPE{
    	TEMPLATE_OBJECT,SINGLE_NODE_OBJECT
    }
}
