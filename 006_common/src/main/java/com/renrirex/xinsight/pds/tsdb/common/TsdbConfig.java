/*
 * Names the property keys through which tsdb settings are looked up. These cover mode, ZooKeeper,
 * the auth server, PostgreSQL, Redis and Jedis pools, Kafka topics and worker counts, PDS ports,
 * Netty connections, compaction and cell limits, and thread caps. Only the key strings live here.
 * Most keys share the "xinsight.tsdb." prefix and the PDS ones use "xinsight.pds.", while the last
 * two use neither prefix.
 */
package com.renrirex.xinsight.pds.tsdb.common;

import com.renrirex.xinsight.common.BaseConfiguration;

public class TsdbConfig extends BaseConfiguration {
    /**
     * Fixed at 1L so Java serialization keeps matching instances as long as their fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public static final String TSDB_MODE = "xinsight.tsdb.mode";

    public static final String ZK_QUORUM = "xinsight.tsdb.zk.quorum";

    public static final String ZK_TIMEOUT = "xinsight.tsdb.zk.timeout";

    public static final String AUTH_SERVER = "xinsight.tsdb.auth.server";


    /**
     * PostgreSQL connection settings are split into five separate keys: host quorum, port,
     * database name, user name and password.
     */
    public static final String  POSTGRE_QUORUM = "xinsight.tsdb.postgre.quorum";

    public static final String  POSTGRE_PORT = "xinsight.tsdb.postgre.port";

    public static final String  POSTGRE_DBNAME = "xinsight.tsdb.postgre.dbname";

    public static final String  POSTGRE_USERNAME = "xinsight.tsdb.postgre.username";

    public static final String  POSTGRE_PASSWORD = "xinsight.tsdb.postgre.password";


    /**
     * 配置key.
     * redis集群地址
     */
    public static final String REDIS_QUORUM = "xinsight.tsdb.redis.quorum";


    /**
     * A separate key from REDIS_QUORUM, so a single-node address and a cluster address can each be
     * set on their own.
     */
    public static final String REDIS_CLUSTER_QUORUM = "xinsight.tsdb.redis.cluster.quorum";
    /**
     * redis tcp连接超时设置
     */
    public static final String REDIS_TIMEOUT = "xinsight.tsdb.redis.timeout";
    /**
     * 连接Redis失败后，最多重试多少次
     */
    public static final String REDIS_MAX_RETRY_TIME = "xinsight.tsdb.redis.retrytime";

    /**
     * Internal holds numeric defaults of 10 and 100 under the matching names
     * TSDB_DEF_REDIS_POOL_MIN_SIZE and TSDB_DEF_REDIS_POOL_MAX_SIZE.
     */
    public static final String REDIS_POOL_MIN_SIZE = "xinsight.tsdb.redis.pool.minsize";
    public static final String REDIS_POOL_MAX_SIZE = "xinsight.tsdb.redis.pool.maxsize";




    /**
     * These Jedis pool keys use a "jedis" segment rather than "redis", so they are distinct from
     * the Redis pool size keys above.
     */
    public static final String JEDIS_POOL_MAX_TOTAL = "xinsight.tsdb.jedis.pool.max.total";
    public static final String JEDIS_POOL_MAX_IDLE = "xinsight.tsdb.jedis.pool.max.idle";
    public static final String JEDIS_POOL_MAX_WAIT = "xinsight.tsdb.jedis.pool.max.wait";

    /**
     * kafka集群地址
     */

    public static final String KAFKA_QUORUM = "xinsight.tsdb.kafka.quorum";

    /**
     * 存储数据消息对应的kafka topic
     */
    public static final String TSDB_MESSAGE_TOPIC = "xinsight.tsdb.message.topic";


    public static final String TSDB_PUBLISH_TOPIC = "xinsight.tsdb.publish.topic";

    /**
     * 处理存储DataMessage的线程数
     */
    public static final String TSDB_MSG_WORKER_NUM = "xinsight.tsdb.message.worker.num";
    /**
     * The publish side has its own worker count, set apart from the message worker count above.
     */
    public static final String TSDB_PUBLISH_WORKER_NUM = "xinsight.tsdb.publish.worker.num";
    /**
     * 存储数据消息对应的kafka topic的分区个数
     */
    public static final String TSDB_MESSAGE_TOPIC_PARTITION_COUNT = "xinsight.tsdb.message.topic.partition.count";

    /**
     * PDS服务的监听端口
     */
    public static final String PDS_SERVER_PORT = "xinsight.pds.server.port";

    /**
     * Internal holds the String defaults "10008" for the publisher port and "5000" for the tag
     * refresh minimum time.
     */
    public static final String PDS_PUBLISHER_PORT = "xinsight.pds.publisher.port";
    public static final String PDS_SERVER_TAG_REFRESH_MIN_TIME = "xinsight.pds.server.tag.refresh.min.time";

    public static final String NETTY_MAX_CONN = "xinsight.tsdb.netty.max.conn";


    /**
     * Internal keeps compaction defaults of 60 for the interval, 20 for the speed and 10 for the
     * minimum threshold under DEF_COMPACT_* names.
     */
    public static final String COMPACT_INTERVAL = "xinsight.tsdb.compact.interval";


    public static final String COMPACT_SPEED = "xinsight.tsdb.compact.speed";

    public static final String COMPACT_MIN_THRESHOLD = "xinsight.tsdb.compact.min.threshold";


    /**
     * Internal's matching numbers are DEF_CELL_MAX_REC at 36000 and MAX_TIMESPAN at 3600.
     */
    public static final String CELL_MAX_RECORD = "xinsight.tsdb.cell.max.record";
    public static final String MAX_TIME_SPAN = "xinsight.tsdb.max.timespan";

    public static final String TSDB_TABLE_COMPACT_THREAD_MAX_NUM = "xinsight.tsdb.table.compact.thread.max.num";
    public static final String TSDB_TABLE_STORE_THREAD_MAX_NUM = "xinsight.tsdb.table.store.thread.max.num";

    /**
     * Unlike the other keys, this is a bare underscore name with no dots.
     */
    public static final String TSDB_RECORD_MESSAGE_TOPIC="tsdb_msg_topic";

    public static final String TSDB_SERVER_PORT = "tsdb.gateway_port";
}
