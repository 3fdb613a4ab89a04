/*
 * Defines the integer error codes the program reports: zero for success, otherwise codes grouped
 * in blocks of 100 by area. Each block starts at a private prefix, from 180000 for system up to
 * 180700 for organisations, and a code is its prefix plus a small offset, so USER_NOT_EXIST is
 * 180300 + 12 = 180312. The area of a prefix-based code can be read back as (code / 100) * 100
 * with integer division, which holds while every offset stays below 100. The service-invocation
 * codes are plain literals from 181000 to 181007, outside the prefix scheme.
 */
package com.renrirex.xinsight.constant;

/**
 * ErrorCode 错误码
 *
 */
public class ErrorCode {
    /**
     * Zero lies below every block, so in this class it is the only value that does not signal an
     * error.
     */
    public static final int SUCCESS = 0;
    //通用错误码
    private static final int PREFIX = 180000;
    //系统相关错误码
    private static final int SYS_PREFIX = 180000;
    //通用相关错误码
    private static final int COMMON_PREFIX = 180100;
    //租户相关错误码
    private static final int TENANT_PREFIX = 180200;
    //用户相关错误码
    private static final int USER_PREFIX = 180300;
    //用户组相关错误码
    private static final int GROUP_PREFIX = 180400;
    //资源相关错误码
    private static final int RESOURCE_PREFIX = 180500;
    //权限相关错误码
    private static final int PERMISSION_PREFIX = 180600;
    //组织机构
    private static final int ORG_PREFIX = 180700;

    //系统相关
    public static final int UNKNOWN_ERROR = SYS_PREFIX;//未知错误
    /**
     * System codes run from 180001 here to 180026. Offsets 16 and 17 are not assigned, so
     * TOKEN_EXPIRED is 180015 and INCORRECT_CONTENT jumps to 180018. This account code, 180001, is
     * a different number from USER_NOT_EXIST, 180312.
     */
    public static final int UNKNOWN_ACCOUNT = SYS_PREFIX + 1;// 用户不存在
    public static final int INCORRECT_CREDENTIALS = SYS_PREFIX + 2;// 密码错误
    public static final int LOCKED_ACCOUNT = SYS_PREFIX + 3;// 用户已锁住
    public static final int AUTHENTICATION_WRONG = SYS_PREFIX + 4;// 登录失败
    public static final int TOKEN_IS_NULL = SYS_PREFIX + 5;// token is null
    public static final int LOGOUT_ERROR = SYS_PREFIX + 6;// logout error
    public static final int INCORRECT_PARAM = SYS_PREFIX + 7;//请求包参数不正确
    public static final int SERVICE_NOT_DEFINED = SYS_PREFIX + 8;//请求的服务不存在
    public static final int ACTION_NOT_DEFINED = SYS_PREFIX + 9;//请求的action不存在
    public static final int METHOD_NOT_FOUND = SYS_PREFIX + 10;
    public static final int METHOD_INVOKE_ERROR = SYS_PREFIX + 11;
    public static final int USER_NOT_LOGIN = SYS_PREFIX + 12;
    public static final int NO_AUTHORIZATION = SYS_PREFIX + 13;// 无权操作
    public static final int INCORRECT_TOKEN = SYS_PREFIX + 14;// 错误的token
    public static final int TOKEN_EXPIRED = SYS_PREFIX + 15;// 令牌过期
    public static final int INCORRECT_CONTENT = SYS_PREFIX + 18;//请求包中content格式不正确
    public static final int PARSE_JSONSTRING_ERROR = SYS_PREFIX + 19;
    public static final int AAS_TENANT_CREATE_CALLBACK_ERROR = SYS_PREFIX + 20;
    public static final int REQUEST_NOT_FOUND = SYS_PREFIX + 21;
    public static final int TOKEN_LIST_GET_UNKNOWN_ERROR = SYS_PREFIX + 22;
    public static final int TOKEN_LIST_REMOVE_UNKNOWN_ERROR = SYS_PREFIX + 23;
    public static final int TOKEN_CHECK_UNKNOWN_ERROR = SYS_PREFIX + 24;

