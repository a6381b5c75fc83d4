/*
 * Serves plain-text ERP requests without any encryption. The request is parsed directly as XML,
 * its trade code is checked and stored through ExternalUtil, and it names a BaseHandler in the
 * handler package, which is created by reflection and whose execute(doc) result is logged and
 * returned unchanged. Business errors become an XML reply from the template for the stored code.
 */
package com.platform.external.service;

import com.platform.external.exception.BusinessException;
import com.platform.external.handler.BaseHandler;
import com.platform.external.tooklit.ExternalUtil;
import com.platform.external.tooklit.LogUtil;
import com.platform.external.tooklit.XmlUtil;

import java.io.FileNotFoundException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * @Description: 接口的转换实现类
 */
public class ErpTransferServiceImpl implements ErpTransferService{
	
	/**
	 * 将清分平台的转发业务
	 * 
	 * @param corpCode	机构编号,由平台分配
	 * @param signData	请求报文
	 * @return 执行结果，平台不会处理结果，直接返回给ERP
	 */
	@Override
	public String transfer(String corpCode, String signData) {
		System.out.println("========清分平台ERP收到的请求报文："+signData);
		String result = null;
		// Validation failures below throw while this reset value is in place, so the error
		// template they load is based on it rather than on an earlier code.
		ExternalUtil.setTradeCode(null);	// 不沿用本线程上一请求的交易码

		try {
			if(corpCode==null || corpCode.trim().length()==0){
				throw new BusinessException("ERROR_000000","机构代码不能为空！");
			}
			if(signData==null || signData.trim().length()==0){
				throw new BusinessException("ERROR_000000","加密信息不能为空！");
			}

			// 转换为XML的DOM对象
			Document doc = XmlUtil.parseXML(signData);
			if(doc==null){
				throw new BusinessException("ERROR_000006","请求报文格式错误！");
			}
			
			// 获取报文中的交易码
			String tradeCode = XmlUtil.getTextTrim(doc, "/request/header/tradeCode");
			// A dotted or otherwise non-identifier code fails here, so the class lookup stays in
			// the handler package.
			if(!isClassName(tradeCode)){
				ExternalUtil.setTradeCode(null);
				throw new BusinessException("ERROR_000006","请求报文格式错误！");
			}
			
			// 保存“耐用参数”供后续使用
			ExternalUtil.setTradeCode(tradeCode);
			
			// 记录日志
			LogUtil.writeMessage(corpCode, "erp/"+corpCode, tradeCode, "请求报文：\r\n"+signData);
			
			// 根据交易码，转换为对应的执行类名
			String className = "com.platform.external.handler."+tradeCode;
			
			// 初始化类对象，传入实际参数的DOM对象
			try {
				BaseHandler bh = (BaseHandler)Class.forName(className).newInstance();
				// The handler's reply is returned as is; only reflection failures and business
				// errors are caught inside, so other exceptions propagate out of transfer.
				result = bh.execute(doc);
				
				// 记录返回报文结果
				LogUtil.writeMessage(corpCode, "erp/"+corpCode, tradeCode, "响应报文：\r\n"+result);
				
			} catch (InstantiationException e) {
				ExternalUtil.setTradeCode(null);
				throw new BusinessException("ERROR_000001","指定的类对象无法被实例化![" + className + "]",e);
			} catch (IllegalAccessException e) {
				throw new BusinessException("ERROR_000002","["+className+"]不允许访问！",e);
			} catch (ClassNotFoundException e) {
				ExternalUtil.setTradeCode(null);
				throw new BusinessException("ERROR_000003","无法找到指定的类![" + className + "]",e);
			}
			
		}catch(BusinessException e){
			// 把错误信息生成LOG
			LogUtil.writeMessage(corpCode, "erp/"+corpCode, e);
			
			// 读取响应模板文件
			try {
				// A template such as /response/QueryCurBal.xml gets retCode and retMsg; if it
				// cannot be loaded, the trace is printed and null is returned.
				Document doc = XmlUtil.loadFile("/response/"+ExternalUtil.getTradeCode()+".xml");
				
				// 设置错误码
				Element header = XmlUtil.getElement(doc, "/response/header");
				header.addElement("retCode").setText(e.getCode());
				header.addElement("retMsg").setText(e.getMessage());
				
				// 解析为XML文本信息
				result = XmlUtil.formatXML(doc);
				
			} catch (DocumentException e1) {
				e1.printStackTrace();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Same rule as the other services: one non-empty Java identifier.
	 */
	private static boolean isClassName(String name) {
		if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

}
