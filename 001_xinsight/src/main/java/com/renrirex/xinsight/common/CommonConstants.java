/*
 * Shared constants that several services read: text encodings and a log directory, ids and a topic
 * name for configuration-change messages, split tokens, session attribute keys, HTTP
 * authentication header names, methods and error texts, UI paths and page names, per-service
 * namespace numbers and internal table prefixes, and the column names and column types of the
 * alarm index. Every member is public static final, so the String and primitive values are inlined
 * into callers when they compile, and a changed value only reaches classes that are recompiled.
 */
package com.renrirex.xinsight.common;

/**
 * 功能描述: 公共类常量，不同服务可以使用到的常量，单独的常量最好在自己的服务类内部定义
 */
public class CommonConstants {
	public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String DEF_JSON_ENCODING = "UTF-8";
    /**
     * Ends with a slash, so a file name can be appended directly without adding a separator.
     */
    public static final String DEFAULT_WEBLOG_PATH = "/var/log/local/xinsight/";

    public static final String MODULE_NAME_COMMON = "common";
    
	/**
	 * Four distinct ids, 1 to 4, one per kind of message, so a new kind needs an id none of these
	 * uses; they are boxed Long objects, so compare them with equals.
	 */
	public static final Long OTS_CONFIG_MESSAGE_ID = 1L;
	public static final Long OTS_PERMISSION_MESSAGE_ID = 2L;
    public static final Long OTS_PERMISSION_UPDATE_MESSAGE_ID = 3L;
    public static final Long OTS_PERMISSION_REMOVE_MESSAGE_ID = 4L;
    public static final String OTS_CONFIG_TOPIC = "ots_config_change";
    
    public static final String DEFAULT_DOMAIN_SPLIT = "@";
	public static final String DEFAULT_DOUBLE_UNLINE_SPLIT = "__";
	public static final String DEFAULT_SINGLE_UNLINE_SPLIT = "_";
	public static final String DEFAULT_COLON_SPLIT = ":";
	public static final String DEFAULT_SLASH_SPLIT = "/";
	public static final String DEFAULT_COMMA_SPLIT = ",";
	/**
	 * Only the point token is written as a regex, for String.split; passed to a plain text search
	 * such as indexOf it would look for a backslash followed by a dot, not a bare dot.
	 */
	public static final String DEFAULT_POINT_SPLIT = "\\.";//正则表达式的转义字符  
	public static final String DEFAULT_JIN_SPLIT = "#";
	
	/**
	 * Attribute names for session values; code that stores a value and code that reads it back
	 * must use the same key.
	 */
	public static final String SESSION_TOKEN_KEY = "token";
	public static final String SESSION_USERNAME_KEY = "username";
	public static final String SESSION_TENANT_KEY = "tenant";
	public static final String SESSION_LOGINNAME_KEY = "loginName";
	public static final String SESSION_USERID_KEY  = "userId";
	public static final String SESSION_TENANTID_KEY = "tenantId";

	public static final String IN_SESSION_PASSWORD_KEY  = "password";
	/**
	 * Includes the trailing space, so stripping this prefix from an Authorization value such as
	 * "Basic abc" leaves just the credential part.
	 */
	public static final String AUTH_BASIC_TYPE = "Basic ";
	public static final String AUTH_CHECK_FIELD = "Authorization";
	/**
	 * OPTIONS is the method of a browser's cross-origin preflight request, which carries no
	 * credentials.
	 */
	public static final String AUTH_CROSSDOMAINN_CHECK = "OPTIONS";
	public static final String AUTH_POST_METHOD = "POST";
	public static final String AUTH_DELETE_METHOD = "DELETE";
	public static final String AUTH_PUT_METHOD = "PUT";
	public static final String AUTH_GET_METHOD = "GET";
	public static final int AUTH_USER_LENGTH = 2;
	public static final String AUTH_AUTHENTICATED = "USER AUTHENTICATED";
	public static final String AUTH_NOT_AUTHENTICATED = "USER NOT AUTHENTICATED";
	public static final String AUTH_EXCEP_CRED_REQUIRED = "Authentication credentials are required.";
	public static final String AUTH_EXCEP_ONLY_BASIC = "Only HTTP Basic authentication is supported.";
	public static final String AUTH_EXCEP_SYNTAX_ERR = "Invalid syntax for username and password.";
	public static final String AUTH_EXCEP_MISS_CRED = "Missing username or password.";
	public static final String AUTH_EXCEP_ERR_CRED = "Invalid username or password.";
	public static final String AUTH_EXCEP_ONLY_ADMIN = "Only the 'admin' user of one tenant can operate one resource.";
	public static final String AUTH_FORBIDDEN = "USER OPERATE FORBIDDEN";
	public static final String AUTH_EXCEP_INVALID_TOKEN = "No valid token request.";	
	public static final String AUTH_LICENSE_INVALID = "INVALID LICENSE INFO, PLEASE CHECK IT.";

	//UI
	public static final String DEFAULT_API_PATH  = "/api/";
	public static final String DEFAULT_API_USER_ADMIN  = "admin";
	/**
	 * Full paths that already begin with the /api/ prefix, so they must not be joined onto
	 * DEFAULT_API_PATH again.
	 */
	public static final String DEFAULT_API_AUTH_TOKEN_PATH  = "/api/token";
	public static final String DEFAULT_API_INTENAMTINIT_PATH  = "/api/tenant/init";
	/**
	 * Page names carry no leading slash, while DEFAULT_DASHBOARD_PATH has one at each end, so
	 * DEFAULT_DASHBOARD_PATH + DEFAULT_DASHBOARD_HOME gives /dashboard/index.jsp.
	 */
	public static final String DEFAULT_HTML_SUFFIX  = ".html";
	public static final String DEFAULT_JSP_SUFFIX  = ".jsp";
	public static final String DEFAULT_DASHBOARD_PATH  = "/dashboard/";
	public static final String DEFAULT_DASHBOARD_HOME  = "index.jsp";
	public static final String DEFAULT_AUTH_NOSESSION  = "nosession.jsp";
	public static final String DEFAULT_AUTH_NOAUTHPAGE  = "noauth.jsp";
	public static final String DEFAULT_AUTH_LICENSEALARM  = "licensealarm.jsp";
	public static final String DEFAULT_AUTH_FRAMELOGIN  = "framelogin.jsp";
	public static final String DEFAULT_AUTH_LOCALLOGIN  = "login.jsp";
	public static final String DEFAULT_AUTH_FRAMEHOME  = "framehome.jsp";
	