    /**
     * NULL_POINT_ERROR, 180026, is the highest system code; offsets up to 99 fit before a code
     * would run into INFORMATION_NOT_ENOUGH at 180100.
     */
    public static final int INTERNAL_SERVER_ERROR = SYS_PREFIX + 25; //内部服务器错误
    public static final int NULL_POINT_ERROR = SYS_PREFIX + 26; //指向null

    //通用相关
    public static final int INFORMATION_NOT_ENOUGH = COMMON_PREFIX;//信息不完整
    /**
     * Common codes cover only 180100 to 180103, so NON_COMPLIANT_DESC is 180101 and
     * NON_COMPLIANT_DISPLAY_NAME is 180102.
     */
    public static final int NON_COMPLIANT_DESC = COMMON_PREFIX + 1;// description is beyond a safe range
    public static final int NON_COMPLIANT_DISPLAY_NAME = COMMON_PREFIX + 2;// display_name is beyond a safe range
    public static final int VERSION_QUERY_ERROR = COMMON_PREFIX + 3;// 查询版本号失败

    //租户相关
    public static final int TENANT_CREATE_FAILED = TENANT_PREFIX;
    /**
     * Tenant codes skip offset 4, so NON_COMPLIANT_TENANT_NAME is 180205, and the block ends at
     * TENANTS_IS_NULL, 180209.
     */
    public static final int TENANT_UPDATE_FAILED = TENANT_PREFIX + 1;
    public static final int TENANT_REMOVE_FAILED = TENANT_PREFIX + 2;
    public static final int TENANT_QUERY_FAILED = TENANT_PREFIX + 3;//查询租户失败
    public static final int NON_COMPLIANT_TENANT_NAME = TENANT_PREFIX + 5;// tenant name doesn't meet requirements
    public static final int TENANT_DUPLICATE_KEY = TENANT_PREFIX + 6;
    public static final int NOT_EXIST_TENANTNAME = TENANT_PREFIX + 7;
    public static final int TENANT_NOT_EXIST = TENANT_PREFIX + 8;//租户不存在
    /**
     * Unlike its neighbours this field is not final, so it is not a compile-time constant: it is
     * read at run time, it can be reassigned, and it cannot be a case label in a switch.
     */
    public static int TENANTS_IS_NULL = TENANT_PREFIX + 9; //租户为空

    //用户相关
    public static final int USER_QUERY_ERROR = USER_PREFIX;
    public static final int USER_CREATE_FAILED = USER_PREFIX + 1;
    public static final int USER_UPDATE_FAILED = USER_PREFIX + 2;
    public static final int USER_REMOVE_FAILED = USER_PREFIX + 3;
    /**
     * General duplicate code 180305. The per-column codes USER_DUPLICATE_KEY_USERNAME to
     * USER_DUPLICATE_KEY_EMPLOYEEID further down are 180323 to 180326, one for each unique key
     * named in AasKeyConstants, and USER_IS_DUPLICATE is yet another value, 180313.
     */
    public static final int USER_DUPLICATE_KEY = USER_PREFIX + 5;//用户已经存在并且存活
    public static final int NON_COMPLIANT_USERNAME = USER_PREFIX + 6;// username 不符合标准
    public static final int NON_COMPLIANT_PASSWORD = USER_PREFIX + 7;// password 不符合标准
    public static final int INCORRECT_OLD_PASSWORD = USER_PREFIX + 9;
    public static final int PASSWORD_CRYPTO_ERROR = USER_PREFIX + 10;
    public static final int USERNAME_IS_NULL = USER_PREFIX + 11;//用户名为空
    public static final int USER_NOT_EXIST = USER_PREFIX + 12;//用户不存在
    public static final int USER_IS_DUPLICATE = USER_PREFIX + 13;// 已存在同名用户
    public static final int USER_IS_ADMIN = USER_PREFIX + 14;// 用户是管理员
    public static final int USER_IS_NOT_THIS_TENANT = USER_PREFIX + 15;// 用户不是这个租户的

