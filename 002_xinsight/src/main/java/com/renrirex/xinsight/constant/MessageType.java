/*
 * Numbers the request types: login and token checks from 100, user requests from 200, tenant
 * requests from 300, and PING at 900. AAS_REQUEST_START and AAS_REQUEST_END, 100 and 500, enclose
 * the three groups. LOGIN_REQUEST has the same value as the start bound, and PING lies outside
 * that range.
 */
package com.renrirex.xinsight.constant;

public class MessageType {

    public static final int AAS_REQUEST_START = 100;
    public static final int AAS_REQUEST_END = 500;

    public static final int LOGIN_REQUEST = 100;
    public static final int LOGOUT_REQUEST = 101;
    public static final int CHECK_TOKEN_REQUEST = 102;
    public static final int CHECK_PASSWORD_REQUEST = 103;
    public static final int GET_USERINFO_REQUEST = 104;
    public static final int CHECK_PERMISSION_REQUEST = 105;

    public static final int CREATE_USER_REQUEST = 200;
    public static final int QUERY_USER_REQUEST = 201;
    public static final int MODIFY_USER_REQUEST = 202;
    public static final int DELETE_USER_REQUEST = 203;
    public static final int QUERY_USER_GROUP_REQUEST = 204; // 查询用户所属用户组
    public static final int QUERY_USER_RESOURCE_OPERATION_REQUEST = 205; // 查询用户拥有的操作权限

    public static final int CREATE_TENANT_REQUEST = 300;
    public static final int QUERY_TENANT_REQUEST = 301;
    public static final int MODIFY_TENANT_REQUEST = 302;
    public static final int DELETE_TENANT_REQUEST = 303;

    public static final int PING = 900;

}
