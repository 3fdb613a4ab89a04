/*
 * Loads a fixed set of connection settings once into a map and serves them by key through a lazily
 * created, synchronized singleton.
 */
package com.renrirex.xinsight.pds.common;

import com.renrirex.xinsight.config.ConfigReader;

import java.util.HashMap;

public class PdsConfig {
    private static PdsConfig _pdsConfig = null;
    private ConfigReader configReader;
    private HashMap<String, String> confMap;

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls return that
     * same instance.
     */
    public static synchronized PdsConfig getInstance() {
       if (null == _pdsConfig) {
           _pdsConfig = new PdsConfig();
       }

       return _pdsConfig;
    }

    /**
     * Only these five keys are loaded; all but the Redis password have a local fallback value.
     */
    private PdsConfig() {
        configReader = new ConfigReader("pds", PdsConfig.class);
        confMap = new HashMap<>();

        //Zookeeper
        confMap.put("zookeeper.quorum", configReader.getValue("zookeeper.quorum", "127.0.0.1"));
        confMap.put("zookeeper.timeout", configReader.getValue("zookeeper.timeout", "3000"));

        //Redis
        confMap.put("redis.host", configReader.getValue("redis.host", "127.0.0.1"));
        // May store null; HashMap accepts it, so getProperty returns null both for this key and
        // for an absent one.
        confMap.put("redis.password", configReader.getValue("redis.password", null));

        //kafka
        confMap.put("kafka.broker_list", configReader.getValue("kafka.broker_list", "127.0.0.1:9092"));
    }

    public String getProperty(String property) {
        // Values come back as strings, e.g. "3000" for the default timeout, so callers must parse
        // them.
        return confMap.get(property);
    }

}
