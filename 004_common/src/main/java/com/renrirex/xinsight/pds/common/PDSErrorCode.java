/*
 * Declares integer error codes for PDS failures, grouped in bands above a base of 175000; the
 * trailing comments give each code's meaning.
 */
package com.renrirex.xinsight.pds.common;

public class PDSErrorCode {
    public static final int EC_PDS_BASE_NO                               = 175000;
    /**
     * The band 175100 to 175199 holds MapReduce errors; its codes are not declared in numeric
     * order, since 175105 comes before 175103 and 175104.
     */
    public static final int EC_PDS_MAPRED_BASE_NO                        = 175100; //175100~175199: PDS MapReduce 异常.
    public static final int EC_PDS_MAPRED_CONF_LACK_AUTH_INFO            = 175101; //缺少用户身份认证相关信息.
    public static final int EC_PDS_MAPRED_FAILED_AUTH                    = 175102; //用户身份认证失败，请确保提供了正确的用户身份认证信息.
    public static final int EC_PDS_MAPRED_FAILED_GET_HBASE_CONN          = 175105; //无法获取指定用户的HBase连接.
    public static final int EC_PDS_MAPRED_FAILDE_GET_PDS_TABLE           = 175103; //无法获取指定用户的实时数据表.
    public static final int EC_PDS_MAPRED_FAILDE_TABLE_NOT_INIT          = 175104; //我们获取的实时数据表实例尚未初始化.

    /**
     * General errors start at 175120 and run consecutively to 175130, outside the MapReduce band;
     * all codes here are distinct, so each number maps back to a single constant.
     */
    public static final int EC_PDS_NO_AUTHORITY                          = 175120; //XXX对XXX实例（或者集群、租户）没有XXX权限.
    public static final int EC_PDS_NO_INSTANCE_ATTRIBUTE                 = 175121; //XXX实例没有找到具有XXX权限的实例属性.
    public static final int EC_PDS_CLIENT_SESSION_EXPIRED                = 175122; //XXXhttp请求的session过期.
    public static final int EC_PDS_RECORD_NO_RECORD                      = 175123; //PDS指定点不存在.
    public static final int EC_PDS_RECORD_READ_HBASE_EXCEPTION           = 175124; //PDS读取HBase异常，原因可能是请求列族或列不存在.
    public static final int EC_PDS_QUERY_POSTGRESQL_ERROR                = 175125; //PDS查询postgresql异常.
    public static final int EC_PDS_INVALID_LICENSE                       = 175126; //模块不被license授权.
    public static final int EC_PDS_PERMISSION_CHECK_EXCEPTION            = 175127; //权限验证过程中发生异常.
    public static final int EC_PDS_NO_PDS_MANAGE_PERMISSION              = 175128; //没有PDS管理权限.
    public static final int EC_PDS_GET_CACEH_PERMISSION_EXCEPTION        = 175129; //获取缓存权限时发生异常.
    /**
     * Last code in the general sequence; the next free general number is 175131.
     */
    public static final int EC_PDS_DISCONNECT_EXCEPTION                  = 175130;
}