	// pds
	//============================================
	public static final long DEFAULT_PDS_OTSNAMESPACE = 2;  // 默认的pds namespace
	/**
	 * pds_alarm_ itself starts with pds_, so any name matching the alarm prefix also matches the
	 * general pds prefix; when both are tested, the alarm test must come first.
	 */
	public static final String PDS_INNER_TABLE_PREFIX = "pds_";         // pds的内部表都以pds_开头
	public static final String PDS_ALARM_INNER_TABLE_PREFIX = "pds_alarm_";         // pds的告警表都以pds_alarm_开头
	public static final String PDS_ALARM_INNER_INDEX_NAME = "index"; 
	//============================================

	// tsdb
	//============================================
	public static final long DEFAULT_TSDB_OTSNAMESPACE = 2;  // 默认的tsdb namespace
	/**
	 * Same layout as the pds prefixes, with tsdb_alarm_ also starting with tsdb_; the tsdb
	 * namespace above has the same value, 2, as the pds one.
	 */
	public static final String TSDB_INNER_TABLE_PREFIX = "tsdb_";         // tsdb的内部表都以tsdb_开头
	public static final String TSDB_ALARM_INNER_TABLE_PREFIX = "tsdb_alarm_";         // tsdb的告警表都以tsdb_alarm_开头
	public static final String TSDB_ALARM_INNER_INDEX_NAME = "index"; 
	//============================================
	
	// oss
	//============================================
	public static final long DEFAULT_OSS_OTSNAMESPACE = 3;  // 默认的oss namespace
	public static final String OSS_INNER_TABLE_PREFIX = "oss_";         // oss的内部表都以oss_开头
	//============================================
	
	// tss
	//============================================
	public static final long DEFAULT_TSS_OTSNAMESPACE = 4;  // 默认的tss namespace
	//============================================

	// 告警
	//============================================
	public static final String PDS_ALARM_INNER_INDEX_COL_TIME = "time";
	/**
	 * Each column name is followed by a _SOLRTYPE constant giving its type as a string (long, int,
	 * double or string); a new column needs both constants, kept in step.
	 */
	public static final String PDS_ALARM_INNER_INDEX_COL_TIME_SOLRTYPE = "long";
	public static final String PDS_ALARM_INNER_INDEX_COL_PRIORITY = "priority";
	public static final String PDS_ALARM_INNER_INDEX_COL_PRIORITY_SOLRTYPE = "int";
	public static final String PDS_ALARM_INNER_INDEX_COL_STATUS = "status";
	public static final String PDS_ALARM_INNER_INDEX_COL_STATUS_SOLRTYPE = "int";
	public static final String PDS_ALARM_INNER_INDEX_COL_VALUE = "value";
	public static final String PDS_ALARM_INNER_INDEX_COL_VALUE_SOLRTYPE = "double";
	public static final String PDS_ALARM_INNER_INDEX_COL_SHOWN = "shown";
	public static final String PDS_ALARM_INNER_INDEX_COL_SHOWN_SOLRTYPE = "string";
	public static final String PDS_ALARM_INNER_INDEX_COL_ALARM_TIMES = "count";
	public static final String PDS_ALARM_INNER_INDEX_COL_ALARM_TIMES_SOLRTYPE = "int";
	/**
	 * The stored names are short forms such as tid, oid, aid, rtime and ctime that differ from the
	 * constant names, so search by value to find where a column is used.
	 */
	public static final String PDS_ALARM_INNER_INDEX_COL_TENANT_ID = "tid";
	public static final String PDS_ALARM_INNER_INDEX_COL_TENANT_ID_SOLRTYPE = "long";
	public static final String PDS_ALARM_INNER_INDEX_COL_ALARM_TYPE = "type";
	public static final String PDS_ALARM_INNER_INDEX_COL_ALARM_TYPE_SOLRTYPE = "int";
	public static final String PDS_ALARM_INNER_INDEX_COL_OBJECT_ID = "oid";
	public static final String PDS_ALARM_INNER_INDEX_COL_OBJECT_ID_SOLRTYPE = "long";
	public static final String PDS_ALARM_INNER_INDEX_COL_ATTRIBUTE_ID = "aid";
	public static final String PDS_ALARM_INNER_INDEX_COL_ATTRIBUTE_ID_SOLRTYPE = "long";
	public static final String PDS_ALARM_INNER_INDEX_COL_RECOVER_TIME = "rtime";
	public static final String PDS_ALARM_INNER_INDEX_COL_RECOVER_TIME_SOLRTYPE = "long";
    public static final String PDS_ALARM_INNER_INDEX_COL_CONFIRM_TIME = "ctime";
	public static final String PDS_ALARM_INNER_INDEX_COL_CONFIRM_TIME_SOLRTYPE = "long";
	public static final String PDS_ALARM_INNER_INDEX_COL_ALARM_AREA = "area";
	public static final String PDS_ALARM_INNER_INDEX_COL_ALARM_AREA_SOLRTYPE = "string";
	//============================================
}
