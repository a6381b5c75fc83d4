/*
 * Holds the platform's static configuration: startup paths derived from the servlet context, and a
 * map of settings loaded once from conf/config.xml, with a default for each key that the file
 * leaves out. initPath must run before initConfig, because initConfig builds the config file path
 * and the default log paths from configPath. Callers then read settings through getConfigByName
 * and its integer, double and boolean variants, all of which return a default or null when the map
 * has not been loaded yet.
 */
package com.platform.toolkit;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * 应用程序读取配置文件信息
 * 配置信息包括清分平台的配置信息、redis缓存的配置信息、服务时间和日志存放路径
 */
public class ConfigUtil implements Serializable {
	private static final long serialVersionUID = 224210115157027879L;

	/**
	 * 配置值存储变量
	 */
	private static Map<String, String> configMap;
	
	/**
	 * 是否需要初始化内容
	 */
	private static boolean needInitialize = true;
	
	/**
	 * 启动的根路径
	 */
	private static String startPath = null;
	
	/**
	 * 配置文件所在路径
	 */
	private static String configPath = null;
	
	/**
	 * 共享路径，共享类库所在路径
	 */
	private static String sharedPath = null;
	
	/**
	 * 系统升级文件所在路径
	 */
	private static String upgradePath = null;
	
	/**
	 * 自动续传开关标志位，如果控制为true，则自动检测续传
	 */
	private static boolean serviceQueryFlag = false;
	
	/**
	 * 根据系统环境判断相关的路径信息
	 * 暂时考虑支持两种系统环境，Windows操作系统和Linux操作系统
	 */
	public static void initPath(ServletContext context) {
		// The real path of the web root is cut into segments at each backslash; characters after
		// the last backslash are not kept.
		String basePath = context.getRealPath("/");
		char replaceChar = '\\';
		
		List<String> pathList = new ArrayList<String>();
		StringBuffer checkPath = new StringBuffer();
		for(int i=0; i<basePath.length(); i++) {
			char checkChar = basePath.charAt(i);
			if(checkChar == replaceChar) {
				pathList.add(checkPath.toString());
				checkPath = new StringBuffer();
			}else {
				checkPath.append(checkChar);
			}
		}
		
		// 默认生成tomcat路径
		checkPath = new StringBuffer();
		// All but the last two segments are kept; for example "C:\tomcat\webapps\app\" gives the
		// segments C:, tomcat, webapps, app, and then startPath "C:/tomcat/".
		for(int i=0; i<pathList.size()-2; i++) {
			checkPath.append(pathList.get(i)).append("/");
		}
		
		startPath = checkPath.toString();
		configPath = startPath + "conf";
		sharedPath = startPath + "lib/shared";
		upgradePath = startPath + "upgrade";
		
		// 简单判断操作系统，并修改部分路径信息
		Properties props = System.getProperties();
		String osName = props.getProperty("os.name");
		// On any OS whose name lacks "Windows", every path is rebuilt from the catalina.home
		// system property instead, because a path with no backslashes would leave startPath empty.
		if(osName.indexOf("Windows") == -1) {// 非Windows环境则加载该路径下的配置文件
			startPath = System.getProperty("catalina.home");
			configPath = startPath + "/conf";
			sharedPath = startPath + "/lib/shared";
			upgradePath = startPath + "/upgrade";
		}
	}
	
