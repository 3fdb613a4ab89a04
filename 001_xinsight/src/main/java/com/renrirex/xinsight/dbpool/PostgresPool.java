/*
 * Postgres pool: fixes the driver class and builds the JDBC URL from the configured host list.
 */
package com.renrirex.xinsight.dbpool;

import com.renrirex.xinsight.config.ConfigConstants;

/**
 * postgres数据库的连接池和方法实现
 * 
 */
public class PostgresPool extends AbstractDBPool {

    public PostgresPool(String moduleName) {
        super(moduleName);
    }

    @Override
    protected String getDriverName() {
        return "org.postgresql.Driver";
    }

    @Override
    protected void setJdbcUrl(String dbName) {
        String jdbcUrl = String.format("jdbc:postgresql://%s/%s", cfgReader.getValue(ConfigConstants.POSTGRESQL_QUORUM, "127.0.0.1:5432"),
                dbName);
        dataSource.setJdbcUrl(jdbcUrl);
    }

}
