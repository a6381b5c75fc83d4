/*
 * Reports the status of one bill, found by corp code, voucher type and bill code. It loads the
 * bill through the query select_business builds for the voucher type. When the bill has a
 * transferId, it adds the bank return code and message from bis_exc. It then fills one copy of the
 * response list element and maps the bill status to the response retCode and retMsg.
 */
package com.platform.external.handler;

import com.platform.external.exception.BusinessException;
import com.platform.external.exception.EntityLostException;
import com.platform.external.tooklit.CheckUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 * Description:单笔业务状态查询获取
 * </p>
 */
public class QueryTransfer extends BaseHandler
{

    @Override
    public String execute(Document doc) throws BusinessException
    {
        Document resDoc = this.getResponseTemplate(doc);
        String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");
        String voucherType = XmlUtil.getTextTrim(doc, reqheader + "/voucherType");
        Element entityNode = XmlUtil.getElement(doc, reqbody + "/entity");
        String billCode = entityNode.elementTextTrim("billCode");
        
        JdbcUtil jdbcUtil = this.getJdbcUtil();
        // A null result means a missing or unconvertible voucherType, which is refused before any
        // query runs.
        Integer vouType = EntityUtil.getInteger(voucherType);
        if(vouType == null)
        	throw new BusinessException("ERROR_000010", "业务类型不能为空！");
        
        Map<String, Object> entityMap = jdbcUtil.getMapObject(select_business(vouType), corpCode, billCode);
        // An unknown bill raises EntityLostException instead of an empty response.
        if(entityMap == null)
        	throw new EntityLostException("该单据"+billCode+"不存在");
        String serialID = EntityUtil.getStringValue(entityMap, "transferId");
        // The extra keys must be put into entityMap before the element fill below, which copies
        // them by name into bankRetCode and bankRetMsg.
        if(CheckUtil.isNotEmpty(serialID)){//如果回执已入库
            //进行回执查询，有就补充
            String sql = "SELECT a.VOUCHER_STAT bankRetCode,a.RETURN_MSG bankRetMsg FROM bis_exc a where a.CORP_CODE=? and a.SERIAL_ID=?";
            Map<String, Object> dataMap = jdbcUtil.getMapObject(sql, corpCode, serialID);
            if(dataMap != null){
            	entityMap.put("bankRetCode", EntityUtil.getStringValue(dataMap, "bankRetCode"));
            	entityMap.put("bankRetMsg", EntityUtil.getStringValue(dataMap, "bankRetMsg"));
            }
        }

        //1,单据编号回填
        Element resEntity = XmlUtil.getElement(resDoc, resbody + "/entity");
        XmlUtil.elementValue(resEntity, "billCode", billCode);
        
        //2,填写单据状态信息
        Element listNode = XmlUtil.getElement(resDoc, resbody + "/list");
        Element resBody = XmlUtil.getElement(resDoc, resbody);
        {
            Element cloneNode = (Element)listNode.clone();
            List<Element> listChildNode = cloneNode.elements();
            for (Element ele : listChildNode)//填写ele的信息值
            
            {
                Object value = EntityUtil.getFieldValue(entityMap, ele.getName());
                if (value == null)
                    continue;
                ele.setText(String.valueOf(value));
            }
            
            Integer billStatus =  EntityUtil.getIntegerValue(entityMap, "billStatus");
            String typeName =  EntityUtil.getStringValue(entityMap, "typeName");
            String retReason = EntityUtil.getStringValue(entityMap, "retReason");
            //3,状态值处理
            String retCode = ""+billStatus, retMsg = typeName;
            // billStatus is unboxed here, so a null status throws NullPointerException. 90 becomes
            // "70", 100 becomes "0" and keeps its type name, and 22 gets the return reason
            // appended to its message.
            if (90 == billStatus){
            	retCode = "70"; //处理中转换为 等待结果
            	retMsg = "等待结果";
            }else if(100 == billStatus){
            	retCode = "0";
            }else if(22 == billStatus)
            	retMsg += ",退回意见："+retReason;
            
            // Set after the fill loop, so these values replace any retCode or retMsg copied from
            // the map.
            XmlUtil.elementValue(cloneNode, "retCode", retCode);
            XmlUtil.elementValue(cloneNode, "retMsg", retMsg);
            
            resBody.add(cloneNode);
        }
        resBody.remove(listNode);
        
        return XmlUtil.formatXML(resDoc);
    }
}