    public static final int NOT_EXIST_PASSWORD = USER_PREFIX + 17;
    public static final int NON_COMPLIANT_USER_TELEPHONE = USER_PREFIX + 18;// user_telephone不符合标准
    public static final int NON_COMPLIANT_USER_EMAIL = USER_PREFIX + 19;// user_email不符合标准
    public static final int NON_COMPLIANT_USER_EMPLOYEEID = USER_PREFIX + 20;// user_employeeid不符合标准
    public static final int USER_ORDERBY_PARAM_ERROR = USER_PREFIX + 21;//Orderby 参数错误
    public static final int USER_QUERY_PARAM_ERROR = USER_PREFIX + 22;//query 参数错误
    public static final int USER_DUPLICATE_KEY_USERNAME = USER_PREFIX + 23;//用户名已经存在并且存活
    public static final int USER_DUPLICATE_KEY_EMAIL = USER_PREFIX + 24;//邮箱已经存在并且存活
    public static final int USER_DUPLICATE_KEY_TELEPHONE = USER_PREFIX + 25;//电话已经存在并且存活
    public static final int USER_DUPLICATE_KEY_EMPLOYEEID = USER_PREFIX + 26;//员工id已经存在并且存活
    /**
     * Not final, like TENANTS_IS_NULL: it is read at run time and cannot be a case label in a
     * switch.
     */
    public static int USERS_IS_NULL = USER_PREFIX + 27; //用户信息为空
    public static final int USER_INFO_GET_ERROR = USER_PREFIX + 28;//用户信息获取错误
    /**
     * The validity codes take 180329 to 180335, and UNVALIDATE_ACCOUNT, at 180335, is the highest
     * user code.
     */
    public static final int NO_AUTHORIZATION_PUT_VALIDITY = USER_PREFIX + 29;// 此账号不可以设置用户有效期
    public static final int VALIDITY_IS_NULL = USER_PREFIX + 30; //用户有效期不能为空
    public static final int NON_COMPLIANT_VALIDITY = USER_PREFIX + 31;//用户有效期不符合要求
    public static final int VALIDITY_UPDATE_FAIL = USER_PREFIX + 32;//更新用户有效期失败
    public static final int SET_SELF_VALIDITY_FORBBIDEN = USER_PREFIX + 33;//不能给自己设置有效期
    public static final int SET_ADMIN_VALIDITY_FORBBIDEN = USER_PREFIX + 34;//不能给创建者设置有效期
    public static final int UNVALIDATE_ACCOUNT = USER_PREFIX + 35;//账户已过期

    //用户组
    public static final int GROUP_QUERY_ERROR = GROUP_PREFIX;
    /**
     * Group codes run from 180400 to 180413, with the two admin-group refusals at 180409 and
     * 180410.
     */
    public static final int GROUP_CREATE_FAILED = GROUP_PREFIX + 1;
    public static final int GROUP_UPDATE_FAILED = GROUP_PREFIX + 2;
    public static final int GROUP_REMOVE_FAILED = GROUP_PREFIX + 3;
    public static final int GROUP_NAME_IS_NULL = GROUP_PREFIX + 4;//用户组名称不能为空
    public static final int GROUP_NAME_OVER_LENGTH = GROUP_PREFIX + 5;//用户组名称超长
    public static final int GROUP_DUPLICATE_KEY_GROUPNAME = GROUP_PREFIX + 6;//用户组名称已经存在并且存活
    public static final int GROUP_NOT_EXIST = GROUP_PREFIX + 7;//用户组不存在
    public static final int NON_COMPLIANT_GROUP_NAME = GROUP_PREFIX + 8;// group_name 不符合标准
    public static final int ADMINGROUP_CANNOT_RENAME = GROUP_PREFIX + 9;// group_name is admin
    public static final int ADMINGROUP_CANNOT_REMOVE = GROUP_PREFIX + 10;// group_name is admin
    /**
     * This member code is 180411, in the group block, apart from USER_NOT_EXIST (180312) and
     * UNKNOWN_ACCOUNT (180001), so each of the three missing-user cases reports its own number.
     */
    public static final int MEMBER_NOT_EXIST = GROUP_PREFIX + 11;//用户不存在
    public static final int MEMBER_DELETE_FAILD = GROUP_PREFIX + 12;//删除用户名称失败
    public static final int GROUPS_IS_NULL = GROUP_PREFIX + 13;//用户组为空

