/*
 * Property key names, mostly in a dotted service.setting form, for ZooKeeper, PostgreSQL and its
 * c3p0 pool, Redis, HDFS, Kafka, YARN, Kudu, Impala and Solr, for the hosts of the platform's REST
 * services, and for permission-check and garbage-collection schedules. Only the key strings live
 * here; the values sit in properties files, and a key renamed here no longer finds an entry
 * written under its old name.
 */
package com.renrirex.xinsight.config;

/**
 * 功能描述: 配置类常量
 */
public class ConfigConstants {
	/*
	 * zk相关配置
	 */
	public static final String ZOOKEEPER_QUORUM = "zookeeper.quorum";
	public static final String ZOOKEEPER_TIMEOUT = "zookeeper.timeout";

	/*
	 * postgresql相关配置
	 */
	public static final String POSTGRESQL_QUORUM = "postgres.host";	
	public static final String POSTGRESQL_USER = "postgres.user";	
    public static final String POSTGRESQL_PASSWORD = "postgres.password";
    public static final String POSTGRESQL_TIMEOUT = "postgres.timeout";
    
    /**
     * These keys carry no service prefix and use the names of c3p0's own pool settings, such as
     * initialPoolSize and checkoutTimeout.
     */
    public static final String C3P0_INIT_POOL_SIZE = "initialPoolSize";
    public static final String C3P0_MIN_POOL_SIZE = "minPoolSize";
    public static final String C3P0_MAX_POOL_SIZE = "maxPoolSize";
    public static final String C3P0_MAX_STATEMENTS = "maxStatements";
    public static final String C3P0_MAX_IDLE_TIME = "maxIdleTime";
    public static final String C3P0_TEST_TABLE = "automaticTestTable";
    public static final String C3P0_CHECK_TIMEOUT = "checkoutTimeout";
	     
    
    /**
     * One database-name key per service, each in the service.dbname form.
     */
    public static final String OTS_DBNAME = "ots.dbname";
    public static final String PDS_DBNAME = "pds.dbname";
    public static final String FCS_DBNAME = "fcs.dbname";
    public static final String OSS_DBNAME = "oss.dbname";
    public static final String STS_DBNAME = "sts.dbname";
    public static final String DTS_DBNAME = "dts.dbname";
    public static final String DMS_DBNAME = "dms.dbname";
    public static final String TSS_DBNAME = "tss.dbname";
    public static final String ODPS_DBNAME = "odps.dbname";
    
    /*
     * redis相关的配置
     */
	public static final String REDIS_QUORUM = "redis.host";
	public static final String REDIS_PASSWORD = "redis.password";
	/**
	 * Each backing store groups its settings under one prefix, as with redis.host, redis.password
	 * and redis.timeout.
	 */
	public static final String REDIS_TIMEOUT = "redis.timeout";
	
	/*
	 * HDFS服务的地址
	 */
	public static final String HDFS_SERVER = "hdfs.server";
	public static final String HDFS_WEB_USER = "hdfs.user";	
	
	/*
	 * rest 相关配置
	 */
	public static final String AAS_HOST = "aas.host";
	/**
	 * Each REST service has a host key and a rest_service_name key, both under that service's
	 * prefix.
	 */
	public static final String AAS_REST_SERVICE_NAME = "aas.rest_service_name";
	
	public static final String CCS_HOST = "ccs.host";
	public static final String CCS_REST_SERVICE_NAME = "ccs.rest_service_name";
	
	public static final String OTS_HOST = "ots.host";
	public static final String OTS_REST_SERVICE_NAME = "ots.rest_service_name";
	
	/**
	 * Indexer and gateway hosts have their own host keys with no matching rest_service_name key.
	 */
	public static final String OTS_INDEX_HOST = "ots.indexer_host";

	public static final String PDS_HOST = "pds.host";
	public static final String PDS_REST_SERVICE_NAME = "pds.rest_service_name";
	
	public static final String PDS_GATEWAY_HOST = "pds.gateway_host";
	
	public static final String OSS_HOST = "oss.host";
	public static final String OSS_REST_SERVICE_NAME = "oss.rest_service_name";
	
	public static final String LICENSE_HOST = "license.host";
	
	
	public static final String STS_GATEWAY_HOST = "sts.gateway_host";
	/*
	 * kafka相关的配置
	 */
	public static final String KAFKA_BROKER_LIST = "kafka.broker_list";
	/*
	 * yarn相关的配置
	 */
	public static final String YARN_RM_HOST = "yarn.rm.webapp.address";
	/*
	 * STS对接kudu的相关配置
	 */
	public static final String STS_KUDU_MASTER_HOST = "sts.kudu.master";
	public static final String STS_KUDU_MASTER_PORT = "sts.kudu.master.port";
	
	
	/**
	 * Impala uses a quorum key for its hosts and a separate port key, like the Kudu master keys
	 * above.
	 */
	public static final String STS_IMPALA_QUORUM = "sts.impala.quorum";
	public static final String STS_IMPALA_PORT = "sts.impala.port";
	
	/**
	 * Solr defaults: shard count, replication factor and maximum shards per node.
	 */
	public static final String SOLR_DEFAULT_SHARD_NUM = "solr.default_shard_num";
	public static final String SOLR_DEFAULT_REPLICATION_FACTOR = "solr.default_replication_factor";
	public static final String SOLR_DEFAULT_MAX_SHARDS_PERNODE = "solr.default_max_shards_pernode";
	
	/*
     * 定时任务相关的配置
     */
    public static final String PERMISSION_CHECK_THREAD_INTERVAL = "pds.gateway_permission_threadIntervalMillis";
	public static final String PERMISSION_CHECK_THREAD_START_DELAY = "pds.gateway_permission_initialStartDelayMillis";
	public static final String PERMISSION_UPDATE_INTERVAL = "pds.gateway_permission_UpdateIntervalMillis";
	public static final String PERMISSION_REMOVE_INTERVAL = "pds.gateway_permission_RemoveIntervalMillis";
	
    public static final String OTS_PERMISSION_CHECK_THREAD_INTERVAL = "ots.permission_threadIntervalMillis";
	public static final String OTS_PERMISSION_CHECK_THREAD_START_DELAY = "ots.permission_initialStartDelayMillis";
	public static final String OTS_PERMISSION_UPDATE_INTERVAL = "ots.permission_UpdateIntervalMillis";
	public static final String OTS_PERMISSION_REMOVE_INTERVAL = "ots.permission_RemoveIntervalMillis";
	
	 /**
	  * 垃圾收集相关配置
	  */
	public static final String OSS_GARBAGE_COLLECTION_SCHEDULE = "oss.garbage.collection.schedule";
	/**
	 * The leader session and connection timeout keys share the oss.garbage.collection prefix with
	 * the schedule key.
	 */
	public static final String OSS_GARBAGE_COLLECTION_LEADER_SESSION_TIMEOUT = "oss.garbage.collection.leader.session.timeout";
	public static final String OSS_GARBAGE_COLLECTION_LEADER_CONNECTION_TIMEOUT = "oss.garbage.collection.leader.connection.timeout";
	
}
