/*
 * Answers a paged history query of account transaction details. It counts the matching rows of
 * v_account_detail for the header's corp code and the body's account and date range, then reads
 * all of them in tradeTime order and keeps one page in memory. Each kept row fills a copy of the
 * response template's list element, and the body entity gets the total count and a last-page flag.
 * No matching row raises a BusinessException.
 */
package com.platform.external.handler;

import com.platform.external.exception.BusinessException;
import com.platform.external.tooklit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 * Description:历史交易明细查询
 * </p>
 */
public class QueryHisDtl extends BaseHandler
{

    @Override
    public String execute(Document doc) throws BusinessException
    {
        String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");
        Document resDoc = this.getResponseTemplate(doc);
        // <accountCode>账户编号</accountCode>
        // <startDate>开始日期（yyyyMMddHHmmss）</startDate>
        // <endDate>结束日期（yyyyMMddHHmmss）</endDate>
        // <pageNo>当前页</pageNo>
        // <pageCount>每页显示条数</pageCount>
        
        String accountCode = XmlUtil.getTextTrim(doc, reqbody + "/entity/accountCode");
        
        Date startDate = DateUtil.getBeginDate(XmlUtil.getTextTrim(doc, reqbody + "/entity/startDate"));
        Date endDate = DateUtil.getEndDate(XmlUtil.getTextTrim(doc, reqbody + "/entity/endDate"));
        
        JdbcUtil jdbcUtil = this.getJdbcUtil();
        //1,分页计算
        String countSql = "SELECT count(0) from v_account_detail where corpCode=? and accountCode=? and tradeTime>=? and tradeTime<=?";
        int totalRow = jdbcUtil.count(countSql, corpCode, accountCode, startDate, endDate);
        // Integer.valueOf throws NumberFormatException on a missing or non-numeric pageCount or
        // pageNo, and a pageCount of 0 makes the modulo below throw ArithmeticException.
        int rowNum = Integer.valueOf(XmlUtil.getTextTrim(doc, reqbody + "/entity/pageCount"));   //每页记录数
        int curPage = Integer.valueOf(XmlUtil.getTextTrim(doc, reqbody + "/entity/pageNo"));   //当前页数
        // Ceiling division: 25 rows at 10 per page gives 25 % 10 = 5, so 2 + 1 = 3 pages, while 20
        // rows gives exactly 2.
        int totalPage = totalRow % rowNum == 0 ? totalRow / rowNum : (totalRow / rowNum) + 1;    //总页数
        //2,查询数据
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT detailCode,accountCode,accountName,otherAccount,otherName,otherDeposit,");
        sql.append("tradeSign,tradeMoney,remainMoney,tradeTime,tradeSummary,postScript from v_account_detail ");
        sql.append(" where corpCode=? and accountCode=? and tradeTime>=? and tradeTime<=? ");
        sql.append(" ORDER BY tradeTime ");
        // pageNo counts from 1, so page 2 of size 10 starts at row 10. pageNo 0 gives a negative
        // start, and subList then throws.
        int startRow = (curPage - 1) * rowNum;

        // This query has no limit, so every matching row is read, and paging is done by the
        // subList below.
        List<Map> list = jdbcUtil.select(sql.toString(), corpCode, accountCode, startDate, endDate);
        if (list != null && list.size() > 0)
        {
            Element listNode = XmlUtil.getElement(resDoc, resbody + "/list");
            Element resBody = XmlUtil.getElement(resDoc, resbody);
            Element entity = resBody.element("entity");
            // "1" only when the current page equals the page count, e.g. page 3 of 3. A page past
            // the end gets "0".
            String nextFlag = curPage == totalPage ? "1" : "0";
            XmlUtil.elementValue(entity, "totalNum", String.valueOf(totalRow));
            XmlUtil.elementValue(entity, "nextFlag", nextFlag);
            XmlUtil.elementValue(entity, "retCode", "0");
            XmlUtil.elementValue(entity, "retMsg", "成功");
            
            // Both bounds are clamped to the list size, so page 3 of 25 rows takes rows 20 to 24,
            // and a page past the end adds no rows.
            for (Map<String, Object> map : list.subList(Math.min(startRow, list.size()), Math.min(startRow + rowNum, list.size())))
            {
                Element cloneNode = (Element)listNode.clone();
                List<Element> listChildNode = cloneNode.elements();
                for (Element element : listChildNode)
                {
                    // Child elements are matched to columns by element name, and a null value
                    // leaves the template text as it is.
                    Object value = EntityUtil.getFieldValue(map, element.getName());
                    if (value == null)
                        continue;
                    element.setText(String.valueOf(value));
                }
                resBody.add(cloneNode);
            }
            // The template is removed only after all copies were cloned from it, so just the
            // filled rows remain.
            resBody.remove(listNode);
            return XmlUtil.formatXML(resDoc);
        }
        else
        {
            throw new BusinessException("ERROR_000007", "历史交易明细查询请稍等！");
        }
    }
}
