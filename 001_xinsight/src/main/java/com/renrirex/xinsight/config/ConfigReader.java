/*
 * Loads key-value settings for one module and serves lookups with a fallback default. The first
 * getValue call locates the module's conf.properties (home directory first, then the classpath)
 * and the shared common xinsight.properties, logs both paths, and copies the module file's entries
 * into a map and then the global file's, so on a duplicate key the global value wins. Later calls
 * only read that map; getAllVisibleConfig returns null until getValue has run once.
 */
package com.renrirex.xinsight.config;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 功能描述: 配置文件读取器，各个模块读取只有本身可以读取的配置(common/conf/xinsight.properties除外，在common内适用)
 */
public class ConfigReader {
	private static final String XINSIGHT_BASE_DIR = "/apps/xinsight";
	private static final String XINSIGHT_MODULE_CONFIG_FILE_NAME = "conf.properties";
	private static final String XINSIGHT_GLOBAL_CONFIG_FILE_NAME = "xinsight.properties";
	
	/**
	 * Null until the first getValue call fills it; after that it is not reloaded, so file edits
	 * need a new ConfigReader.
	 */
	private HashMap<String , String> confMap;
	private String moduleName;
	/**
	 * Its class loader finds conf.properties on the classpath when the home-directory file is
	 * missing.
	 */
	private Class<?> callClass;
	
	private Logger logger = null;
	public ConfigReader(String moduleName, Class<?> callClass){
		this.moduleName = moduleName;
		this.callClass = callClass;
		
		logger = Logger.getLogger(ConfigReader.class);
	}
	
	/**
	 * 获取相应的值，如果值不存在，则返回默认值
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public  String getValue(String key, String defaultValue){
		if(null == confMap){
			confMap = new HashMap<String, String>();
			String moduleConfigFile = getModuleConfigFile();
			String globalConfigFile = getGlobalConfigFile();
			this.dumpConfig(globalConfigFile, moduleConfigFile);
			
			this.readConfig(moduleConfigFile);	
			this.readConfig(globalConfigFile);			
		}
		// A key present with an empty value returns the empty string; only a missing key gives
		// defaultValue.
		if(null != confMap.get(key)) {
			return confMap.get(key);
		}
		
		return defaultValue;
	}
	
	/**
	 * 读取的顺序
	 * 1、${XINSIGHT_HOME}/${moduleName}/conf/conf.properties
	 * 2、classpath/conf.properties
	 * @return
	 */
	public String getModuleConfigFile(){
		StringBuilder modulePathBuilder = new StringBuilder(this.getHomeDir());
		modulePathBuilder.append("/");
		modulePathBuilder.append(moduleName);
		modulePathBuilder.append("/conf/");
		modulePathBuilder.append(XINSIGHT_MODULE_CONFIG_FILE_NAME);
		
		File file = new File(modulePathBuilder.toString());
		if(true == file.exists()){
			return modulePathBuilder.toString();
		}
		else{			
			// The resource is used only when its URL path names a file that exists on disk, so a
			// conf.properties packed inside a jar yields null.
			URL urlConfigFile = this.callClass.getClassLoader().getResource(XINSIGHT_MODULE_CONFIG_FILE_NAME);			
			if(null != urlConfigFile){
				String projectPath = urlConfigFile.getPath();
				file = new File(projectPath);
				if(true == file.exists()){
					return projectPath;
				}				
			}
		}
		
		return null;
	}

	/*
	 * 获取全局配置的路径
	 */
	private String getGlobalConfigFile(){
		StringBuilder globalPathBuilder = new StringBuilder(this.getHomeDir());
		globalPathBuilder.append("/common/conf/").append(XINSIGHT_GLOBAL_CONFIG_FILE_NAME);
		
		File file = new File(globalPathBuilder.toString());
		if(true == file.exists()){
			return globalPathBuilder.toString();
		}
		else{
			// A missing global file is logged but not fatal; lookups then see only the module
			// file's entries.
			logger.error("global file path" + globalPathBuilder.toString());
		}
		
		return null;
	}
	
	public  String getHomeDir(){
		String homeDir = System.getenv("XINSIGHT_HOME");		
		if(null != homeDir){
			/*
			 * 去掉尾部的'/'，防止出现xinsight//xinsight目录出现
			 */
			if(true == homeDir.endsWith("/")){
				// Removes one trailing slash: /opt/xi/ becomes /opt/xi.
				homeDir = homeDir.substring(0, homeDir.lastIndexOf("/"));
			}		
		}else{//如果系统环境中没有设置XINSIGHT_HOME，则使用默认配置
			homeDir = XINSIGHT_BASE_DIR;
		}

		return homeDir;
	}
	
	private void readConfig(String filePath){
		FileInputStream inputStream;
		try{
			// A null path, meaning no file was found, adds nothing; read errors are only logged,
			// and since all entries load before any are copied, a failed load adds nothing from
			// that file.
			if(null == filePath){
				return;
			}
			
			inputStream = new FileInputStream(filePath);	
			Properties props = new Properties();
			try{
				props.load(inputStream);
			}finally{
				inputStream.close();
			}
			Iterator<?> it = props.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>)it.next();
				confMap.put((String)entry.getKey(), (String)entry.getValue());
			}
			
			inputStream.close();			
		}catch(Exception ex){
			logger.error(ex.getMessage());
		}
	}
	
	/*
	 * 打印出配置工具读取到的配置文件路径
	 */
	private void dumpConfig(String globalConfigPath, String moduleConfigPath){
		logger.info("begin to read the " + moduleName + " config >>>>>>");
		logger.info("********************************");
		logger.info("---global conf path: " + globalConfigPath);
		logger.info("---module conf path: " + moduleConfigPath);
		logger.info("********************************");
		logger.info("<<<<<< end to read the " + moduleName + " config.");
	}
	
	/*
	 * 获取conf中所有的配置的键值对
	 */
	public HashMap<String , String> getAllVisibleConfig(){
		return confMap;
	}
}