    //资源
    public static final int RESOURCE_QUERY_ERROR = RESOURCE_PREFIX;
    public static final int RESOURCE_CREATE_FAILED = RESOURCE_PREFIX + 1;
    public static final int RESOURCE_UPDATE_FAILED = RESOURCE_PREFIX + 2;
    public static final int RESOURCE_REMOVE_FAILED = RESOURCE_PREFIX + 3;
    public static final int RESOURCE_NAME_IS_NULL = RESOURCE_PREFIX + 4;
    public static final int RESOURCE_DUPLICATE_KEY = RESOURCE_PREFIX + 5;//资源重复
    public static final int RESOURCE_NOT_EXIST = RESOURCE_PREFIX + 6;//资源不存在
    public static final int NON_COMPLIANT_RESOURCE_NAME = RESOURCE_PREFIX + 7;// resource_name 不符合标准
    public static final int NON_COMPLIANT_RESOURCE_SERVICE = RESOURCE_PREFIX + 8;// resource service 不符合标准
    public static final int RESOURCES_IS_NULL = RESOURCE_PREFIX + 9;// 资源为空
    public static final int RESOURCE_SERVICE_IS_NULL = RESOURCE_PREFIX + 10;// 资源服务为空

    //权限
    public static final int PERMISSION_QUERY_ERROR = PERMISSION_PREFIX;
    /**
     * The permission block uses only offsets 0 to 3, 180600 to 180603.
     */
    public static final int PERMISSION_CREATE_FAILED = PERMISSION_PREFIX + 1;
    public static final int PERMISSION_UPDATE_FAILED = PERMISSION_PREFIX + 2;
    public static final int PERMISSION_REMOVE_FAILED = PERMISSION_PREFIX + 3;

    //服务调用接口错误码
    public static final int INVOKE_SERVICE_ERROR = 181000;
    public static final int UNSUPPORT_ACTION = 181001;
    public static final int INCORRECT_SERVICE_ADDRESS = 181002;
    public static final int TRANSFORM_JSON_ERROR = 181003;
    public static final int INCORRECT_INVOKE_PARAMS = 181004;
    public static final int UNAUTHORIZED = 181005;
    public static final int NOT_DEFINE_ERRCODE = 181006;
    public static final int NOT_SUPPORT_CHECK_ROLE = 181007;

    //组织机构
    public static final int ORG_QUERY_ERROR = ORG_PREFIX;
    /**
     * Organisation codes run from 180700 to 180721. ORG_CODE_IS_NULL (180704) and NULL_ORG_CODE
     * (180706) are separate values, as are ORG_DUPLICATE_KEY_CODE (180705) and NOT_EXIST_ORG_CODE
     * (180719).
     */
    public static final int ORG_CREATE_FAILED = ORG_PREFIX + 1;
    public static final int ORG_UPDATE_FAILED = ORG_PREFIX + 2;
    public static final int ORG_REMOVE_FAILED = ORG_PREFIX + 3;
    public static final int ORG_CODE_IS_NULL = ORG_PREFIX + 4;
    public static final int ORG_DUPLICATE_KEY_CODE = ORG_PREFIX + 5;
    public static final int NULL_ORG_CODE = ORG_PREFIX + 6;
    public static final int NULL_ORG_NAME = ORG_PREFIX + 7;
    public static final int NULL_ORG_PARENT_CODE = ORG_PREFIX + 8;
    public static final int NON_COMPLIANT_ORG_NAME = ORG_PREFIX + 9;
    public static final int NON_COMPLIANT_ORG_CODE = ORG_PREFIX + 10;
    public static final int NON_COMPLIANT_ORG_DESC = ORG_PREFIX + 11;
    public static final int NON_COMPLIANT_ORG_PARENT_CODE = ORG_PREFIX + 12;
    public static final int NON_COMPLIANT_ORG_TELEPHONE = ORG_PREFIX + 13;
    public static final int NON_COMPLIANT_ORG_FAX = ORG_PREFIX + 14;
    public static final int NON_COMPLIANT_ORG_ADDRESS = ORG_PREFIX + 15;
    public static final int NON_COMPLIANT_ORG_ZIP_CODE = ORG_PREFIX + 16;
    public static final int ORG_DELETE_IS_FORBIDDEN_FOR_PARENT = ORG_PREFIX + 17;
    public static final int NULL_ORG_TYPE = ORG_PREFIX + 18;
    public static final int NOT_EXIST_ORG_CODE = ORG_PREFIX + 19;
    public static final int NOT_EXIST_ORG_PARENT_CODE = ORG_PREFIX + 20;
    public static final int ORGS_IS_NULL = ORG_PREFIX + 21;
}
