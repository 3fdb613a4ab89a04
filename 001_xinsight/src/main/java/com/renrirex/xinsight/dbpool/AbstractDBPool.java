/*
 * Builds a c3p0 pooled data source, reading credentials and pool sizes from the "common"
 * configuration in the constructor. Subclasses supply the driver class during construction and set
 * the JDBC URL afterwards, and the pool cannot reach a database until that second step is done.
 * Callers borrow with getConnection, return with releaseConnection, and the pool is destroyed on
 * finalization.
 */
package com.renrirex.xinsight.dbpool;

import com.renrirex.xinsight.config.ConfigConstants;
import com.renrirex.xinsight.config.ConfigReader;
import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mchange.v2.c3p0.DataSources;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库连接池抽象基类 使用mchange的c3p0包实现
 * 
 */
public abstract class AbstractDBPool {

    protected ComboPooledDataSource dataSource;
    
    protected ConfigReader cfgReader = null;

    /**
     * Only PropertyVetoException is wrapped; a non-numeric pool value makes Integer.parseInt throw
     * NumberFormatException straight out of the constructor.
     */
    protected AbstractDBPool(String moduleName) {
        try {
        	
            cfgReader = new ConfigReader("common", AbstractDBPool.class);
            dataSource = new ComboPooledDataSource();
            dataSource.setUser(cfgReader.getValue(ConfigConstants.POSTGRESQL_USER, "postgres"));
            dataSource.setPassword(cfgReader.getValue(ConfigConstants.POSTGRESQL_PASSWORD, "<postgres-password>"));
            // getDriverName runs inside this constructor before subclass fields are initialized,
            // so implementations must return a value that needs no instance state.
            dataSource.setDriverClass(getDriverName());
            
            // 连接池初始化大小. 2     默认值: 3
            dataSource.setInitialPoolSize(Integer.parseInt(cfgReader.getValue(ConfigConstants.C3P0_INIT_POOL_SIZE, "2")));

            // 连接池中保留最小连接数. 默认值: 3
            dataSource.setMinPoolSize(Integer.parseInt(cfgReader.getValue(ConfigConstants.C3P0_MIN_POOL_SIZE, "1")));

            // 连接池中保留最大连接数. 默认值: 15
            dataSource.setMaxPoolSize(Integer.parseInt(cfgReader.getValue(ConfigConstants.C3P0_MAX_POOL_SIZE, "10")));

            // 最大空闲时间,60秒内未使用则连接被丢弃。若为0则永不丢弃。默认值: 0
            dataSource.setMaxIdleTime(Integer.parseInt(cfgReader.getValue(ConfigConstants.C3P0_MAX_IDLE_TIME, "60")));

            // 连接池的连接用完时，客户端调用 getConnection() 后等待获取新连接的时间，超过此时间后将抛出异常。单位毫秒。
            // 默认: 0 -- 无限期等待
            dataSource.setCheckoutTimeout(Integer.parseInt(cfgReader.getValue(ConfigConstants.C3P0_CHECK_TIMEOUT, "3000")));

            // c3p0会创建一个空表用于测试数据库连接是否有效
            dataSource.setAutomaticTestTable(cfgReader.getValue(ConfigConstants.C3P0_TEST_TABLE, "c3p0_test"));
        } catch (PropertyVetoException e) {
            throw new RuntimeException(e);
        }

    }

    protected abstract String getDriverName();

    /**
     * Must set the data source's JDBC URL for the given database name; callers invoke it after
     * construction.
     */
    protected abstract void setJdbcUrl(String dbName);

    /**
     * 获取连接
     * 
     * @return 数据库连接
     */
    public final Connection getConnection() {
        try {
            // When every connection is in use this waits up to the checkout timeout, 3000 ms
            // unless configured, and then fails.
            return dataSource.getConnection();
        } catch (SQLException e) {
            throw new RuntimeException("无法从数据库获取连接 ", e);
        }
    }

    /**
     * 释放连接
     * 
     * @param connection
     */
    public void releaseConnection(Connection connection) {
        try {
            // A null connection is ignored, so cleanup code can call this without checking.
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed to release connection!", e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the pool's connections and helper threads when the garbage collector reclaims
        // this object.
        DataSources.destroy(dataSource);
    }

}
