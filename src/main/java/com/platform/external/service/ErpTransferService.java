package com.platform.external.service;

/**
 * @Description: ERP转发平台的接口，对接所有或特定的ERP请求
 */
public interface ErpTransferService {
	
	/**
	 * 将各个ERP的请求转发给平台
	 * 
	 * @param corpCode	机构编号,由平台分配
	 * @param signData	加签的请求报文
	 * @return 执行结果，直接返回给ERP
	 */
	public String transfer(String corpCode, String signData);
	
}
