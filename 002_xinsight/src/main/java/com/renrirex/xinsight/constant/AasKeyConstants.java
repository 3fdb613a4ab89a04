/*
 * Gathers the names the program shares as public String constants: snake_case request and response
 * keys (KEY_*), camelCase entity field names with an fd prefix (ENTITY_*), marker values, date
 * patterns and database unique-key names. Most sections pair a KEY_ name with an ENTITY_ name for
 * one attribute, as KEY_ORG_NAME "org_name" with ENTITY_ORG_NAME "fdOrgName". Several constants in
 * different sections share one value, such as "id", "name", "description", "telephone" and "ext1",
 * so a lookup or comparison by value cannot tell them apart. Static final String literals are
 * inlined into each class that reads them, so a changed value takes effect there only after that
 * class is recompiled.
 */
package com.renrirex.xinsight.constant;

public class AasKeyConstants {

    //调用其他服务常量参数
    public static final String VALIDITY_RESOURCE = "Validity";//RM定义的操作资源名称
    public static final String VALIDITY_SERVICE = "AAS";//RM定义的操作资源服务名称
    public static final String KEY_VALIDITY = "validity";//用户有效期
    public static final String ENTITY_VALIDITY = "fdValidity";//数据库有效期关键字
    /**
     * Second-precision layout, also used by FOREVER_VALIDITY; DATE_FORMAT further down adds a
     * colon-separated milliseconds field, so the two patterns are not interchangeable and a text
     * made with one has a different number of fields from what the other expects.
     */
    public static final String VALIDITY_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";//有效期日期字符格式
    /**
     * Kept in the same layout as VALIDITY_DATE_FORMAT, so it can be parsed and compared with that
     * pattern like any other validity value.
     */
    public static final String FOREVER_VALIDITY = "9999-01-01 00:00:00";//永久有效期
    public static final String KEY_CURRENT_TIME = "currentTime";//服务器当前日期
    public static final String ENTITY_RESOURCE_NAME = "fdResName";//操作资源名称
    public static final String ENTTIY_RESOURCE_DESCRIPTION = "fdResDesc";//操作资源描述
    public static final String ENTITY_RESOURCE_SERVICE = "fdService";//操作资源目标服务名

    //关键字
    public static final String TOP_PARENT_DN = "null";    // 顶层的fdParentDn
    public static final String TOP_RDN = "RMS";           // 顶层的fdRdn
    public static final String ENTITY_RDN = "fdRdn";         // 数据库中的fdRdn
    public static final String ENTITY_LABEL = "fdLabel";     // 数据库中的fdLabel
    public static final String ENTITY_PARENT_DN = "fdParentDn";      // 数据库中的fdParentDn

