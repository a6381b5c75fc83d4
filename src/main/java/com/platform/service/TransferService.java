package com.platform.service;

/**
 * 业务处理接口类，处理企业单位发送的相关内容，并返回反馈结果
 */
public interface TransferService {
	/**
	 * 处理企业发送的报文，并返回反馈信息
	 * @param corpCode  企业代码
	 * @param signData  企业传入的签名信息
	 * @return 校验结果
	 */
	public String transfer(String corpCode, String signData);
}
