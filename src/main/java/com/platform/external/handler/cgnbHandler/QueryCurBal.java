/*
 * Returns today's balance for each account listed in the request. It collects the account codes,
 * binds them as IN parameters together with the corp code and the day's begin and end times, and
 * reads v_account_balance. The response holds one row per requested code, in request order. Codes
 * without data are marked failed, and a fully empty result raises a BusinessException.
 */
package com.platform.external.handler.cgnbHandler;

import com.platform.external.exception.BusinessException;
import com.platform.external.logs.QueryCurBalLog;
import com.platform.external.tooklit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 * Description:当日余额查询
 * </p>
 */
public class QueryCurBal extends BaseHandler
{
    
    @Override
    public String execute(Document doc, Map<String, String> map) throws BusinessException
    {
        QueryCurBalLog.info("");
        Document resDoc = this.getResponseTemplate(doc, map);
        //请求报文中的账号列表
        String accStr = this.getAccountCodeData(doc);
        // Strips the quotes getAccountCodeData added and splits on commas, so 'A1','B2' becomes A1
        // and B2. An empty string splits into one empty code.
        String[] accArray = accStr.replaceAll("'", "").split(",");
        //账号以绑定参数传入
        StringBuilder holders = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        params.add(map.get("corpCode"));
        for (String key : accArray)
        {
            // One placeholder per code, e.g. "?,?" for two accounts.
            holders.append(holders.length() > 0 ? ",?" : "?");
            params.add(key);
        }
        // Parameter order must follow the SQL: corpCode, each account, then the begin and end
        // times.
        params.add(DateUtil.getBeginDate());
        params.add(DateUtil.getEndDate());
        String sql = "SELECT a.accountCode,a.accountName,a.currencyCode,a.currencyName,a.remainMoney,a.usableMoney FROM v_account_balance a where a.corpCode=? and a.accountCode in("
                + holders + ")" + " and a.queryTime>=? and a.queryTime<=?";
        
        JdbcUtil jdbcUtil = this.getJdbcUtil();
        List<Map> list = jdbcUtil.select(sql, params.toArray());
        if (list != null && list.size() > 0)
        {
            Element listNode = XmlUtil.getElement(resDoc, resbody + "/list");
            Element resBody = XmlUtil.getElement(resDoc, resbody);
            Map<String, Map> mapList = new HashMap<String, Map>();
            for (Map<String, Object> mapObiect : list) //各本地数据的综合结果集
            {
                // Rows are indexed by accountCode, so a later row for the same account replaces an
                // earlier one.
                mapList.put(String.valueOf(mapObiect.get("accountCode")), mapObiect);
            }
            
            Map<String, Object> mapObiect;
            // Looping over the request codes, not the rows, gives every requested account a
            // response row, even one with no data.
            for (String key : accArray) //请求报文中的账号列信息
            {
                mapObiect = mapList.get(key);
                Element cloneNode = (Element)listNode.clone();
                String retCode = "0", retMsg = "成功";
                if (mapObiect == null)
                {
                    // A missing account gets retCode "1" and only its accountCode filled.
                    retCode = "1";
                    retMsg = "失败";
                    XmlUtil.elementValue(cloneNode, "accountCode", key);
                }
                else
                {
                    List<Element> listChildNode = cloneNode.elements();
                    for (Element ele : listChildNode)
                    {
                        Object value = EntityUtil.getFieldValue(mapObiect, ele.getName());
                        if (value == null)
                            continue;
                        ele.setText(String.valueOf(value));
                    }
                }
                // Written after the fill loop, so these values always replace any retCode or
                // retMsg copied from a row.
                XmlUtil.elementValue(cloneNode, "retCode", retCode);
                XmlUtil.elementValue(cloneNode, "retMsg", retMsg);
                resBody.add(cloneNode);
            }
            resBody.remove(listNode);
            
            String rlt = XmlUtil.formatXML(resDoc);
            QueryCurBalLog.info("当日余额返回结果报文：");
            return rlt;
        }
        else
        {
            // Raised only when no requested account has a row at all.
            throw new BusinessException("ERROR_000007", "当日余额查询请稍等！");
        }
    }
}