    //组织机构关键字
    // id -> rdn
    // code -> label
    public static final String KEY_ORG_ID = "org_id";
    public static final String KEY_ORG_CODE = "org_code";
    public static final String KEY_ORG_NAME = "org_name";
    public static final String KEY_ORG_TYPE = "org_type";
    public static final String KEY_ORG_DESC = "org_desc";
    public static final String KEY_ORG_PARENT_CODE = "parent_code";//rms的parentDn
    public static final String KEY_ORG_PARENT_NAME = "parent_name";
    public static final String KEY_ORG_PARENT_ID = "parent_id";
    /**
     * From here the organisation keys drop the org_ prefix, so telephone and ext1 to ext5 hold
     * exactly the same text as KEY_USER_TELEPHONE and KEY_USER_EXT1 to KEY_USER_EXT5.
     */
    public static final String KEY_ORG_TELEPHONE = "telephone";
    public static final String KEY_ORG_FAX = "fax";
    public static final String KEY_ORG_ADDRESS = "address";
    public static final String KEY_ORG_ZIP_CODE = "zip_code";
    public static final String KEY_ORG_EXT1 = "ext1";
    public static final String KEY_ORG_EXT2 = "ext2";
    public static final String KEY_ORG_EXT3 = "ext3";
    public static final String KEY_ORG_EXT4 = "ext4";
    public static final String KEY_ORG_EXT5 = "ext5";
    /**
     * These four keys name a collection, a query field and tree options rather than organisation
     * attributes, and none of them has an ENTITY_ counterpart.
     */
    public static final String KEY_ORGANIZATIONS = "organizations";
    public static final String KEY_QUERY_ORG_CODE = "query_org_code";
    public static final String KEY_ORG_CASCADE = "cascade";
    public static final String KEY_ORG_CHILDREN = "children";
    public static final String ENTITY_ORG_ID = "fdOrgId";
    public static final String ENTITY_ORG_CODE = "fdOrgCode";
    public static final String ENTITY_ORG_NAME = "fdOrgName";
    public static final String ENTITY_ORG_TYPE = "fdOrgType";
    public static final String ENTITY_ORG_DESC = "fdOrgDesc";
    public static final String ENTITY_ORG_PARENT_CODE = "fdParentCode";
    public static final String ENTITY_ORG_PARENT_NAME = "fdParentName";
    public static final String ENTITY_ORG_PARENT_ID = "fdParentId";
    /**
     * The organisation telephone and ext fields share their values with ENTITY_USER_TELEPHONE and
     * ENTITY_USER_EXT1 to EXT5, while fdLevelCode and fdLevelNum below have no KEY_ORG_ key.
     */
    public static final String ENTITY_ORG_TELEPHONE = "fdTelephone";
    public static final String ENTITY_ORG_FAX = "fdFax";
    public static final String ENTITY_ORG_ADDRESS = "fdAddress";
    public static final String ENTITY_ORG_ZIP_CODE = "fdZipCode";
    public static final String ENTITY_ORG_EXT1 = "fdExt1";
    public static final String ENTITY_ORG_EXT2 = "fdExt2";
    public static final String ENTITY_ORG_EXT3 = "fdExt3";
    public static final String ENTITY_ORG_EXT4 = "fdExt4";
    public static final String ENTITY_ORG_EXT5 = "fdExt5";
    public static final String ENTITY_ORG_LEVEL_CODE = "fdLevelCode";
    public static final String ENTITY_ORG_LEVEL_NUM = "fdLevelNum";


    //用户关键字
    public static final String KEY_USERID = "id";    // scim
    /**
     * KEY_USERID just above holds the same value as KEY_GROUP_ID and KEY_ID, and this key the same
     * as KEY_USERINFO_USERNAME, so code that handles these constants by value cannot tell which
     * section they come from.
     */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_USER_PASSWORD = "password";
    public static final String KEY_USER_SALT = "salt";
    public static final String KEY_USER_DISPLAY_NAME = "display_name";
    public static final String KEY_USER_DESCRIPTION = "description";
    public static final String KEY_USER_TELEPHONE = "telephone";
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_EMPLOYEEID = "employeeid";
    public static final String KEY_USER_EXT1 = "ext1";
    public static final String KEY_USER_EXT2 = "ext2";
    public static final String KEY_USER_EXT3 = "ext3";
    public static final String KEY_USER_EXT4 = "ext4";
    public static final String KEY_USER_EXT5 = "ext5";
    public static final String KEY_USER_EXT6 = "ext6";

