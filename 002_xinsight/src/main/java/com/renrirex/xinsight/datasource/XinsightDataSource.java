/*
 * Druid connection pool that adds Druid's "config" filter when its encryption flag is set to true.
 */
package com.renrirex.xinsight.datasource;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.SQLException;

/**
 * 自定义的DataSource连接池，用于设置各个连接池的加密参数
 * 如果isEncrypted为true，则代表连接池使用加密参数，在设置isEncrypted后，此类对isEncrypted进行判断，设置druid的filters，从而将config的值注入给druid，使得druid使用改加密参数
 */
public class XinsightDataSource extends DruidDataSource {

    private Boolean isEncrypted;

    public Boolean getIsEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(Boolean isEncrypted) throws SQLException {
        // The Boolean is unboxed, so null throws NullPointerException; the filter is added before
        // the field is stored.
        if(isEncrypted)
            addFilters("config");
        this.isEncrypted=isEncrypted;
    }
}
