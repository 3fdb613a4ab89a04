/*
 * Defines the byte widths, column family and attribute names, and bit masks used to pack a data
 * point's 32-bit qualifier. It also holds alarm type codes, Redis key prefixes and service names.
 * The qualifier keeps a time offset in its high 22 bits and a 10-bit flag field below that. The
 * masks are computed from the bit counts, so changing one count shifts every mask built from it.
 */
package com.renrirex.xinsight.pds.tsdb.common;

public class TsdbConstants {
    public static final String TSDB_SN_TIMESTAMP ="timestamp";
    public static final String TSDB_SN_QUALITY = "quality";
    public static final String TSDB_SN_TYPE = "type";
    public static final String TSDB_SN_VALUE = "value";
    public static final String TSDB_DEF_FAMILY = "f";
    /**
     * Row widths in bytes: tag id 4, base time 4, quality 2.
     */
    public static final short TSDB_TAGID_WIDTH = 4;
    public static final short TSDB_BASETIME_WIDTH = 4;
    public static final short TSDB_QUALITY_WIDTH = 2;

    public static final short TSDB_QUALIFY_WIDTH = 4;

    public enum OBJECT_TYPE{
        TEMPLATE_OBJECT, SINGLE_NODE_OBJECT;
    }

    /**
     * 存放数据点的限定符（列名）的字节宽度。
     * 一共32位，高22位偏移量，低10位描述数据类型和值的个数。
     */
    public static final short TSDB_QUALIFY_FLAG_BITS = 10;

    /**
     * 存放数据点的限定符的最后4位用于状态及其他扩展
     */
    public static final short TSDB_QUALIFY_SOLID_BITS = 4;
    /**
     * 存放数据点的限定符固态标志的保留位数。其中一位是压缩标志
     */
    public static final short TSDB_QUALIFY_RESERVE_BITS = 1;

    public static final short TSDB_QUALIFY_QUALITY_BITS = 1;

    public static final short TSDB_QUALIFY_DATA_TYPE_BITS = 1;
    /**
     * 存放数据点值占用字节数
     */
    public static final short TSDB_QUALIFY_DATA_LENGTH_BITS = 3;

    /**
     * Reading the flag field up from bit 0, it holds 3 length bits, 1 type bit, 1 quality bit, 1
     * reserve bit, then 4 solid bits. The shift is 1+1+1+3=6, so this mask is 0x0F<<6 = 0x3C0 and
     * the next one is 0x40. The quality mask below is 1<<4 = 0x10.
     */
    public static final short TSDB_QUALIFY_SOLID_SIMPLE_DATA_MASK =0x0F << (TSDB_QUALIFY_RESERVE_BITS + TSDB_QUALIFY_QUALITY_BITS + TSDB_QUALIFY_DATA_TYPE_BITS + TSDB_QUALIFY_DATA_LENGTH_BITS);

    public static final short TSDB_QUALIFY_SOLID_NO_SIMPLE_DATA_MASK =0x01 << (TSDB_QUALIFY_RESERVE_BITS + TSDB_QUALIFY_QUALITY_BITS  + TSDB_QUALIFY_DATA_TYPE_BITS + TSDB_QUALIFY_DATA_LENGTH_BITS);
    /**
     * 只有数字类型，需要需要描述数据点的质量位数。
     */
    public static final short TSDB_QUALIFY_QUALITY_BAD_MASK = 0x01 << (TSDB_QUALIFY_DATA_TYPE_BITS + TSDB_QUALIFY_DATA_LENGTH_BITS);

    /**
     * The shift of 3 gives 0x08. The DOUBLE mask and TSDB_QUALIFY_DATA_TYPE_FLAG_MASK also equal
     * 0x08, so all three refer to the same bit.
     */
    public static final short TSDB_QUALIFY_DATA_TYPE_BLOB_MASK = 0x01 << (TSDB_QUALIFY_DATA_LENGTH_BITS);

    public static final short TSDB_QUALIFY_DATA_TYPE_DOUBLE_MASK = 0x01 << (TSDB_QUALIFY_DATA_LENGTH_BITS);

    /**
     * Keeps the 22 high offset bits and clears the 10 flag bits; written as an int it is -1024.
     * For example, 0x00000C05 & mask gives 0xC00, which is 3 after shifting right by 10. The same
     * value & TSDB_QUALIFY_DATA_LENGTH_MASK gives 5.
     */
    public static final int TSDB_QUALIFY_OFF_TIME_MASK = 0xFFFFFC00;

    /**
     * 低三位
     */
    public static final int TSDB_QUALIFY_DATA_LENGTH_MASK = 0x07;
    //最后一位标志是否是全新的double
    public static final int TSDB_QUALIFY_DATA_TYPE_FLAG_MASK = 0x01 << (TSDB_QUALIFY_DATA_LENGTH_BITS);

    public static final String TSDB_SERVICE_NAME = "TSDB";


    public static final String TSDB_RESOURCE_MANAGE = "tsdb_manage";

    public static final String TSDB_DBNAME = "pds.dbname";
    public static final String TSDB_REDIS_CLUSTER_QUORUM = "redis.cluster.host";


    public static final String TSDB_ALARM_DATA_PREFIX_IN_REDIS = "tsdb_am";

    /**
     * Alarm type codes are held as the Strings "0" to "4", not as ints.
     */
    public static final String TSDB_ALARM_TYPE_RANGE = "0";
    public static final String TSDB_ALARM_TYPE_STATE_KEEP =  "1";
    public static final String TSDB_ALARM_TYPE_STATE_CHANGE = "2";
    public static final String TSDB_ALARM_TYPE_OFFSET = "3";
    public static final String TSDB_ALARM_TYPE_CHANGE_RATE = "4";


    /**
     * Redis上以此开头的KEY表无效Tag，以在TSTORE的REDIS数据库上查询时效果
     */
    public static final String KEY_PREFIX_IN_REDIS_PDS_TAG_TAGID= "tsdb_tag:";


    /**
     * These are the same strings as the TSDB_SN_* names above.
     */
    public static final String TSDB_POINT_ATTR_TIMESTAMP = "timestamp";
    public static final String TSDB_POINT_ATTR_QUALITY = "quality";
    public static final String TSDB_POINT_ATTR_TYPE ="type";
    public static final String TSDB_POINT_ATTR_VALUE ="value";


}