    public static final String ENTITY_USER_ID = "fdUserid";
    public static final String ENTITY_USERNAME = "fdUsername";
    /**
     * User field names follow no single pattern: the description is fdDesc, not fdUserDesc, which
     * ENTITY_RM_USER_DESCRIPTION uses, and fdDisplayName is also the value of
     * ENTITY_GROUP_DISPLAY_NAME.
     */
    public static final String ENTITY_USER_DESCRIPTION = "fdDesc";
    public static final String ENTITY_USER_DISPLAY_NAME = "fdDisplayName";
    public static final String ENTITY_USER_PASSWORD = "fdPassword";
    /**
     * Field for an LDAP password kept beside fdPassword; its key KEY_LDAP_PASSWORD is written in
     * camelCase, unlike most keys here.
     */
    public static final String ENTITY_LDAP_PSW = "fdLdapPwd";
    public static final String ENTITY_USER_TELEPHONE = "fdTelephone";
    public static final String ENTITY_USER_EMAIL = "fdEmail";
    public static final String ENTITY_USER_EMPLOYEEID = "fdEmployeeid";
    public static final String ENTITY_USER_EXT1 = "fdExt1";
    public static final String ENTITY_USER_EXT2 = "fdExt2";
    public static final String ENTITY_USER_EXT3 = "fdExt3";
    public static final String ENTITY_USER_EXT4 = "fdExt4";
    public static final String ENTITY_USER_EXT5 = "fdExt5";
    public static final String ENTITY_USER_EXT6 = "fdExt6";

    //rm request用户关键字
    public static final String ENTITY_RM_USER_TELEPHONE = "fdUserTelephone";
    public static final String ENTITY_RM_USER_EXT1 = "fdUserExt1";
    public static final String ENTITY_RM_USER_EXT2 = "fdUserExt2";
    public static final String ENTITY_RM_USER_EXT3 = "fdUserExt3";
    public static final String ENTITY_RM_USER_EXT4 = "fdUserExt4";
    public static final String ENTITY_RM_USER_EXT5 = "fdUserExt5";
    public static final String ENTITY_RM_USER_EXT6 = "fdUserExt6";
    public static final String ENTITY_RM_USER_DESCRIPTION = "fdUserDesc";
    public static final String ENTITY_RM_USER_DISPLAY_NAME = "fdUserDisplayName";

    /**
     * Request keys likewise add a user_ prefix, so user_telephone here corresponds to plain
     * telephone in KEY_USER_TELEPHONE.
     */
    public static final String KEY_RM_USER_DESCRIPTION = "user_description";
    public static final String KEY_RM_USER_DISPLAY_NAME = "user_display_name";
    public static final String KEY_RM_USER_TELEPHONE = "user_telephone";
    public static final String KEY_RM_USER_EXT1 = "user_ext1";
    public static final String KEY_RM_USER_EXT2 = "user_ext2";
    public static final String KEY_RM_USER_EXT3 = "user_ext3";
    public static final String KEY_RM_USER_EXT4 = "user_ext4";
    public static final String KEY_RM_USER_EXT5 = "user_ext5";
    public static final String KEY_RM_USER_EXT6 = "user_ext6";
    public static final String NO_CHANGE = "*no-change*";
    /**
     * CREATE and UPDATE are values, not keys; UPDATE has the same text as KEY_UPDATE, so the two
     * are equal in any string comparison.
     */
    public static final String CREATE = "create";
    public static final String UPDATE = "update";

    //用户组关键字
    public static final String KEY_GROUP_ID = "id";
    public static final String KEY_GROUP_NAME = "name";
    public static final String KEY_GROUP_DISPLAY_NAME = "display_name";
    public static final String KEY_GROUP_DESCRIPTION = "description";

    public static final String ENTITY_GROUP_ID = "fdGroupId";
    public static final String ENTITY_GROUP_NAME = "fdGroupName";
    public static final String ENTITY_GROUP_DESCRIPTION = "fdGroupDesc";
    public static final String ENTITY_GROUP_DISPLAY_NAME = "fdDisplayName";
    /**
     * Unlike the group fields above, these modify, delete-flag and tenant field names have no
     * group prefix.
     */
    public static final String ENTITY_MODIFY_PERSON_ID = "fdModifyPersonId";
    public static final String ENTITY_MODIFY_DATE = "fdModifyDate";
    public static final String ENTITY_DELETE_FLAG = "fdDeleteFlag";
    public static final String ENTITY_TENANT_ID = "fdTenantId";
    public static final String ENTITY_TENANT_NAME = "fdTenantName";