	/**
	 * 初始化，读取配置文件信息
	 */
	public static synchronized void initConfig() {
		if(needInitialize) {
			try {
				// The map is rebuilt from scratch, and needInitialize is cleared afterwards even
				// when loading throws, so later calls never reload and keep whatever was stored
				// before the failure.
				configMap = new HashMap<String, String>();
				// 加载配置文件
				Properties prop = loadProperties(getConfigPath() + "/config.xml");
				
				// 清分平台相关配置内容
				configMap.put("batchSize", prop.getProperty("platformBatchSize", "2000"));
				configMap.put("parseSize", prop.getProperty("platformParseSize", "20"));
				configMap.put("encoding", prop.getProperty("platformEncoding", "GBK"));
				configMap.put("keystorePath", prop.getProperty("platformKeystorePath", "/platform.pfx"));
				configMap.put("keystoreType", prop.getProperty("platformKeystoreType", "pkcs12"));
				configMap.put("keystorePassword", prop.getProperty("platformKeystorePassword", "KEYSTORE_PASSWORD"));
				configMap.put("platformService", prop.getProperty("platformService", "http://127.0.0.1/service/platform"));
				
				// redis哨兵模式相关配置
				configMap.put("redisMod", prop.getProperty("redisMod", ""));
				configMap.put("sentinelAddress", prop.getProperty("sentinelAddress", ""));
				configMap.put("masterName", prop.getProperty("masterName", "mymaster"));
				
				// redis配置文件信息
				configMap.put("dbindex", prop.getProperty("dbindex", "1"));
				configMap.put("redisHost", prop.getProperty("redisHost", "127.0.0.1"));
				configMap.put("redisPort", prop.getProperty("redisPort", "6379"));
				configMap.put("redisPassword", prop.getProperty("redisPassword"));
				configMap.put("redisTimeout", prop.getProperty("redisTimeout", "30000"));
				configMap.put("redisMaxIdle", prop.getProperty("redisMaxIdle", "100"));
				configMap.put("redisMaxTotal", prop.getProperty("redisMaxTotal", "1000"));
				configMap.put("redisMaxWait", prop.getProperty("redisMaxWait", "60000"));
				
				// 日志存放目录
				configMap.put("logPath", prop.getProperty("platformLogPath", configPath + "/../logs/platform"));
				configMap.put("tradePath", prop.getProperty("tradeLogPath", configPath + "/../logs/trade"));
				configMap.put("allocatePath", prop.getProperty("allocateLogPath", configPath + "/../logs/allocate"));
				
				// 数字证书的密码
				configMap.put("cerPassword", prop.getProperty("cerPassword", "1"));
				
				// 系统运行模式，0-托管模式；1-保管模式；默认采用保管模式
				configMap.put("runMode", prop.getProperty("runMode", "1"));
				// A runMode of "1" sets depositFlag to "false"; any other value, including an
				// unknown one, sets it to "true".
				if("1".equals(configMap.get("runMode"))) {// 保管模式
					configMap.put("depositFlag", "false");
				}else {// 托管模式
					configMap.put("depositFlag", "true");
				}
				
				configMap.put("paymentTaskTime", prop.getProperty("paymentTaskTime", "0"));
				configMap.put("parserTaskTime", prop.getProperty("parserTaskTime", "0"));
				configMap.put("inquirerTaskTime", prop.getProperty("inquirerTaskTime", "0"));
				// 日切相关时间配置
				configMap.put("dailyTaskTime", prop.getProperty("dailyTaskTime", "0"));
				
				// 批量下单任务时间
				configMap.put("allocateTaskTime", prop.getProperty("allocateTaskTime", "0"));
				
				// 批量同步信息时间
				configMap.put("syncDataTaskTime", prop.getProperty("syncDataTaskTime", "30"));
				configMap.put("logTaskTime", prop.getProperty("logTaskTime", "1"));
				
				// 单笔最大转账限制
				configMap.put("bankSettleMoney", prop.getProperty("bankSettleMoney", "50000"));
				// 每日转账开始和结束时间
				configMap.put("bankSettleBegin", prop.getProperty("bankSettleBegin", "9:30"));
				configMap.put("bankSettleEnd", prop.getProperty("bankSettleEnd", "16:00"));
				
				// 渠道编码
				configMap.put("serviceCanalCode", prop.getProperty("serviceCanalCode", "9102"));
				
				// 签发银行的银行标志
				configMap.put("serviceBankFlag", prop.getProperty("serviceBankFlag", "0"));
				
				// 续传开关标志位，如果控制为true，则自动检测续传
				configMap.put("serviceQueryFlag", prop.getProperty("serviceQueryFlag", "false"));
				
				// The flag is cached as a field, and the match is case-insensitive, so "TRUE" also
				// turns it on.
				serviceQueryFlag = "true".equalsIgnoreCase(getConfigByName("serviceQueryFlag"));
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			// 初始化成功后，不需要再次进行初始化
			needInitialize = false;
		}
	}
	
	/**
	 * 加载属性文件信息，返回相应的属性值
	 * @param fileName 属性文件名（包含路径）
	 * @return 读取的属性值
	 */
    public static Properties loadProperties(String fileName) {
    	// A missing or unreadable file returns an empty or partly filled Properties, so initConfig
    	// falls back to its defaults without error.
    	Properties prop = new Properties();
    	
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			if(fis != null) {
				prop.loadFromXML(fis);
			}
		}catch(Exception e) {
			// 读取失败时返回已加载的属性
		}finally {
			if(fis != null) {
				try {
					fis.close();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return prop;
    }
    
    /**
     * 获取系统启动的路径
     * @return 系统启动目录
     */
    public static String getStartPath() {
    	return startPath;
    }
    
    /**
     * 获取系统的配置路径
     * @return 系统的配置文件所在路径
     */
    public static String getConfigPath() {
    	return configPath;
    }
    
    /**
     * 获取共享类库文件所在路径
     * @return 系统的共享包所在路径
     */
    public static String getSharedPath() {
    	return sharedPath;
    }
    
    /**
     * 获取升级文件存储路径
     * @return 系统的升级文件存储路径
     */
    public static String getUpgradePath() {
    	return upgradePath;
    }
    
    /**
     * 根据属性名称获取系统相应的配置信息
     * @param configName 属性名称
     * @return 配置值
     */
    public static String getConfigByName(String configName) {
    	// Before initConfig has run, every lookup returns null.
    	if(configMap != null) {
    		return configMap.get(configName);
    	}else {
    		return null;
    	}
    }
    
    /**
     * 根据属性名称获取系统相应的配置信息，如果为找到，则返回默认值
     * @param configName 属性名称
     * @param defaultValue 默认值
     * @return 配置值
     */
    public static String getConfigByName(String configName, String defaultValue) {
    	// The default is returned both before initConfig and when the key is absent; a key stored
    	// with a null value, such as an unset redisPassword, also gets the default.
    	if(configMap != null) {
    		String value = configMap.get(configName);
    		if(value == null) {
    			return defaultValue;
    		}else {
    			return value;
    		}
    	}else {
    		return defaultValue;
    	}
    }
    
	/**
	 * 根据属性名称获取系统相应的配置信息
	 * @param configName 属性名称
	 * @return 整数度值
	 */
    public static Integer getIntegerByName(String configName, int defaultValue) {
    	Integer value = null;
    	
    	String configValue = getConfigByName(configName);
    	if(configValue != null) {
    		try {
        		// Colons are removed before parsing, so time settings become plain numbers: "9:30"
        		// gives 930 and "16:00" gives 1600.
        		if(configValue.indexOf(":") > -1) {
        			configValue = configValue.replaceAll(":", "");
        		}
        		
        		if(configValue != null && !"".equals(configValue)) {
        			value = Integer.valueOf(configValue);
        		}
        	}catch(Exception e) {
        		// 解析失败时使用默认值
        	}
    	}
    	
    	// A missing, empty or non-numeric value gives defaultValue.
    	if(value == null) {
    		value = defaultValue;
    	}
    	
    	return value;
    }
    
	/**
	 * 根据属性名称获取系统相应的配置信息
	 * @param configName 属性名称
	 * @return 浮点度值
	 */
    public static double getDoubleByName(String configName, double defaultValue) {
    	String configValue = getConfigByName(configName);
    	if(configValue != null) {
    		try {
    			// An unparsable value gives defaultValue instead of throwing.
    			return Double.parseDouble(configValue);
    		}catch(Exception e) {
    			return defaultValue;
    		}
    	}else {
    		return defaultValue;
    	}
    }

	/**
	 * 获取续传开关标志位，如果控制为true，则自动检测续传
	 */
	public static boolean isServiceQueryFlag() {
		return serviceQueryFlag;
	}
	
	public static String getServiceCanalCode() {
    	// Once the config has loaded, this holds "9102" unless the file sets serviceCanalCode;
    	// before loading it is null.
    	if(configMap != null) {
    		String value = configMap.get("serviceCanalCode");
    		if(value == null) {
    			return null;
    		}else {
    			return value;
    		}
    	}else {
    		return null;
    	}
	}
}
