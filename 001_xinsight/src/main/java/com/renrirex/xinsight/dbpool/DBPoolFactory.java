/*
 * Creates a database pool from a numeric type code and a database name, handling only the Postgres
 * code; main borrows and returns connections as a smoke test.
 */
package com.renrirex.xinsight.dbpool;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 连接池工厂
 * 
 */
public class DBPoolFactory {

    public static final int DB_TYPE_POSTGRES = 0;

    public DBPoolFactory() {

    }

    /**
     * Any dbType other than DB_TYPE_POSTGRES leaves dbPool null, and null is returned.
     */
    public AbstractDBPool createDBPool(int dbType, String moduleName, String dbName) {
        AbstractDBPool dbPool = null;
        switch (dbType) {
            case DB_TYPE_POSTGRES:
                dbPool = new PostgresPool(moduleName);
                // The URL must be set here, right after construction, before the pool can hand out
                // connections.
                dbPool.setJdbcUrl(dbName);
                break;
        }
        return dbPool;
    }

    public static void main(String[] args) throws SQLException {
        Connection con = null;
        try {
            DBPoolFactory poolFactory = new DBPoolFactory();
            AbstractDBPool dbPool = poolFactory.createDBPool(DBPoolFactory.DB_TYPE_POSTGRES, "pds", "pds");

            for (int i = 0; i < 20; i++) {
                con = dbPool.getConnection();

                con.close();// c3p0 必须释放资源,否则连接数会活动数会不够用,因为c3p0的数据源已经配置了连接池，
                // 因此我们close方法，只是把连接还回到池里，而Proxool中close连接方法时就成为真正的关闭了
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.close();
            }
        }
    }

}
