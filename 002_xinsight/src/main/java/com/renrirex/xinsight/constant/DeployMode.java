/*
 * Holds the two deployment-mode values, the field names read from license information, two text
 * status codes and a maximum expiry date, all as public String constants.
 */
package com.renrirex.xinsight.constant;

/**
 * DeployMode 部署模式的描述，区分是公共云环境还是单产品环境
 *
 */
public class DeployMode {
    public static final String CLOUD = "cloud_xinsight_aas"; //默认CLOUD是公共云环境
    public static final String PRODUCT = "product";

    // license相关
    public static final String LIC_DEPLOY_MODE = "deployMode";
    public static final String LIC_LICENSE = "license";
    public static final String LIC_LICENSE_INFO = "licenseInfo";
    public static final String LIC_EXPIRE_TIME = "ExpiringDate";
    public static final String LIC_MAC_ADDR = "HostMAC";
    public static final String LIC_AUTH_CLIENT = "AuthorizedClient";
    public static final String LIC_AUTH_OS = "AuthorizedOS";
    public static final String LIC_AUTH_PRO = "AuthorizedProject";
    public static final String LIC_AUTH_COMPANY = "AuthorizingCompany";
    public static final String LIC_AUTH_SOFT = "AuthorizingSoftware";
    public static final String LIC_VERSION = "LicVersion";
    public static final String LIC_CODE = "LicenseCode";
    public static final String LIC_ID = "LicenseId";
    public static final String LIC_MODE = "LicenseMode";
    public static final String LIC_PRO_EDITION = "ProductionEdition";
    public static final String LIC_SIGN_DATE = "SigningDate";
    public static final String LIC_START_DATE = "StartDate";
    public static final String LIC_VCODE = "VCODE";
    public static final String LIC_VERSION_NUM = "VersionNumber";
    public static final String LIC_NOTE = "note";

    /**
     * The status values are the texts 0 and -1, not ints, so they are compared as strings; an
     * Integer 0 is never equal to LICENSE_OK.
     */
    public static final String LICENSE_OK = "0";
    public static final String LICENSE_NOT_OK = "-1";

    /**
     * Date only, without the time part that FOREVER_VALIDITY in AasKeyConstants carries, so the
     * two far-future values use different layouts.
     */
    public static final String EXPIRE_TIME_MAX = "9999-01-01";

}
