/*
 * Lists the active budget subjects (statusCode 1) of the corp code in the request header. One copy
 * of the response template's list element is filled per row, and an empty result raises a
 * BusinessException.
 */
package com.platform.external.handler;

import com.platform.external.exception.BusinessException;
import com.platform.external.tooklit.EntityUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 * Description:预算科目信息同步
 * </p>
 */
public class QuerySubjectInfo extends BaseHandler
{

    @Override
    public String execute(Document doc) throws BusinessException
    {
        String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");
        
        Document resDoc = this.getResponseTemplate(doc);
        
        String sql = "SELECT a.subjectCode,a.subjectName FROM bgt_budget_subject a where  a.corpCode=? and a.statusCode=1";
        
        JdbcUtil jdbcUtil = this.getJdbcUtil();
        List<Map> list = jdbcUtil.select(sql, corpCode);
        if (list != null && list.size() > 0)
        {
            Element listNode = XmlUtil.getElement(resDoc, resbody + "/list");
            Element resBody = XmlUtil.getElement(resDoc, resbody);
            // Each row gets its own clone of the template, so rows never overwrite one another.
            for (Map<String, Object> map : list)
            {
                Element cloneNode = (Element)listNode.clone();
                List<Element> listChildNode = cloneNode.elements();
                for (Element ele : listChildNode)
                {
                    // Child element names select the column to copy, and null columns keep the
                    // template text.
                    Object value = EntityUtil.getFieldValue(map, ele.getName());
                    if (value == null)
                        continue;
                    ele.setText(String.valueOf(value));
                }
                resBody.add(cloneNode);
            }
            // The template is dropped only after every clone has been taken from it.
            resBody.remove(listNode);
            return XmlUtil.formatXML(resDoc);
        }
        else
        {
            // An empty or null result ends the call with ERROR_000007 and names the corp code.
            throw new BusinessException("ERROR_000007", "机构代码为" + corpCode + "在CMS业务系统中尚未维护预算科目信息！");
        }
    }
}