    //用户检索filter
    public static final String ENTITY_GROUP_NAMES = "fdGroupNames";
    public static final String ENTITY_USERNAMES = "fdUsernames";


    //数据库唯一键
    public static final String USERNAME_UNIQUE_KEY = "t_user_username_tenantid_deleteflag_key";
    public static final String EMPLOYEEID_UNIQUE_KEY = "t_user_employeeid_tenantid_deleteflag_key";
    public static final String EMAIL_UNIQUE_KEY = "t_user_email_tenantid_deleteflag_key";
    public static final String TELEPHONE_UNIQUE_KEY = "t_user_telephone_tenantid_deleteflag_key";

    //时间格式
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";

    //Token关键字
    public static final String KEY_ID = "id";
    /**
     * The token keys reuse values from other sections: this equals KEY_USER_PASSWORD, KEY_ID above
     * equals KEY_USERID, and KEY_DESCRIPTION equals the user, tenant and resource description
     * keys.
     */
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_LDAP_PASSWORD = "ldapPassword";
    public static final String KEY_TENANT = "tenant";
    public static final String KEY_DESCRIPTION = "description";   // tenant's & user's is same

    //userInfo关键字
    public static final String KEY_USERINFO_TENANT_NAME = "tenant_name";
    public static final String KEY_USERINFO_TENANT_DISPLAY_NAME = "tenant_display_name";
    public static final String KEY_USERINFO_USER_ID = "user_id";
    public static final String KEY_USERINFO_TENANT_ID = "tenant_id";
    public static final String KEY_USERINFO_USERNAME = "username";

    // tenant关键字
    public static final String KEY_TENANTID = "tenant_id";
    public static final String KEY_TENANTNAME = "name";
    public static final String KEY_TENANT_DISPLAY_NAME = "display_name";
    public static final String KEY_TENANT_DESCRIPTION = "description";
    public static final String KEY_TENANT_ENABLE = "enable";
    public static final String ATTRIBUTE = "attributes";

    // resource关键字
    public static final String KEY_RESOURCE_NAME = "name";
    public static final String KEY_RESOURCE_DISPLAY_NAME = "display_name";
    public static final String KEY_RESOURCE_DESCRIPTION = "description";
    public static final String KEY_RESOURCE_SERVICE = "service";


    public static final String KEY_TOKEN = "token";
    public static final String KEY_COUNT = "count";
    public static final String KEY_TOTAL = "total_count";
    public static final String KEY_GROUPS = "groups";
    public static final String KEY_USERS = "users";
    public static final String KEY_RESOURCES = "resources";	    //权限资源名称
    public static final String KEY_UPDATE = "update";
    public static final String KEY_TENANTS = "tenants"; // 批量创建租户

    // permission关键字
    public static final String KEY_PERMISSION = "permission"; // return permission empty or not
    public static final String KEY_ACTION = "action";
    public static final String KEY_ERRCODE = "errcode";
    public static final String KEY_ERRINFO = "errinfo";
    /**
     * These fields are boxed Booleans; autoboxing the literals gives the shared Boolean.TRUE and
     * Boolean.FALSE instances. Unlike the String constants they are not compile-time constants, so
     * each read happens at run time rather than being inlined.
     */
    public static final Boolean VALUE_PERMISSION_TRUE = true;
    public static final Boolean VALUE_PERMISSION_FALSE = false;
    /**
     * Splitting on this single colon, for example with String.split, turns a:b:c into the three
     * parts a, b and c.
     */
    public static final String PERMISSION_SPLIT_STR = ":"; //权限字符串切割符（除“:|id:”以外）

    // Cache Token 关键字
    public static final String  TOKEN_START_TIME = "start_time";
    public static final String  TOKEN_LAST_ACCESS_TIME = "last_access_time";
    public static final String KEY_TOKEN_EXPIRE = "expire_time";


}
