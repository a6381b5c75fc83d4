package com.platform.entity;

import java.io.Serializable;

/**
 * @银行渠道信息
 */
public class CanalInfo implements Serializable {

	private static final long serialVersionUID = 7790216734580193825L;

	private String canalCode; // 渠道代码

	private String canalName; // 渠道名称

	private String typeCode; // 渠道类型

	private String className; // 处理类名

	private String configName; // 配置名称

	private Integer logOnFlag; // 是否需要登录

	private Integer hisBalFlag; // 是否支持历史余额

	private Integer batchBalFlag; // 是否支持批量余额

	private Integer parallelFlag; // 是否支持并发

	public String getCanalCode() {
		return canalCode;
	}

	public void setCanalCode(String canalCode) {
		this.canalCode = canalCode;
	}

	public String getCanalName() {
		return canalName;
	}

	public void setCanalName(String canalName) {
		this.canalName = canalName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public Integer getLogOnFlag() {
		return logOnFlag;
	}

	public void setLogOnFlag(Integer logOnFlag) {
		this.logOnFlag = logOnFlag;
	}

	public Integer getHisBalFlag() {
		return hisBalFlag;
	}

	public void setHisBalFlag(Integer hisBalFlag) {
		this.hisBalFlag = hisBalFlag;
	}

	public Integer getBatchBalFlag() {
		return batchBalFlag;
	}

	public void setBatchBalFlag(Integer batchBalFlag) {
		this.batchBalFlag = batchBalFlag;
	}

	public Integer getParallelFlag() {
		return parallelFlag;
	}

	public void setParallelFlag(Integer parallelFlag) {
		this.parallelFlag = parallelFlag;
	}

}
