/*
 * Defines string keys for query parameters covering paging, sorting, fuzzy search and tokens, then
 * tenant, group, resource, organization and user fields. It holds only public static final String
 * constants and no behavior, so code can refer to keys by constant rather than repeating the
 * literal text.
 */
package com.renrirex.xinsight.constant;

public class QueryParams {

	//Page Params
    public static final String TOTAL = "total";
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String ORDER = "orderby";
    public static final String ASCEND = "ascend";
    public static final String FUZZY = "fuzzy";
    public static final String RETURN_ITEMS = "return_items";
    public static final String TOKEN = "token";
    
    //CAM Params
    public static final String TENANT = "tenant";
    public static final String TENANT_NAME = "name";
    public static final String TENANT_DISPLAY_NAME = "display_name";
    public static final String TENANT_DESC = "description";
    /**
     * Several constants share one value: TENANT_NAME, GROUP_NAME and RESOURCE_NAME are all "name",
     * and the display_name and description keys repeat likewise, so these constants cannot be told
     * apart by value, for example as case labels in one switch.
     */
    public static final String GROUP_NAME = "name";
    public static final String GROUP_DISPLAY_NAME = "display_name";
    public static final String GROUP_DESC = "description";
    public static final String RESOURCE_NAME = "name";
    public static final String RESOURCE_DESCRIPTION = "description";
    public static final String RESOURCE_SERVICE = "service";
    public static final String RESOURCE_DISPLAY_NAME = "display_name";
    public static final String ORG_CASCADE = "cascade";
    /**
     * Organization keys mostly carry an org_ prefix, but parent_code, telephone, fax, address and
     * zip_code do not.
     */
    public static final String ORG_CODE = "org_code";
    public static final String ORG_NAME = "org_name";
    public static final String ORG_TYPE = "org_type";
	public static final String ORG_DESC = "org_desc";
    public static final String ORG_PARENT_CODE = "parent_code";
    public static final String ORG_PARENT_NAME = "parent_name";
    public static final String ORG_TELEPHONE = "telephone";
    public static final String ORG_FAX = "fax";
    public static final String ORG_ADDRESS = "address";
    public static final String ORG_ZIP_CODE = "zip_code";
    public static final String ORG_EXT1 = "ext1";
    public static final String ORG_EXT2 = "ext2";
    public static final String ORG_EXT3 = "ext3";
    public static final String ORG_EXT4 = "ext4";
    public static final String ORG_EXT5 = "ext5";
    public static final String ORG_USER_ALL = "all";
    
    public static final String USER_ID = "id";
    public static final String USERNAME = "username";
	public static final String USER_DESCRIPTION = "description";
	public static final String USER_DISPLAY_NAME = "display_name";
	public static final String USER_TELEPHONE = "telephone";
	public static final String USER_EMAIL = "email";
	public static final String USER_EMPLOYEEID = "employeeid";
	/**
	 * Users have six ext keys while organizations have five, and USER_EXT1 to USER_EXT5 equal
	 * ORG_EXT1 to ORG_EXT5 as strings.
	 */
	public static final String USER_EXT1 = "ext1";
	public static final String USER_EXT2 = "ext2";
	public static final String USER_EXT3 = "ext3";
	public static final String USER_EXT4 = "ext4";
	public static final String USER_EXT5 = "ext5";
	public static final String USER_EXT6 = "ext6";

	
}
