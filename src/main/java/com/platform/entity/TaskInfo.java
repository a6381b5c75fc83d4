/*
 * Describes one scheduled job and the settings that govern it. These cover its key, user and bank
 * codes, name, type and group, and what it calls. They also cover its send and processing
 * intervals, the weekday and time windows it may run in, its query, lead and delay day counts, its
 * status, its start date and the outcome of its last run. It is a serializable bean of plain
 * getters and setters. No field is parsed, checked or derived here, so every rule about their
 * formats lives with the code that reads them.
 */
package com.platform.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @job作业信息文件
 * @有序空间(TSCHEDUL)
 */
public class TaskInfo implements Serializable {

	private static final long serialVersionUID = 9181189851479101410L;
	
	/**
	 * @作业主键
	 */
	private String taskUUID;
	
	/**
	 * @用户代码
	 */
	private String corpCode;
	
	/**
	 * @银行代码
	 */
	private String bankCode;
	
	/**
	 * @作业代码
	 */
	private String taskCode;
	
	/**
	 * @作业名称
	 */
	private String taskName;
	
	/**
	 * @作业类型
	 */
	private Integer taskType;
	
	/**
	 * @作业分组
	 */
	private String taskGroup;
	
	/**
	 * @调用类
	 */
	private String targetClass;
	
	/**
	 * @调用方法
	 */
	private String targetParam;
	
	/**
	 * @调用表达式
	 */
	private String taskExpression;
	
	/**
	 * @发送间隔
	 */
	private Integer sendInterval;
	
	/**
	 * @处理间隔
	 */
	private Integer dealInterval;
	
	/**
	 * @工作日限制
	 */
	private String weekLimit;
	
	/**
	 * @时间段限制
	 */
	private String timeLimit;
	
	/**
	 * @开始时间
	 */
	private String beginTime;
	
	/**
	 * @结束时间
	 */
	private String endTime;
	
	/**
	 * @查询天数
	 */
	private Integer queryDay;
	
	/**
	 * @提前天数
	 */
	private Integer aheadDay;
	
	/**
	 * @延迟天数
	 */
	private Integer queryDelay;
	
	/**
	 * @任务状态
	 */
	private Integer taskStatus;
	
	/**
	 * @起效日期
	 */
	private Date startDate;
	
	/**
	 * @上次上次时间
	 */
	private Date lastRunTime;
	
	/**
	 * @上次上次信息
	 */
	private String lastRunInfo;

	public String getTaskUUID() {
		return taskUUID;
	}

	public void setTaskUUID(String taskUUID) {
		this.taskUUID = taskUUID;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Integer getTaskType() {
		return taskType;
	}

	public void setTaskType(Integer taskType) {
		this.taskType = taskType;
	}

	public String getTaskGroup() {
		return taskGroup;
	}

	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}

	/**
	 * The target class and parameter are kept as plain strings; nothing here resolves or checks
	 * them.
	 */
	public String getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(String targetClass) {
		this.targetClass = targetClass;
	}

	public String getTargetParam() {
		return targetParam;
	}

	public void setTargetParam(String targetParam) {
		this.targetParam = targetParam;
	}

	/**
	 * The expression text is stored as given, with no syntax check.
	 */
	public String getTaskExpression() {
		return taskExpression;
	}

	public void setTaskExpression(String taskExpression) {
		this.taskExpression = taskExpression;
	}

	/**
	 * Intervals and day counts are Integer wrappers, so an unset value reads as null, and unboxing
	 * it to int throws NullPointerException. Their units are not fixed here.
	 */
	public Integer getSendInterval() {
		return sendInterval;
	}

	public void setSendInterval(Integer sendInterval) {
		this.sendInterval = sendInterval;
	}

	public Integer getDealInterval() {
		return dealInterval;
	}

	public void setDealInterval(Integer dealInterval) {
		this.dealInterval = dealInterval;
	}

	/**
	 * The week and time-of-day limits, like beginTime and endTime, are free-form strings whose
	 * format is set only by the code that reads them.
	 */
	public String getWeekLimit() {
		return weekLimit;
	}

	public void setWeekLimit(String weekLimit) {
		this.weekLimit = weekLimit;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getQueryDay() {
		return queryDay;
	}

	public void setQueryDay(Integer queryDay) {
		this.queryDay = queryDay;
	}

	public Integer getAheadDay() {
		return aheadDay;
	}

	public void setAheadDay(Integer aheadDay) {
		this.aheadDay = aheadDay;
	}

	public Integer getQueryDelay() {
		return queryDelay;
	}

	public void setQueryDelay(Integer queryDelay) {
		this.queryDelay = queryDelay;
	}

	public Integer getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Integer taskStatus) {
		this.taskStatus = taskStatus;
	}

	/**
	 * Returns the stored Date itself, so changing the returned object changes the task's start
	 * date.
	 */
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getLastRunTime() {
		return lastRunTime;
	}

	/**
	 * Keeps the caller's Date instance rather than a copy, so later changes the caller makes to it
	 * show up here.
	 */
	public void setLastRunTime(Date lastRunTime) {
		this.lastRunTime = lastRunTime;
	}

	/**
	 * Holds the text recorded for the last run; it stays null until something sets it.
	 */
	public String getLastRunInfo() {
		return lastRunInfo;
	}

	public void setLastRunInfo(String lastRunInfo) {
		this.lastRunInfo = lastRunInfo;
	}
}
