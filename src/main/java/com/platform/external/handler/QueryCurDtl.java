/*
 * Returns one page of an account's transaction details from v_account_detail, limited to a time
 * window taken from DateUtil. A count query over the same filter supplies totalNum, and the paging
 * fields pageCount and pageNo from the request drive both the page count and the rows to emit. The
 * select reads every matching row, and the page is then cut from that list, so the count and the
 * page come from two separate queries. The entity element reports totalNum, nextFlag and success,
 * and each row on the page becomes a copy of the list template.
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
 * 当日明细
 * 
 *
 */
public class QueryCurDtl extends BaseHandler {
	@Override
	public String execute(Document doc) throws BusinessException {
		String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");// 企业代码
		Document resDoc = getResponseTemplate(doc);
		String accountCode = XmlUtil.getTextTrim(doc, reqbody + "/entity/accountCode");// 查询账号
		Date startDate = DateUtil.getBeginDate();// 开始时间
		Date endDate = DateUtil.getEndDate();// 结束时间
		JdbcUtil jdbcUtil = getJdbcUtil();
		String countSql = "SELECT count(0) from v_account_detail where corpCode=? and accountCode=? and tradeTime>=? and tradeTime<=?";
		int totalRow = jdbcUtil.count(countSql, corpCode, accountCode, startDate, endDate);// 查询返回总记录数
		// pageCount and pageNo must be numeric text, or Integer.valueOf throws
		// NumberFormatException. A pageCount of 0 makes the division below throw
		// ArithmeticException.
		int rowNum = Integer.valueOf(XmlUtil.getTextTrim(doc, (reqbody + "/entity/pageCount")));// 页面可以显示记录数；
		int curPage = Integer.valueOf(XmlUtil.getTextTrim(doc, (reqbody + "/entity/pageNo")));// 当前页数
		// This rounds up: 25 rows at 10 per page gives 3 pages, and 30 rows gives exactly 3.
		int totalPage = (totalRow % rowNum == 0 ? (totalRow / rowNum) : (totalRow / rowNum + 1));// 总页数
		StringBuffer sql = new StringBuffer();
		sql.append(
				"SELECT detailCode,accountCode,accountName,otherAccount,otherName,otherDeposit,tradeSign,tradeMoney,remainMoney,tradeTime,tradeSummary,postScript from v_account_detail ");
		sql.append(" where corpCode=? and accountCode=? and tradeTime>=? and tradeTime<=? ");
		sql.append(" ORDER BY tradeTime ");

		// pageNo counts from 1, so page 3 at 10 per page starts at row 20.
		int startRow = (curPage - 1) * rowNum;// 起始行
		// Rows are ordered by tradeTime; only the requested page of them is returned.
		List<Map> list = jdbcUtil.select(sql.toString(), corpCode, accountCode, startDate, endDate);
		if (list != null && list.size() > 0) {
			Element listNode = XmlUtil.getElement(resDoc, (resbody + "/list"));
			Element resBody = XmlUtil.getElement(resDoc, resbody);
			Element entity = resBody.element("entity");
			// "1" marks the last page. A pageNo beyond the last page gets "0" and, through the
			// clamped bounds below, no rows.
			String nextFlag = curPage == totalPage ? "1" : "0";
			XmlUtil.elementValue(entity, "totalNum", String.valueOf(totalRow));// 总记录数
			XmlUtil.elementValue(entity, "nextFlag", nextFlag);
			XmlUtil.elementValue(entity, "retCode", "0");
			XmlUtil.elementValue(entity, "retMsg", "成功");
			// Both bounds are clamped to the list size, so page 3 of 25 rows takes rows 20 to 24
			// and a page past the end yields an empty slice.
			for (Map<String, Object> map : list.subList(Math.min(startRow, list.size()), Math.min(startRow + rowNum, list.size()))) {
				Element cloneNode = (Element) listNode.clone();
				List<Element> listChildNode = cloneNode.elements();
				for (Element ele : listChildNode) {
					Object value = EntityUtil.getFieldValue(map, ele.getName());
					if (value == null)
						continue;
					ele.setText(String.valueOf(value));
				}
				resBody.add(cloneNode);
			}
			resBody.remove(listNode);
			return XmlUtil.formatXML(resDoc);
		}
		throw new BusinessException("ERROR_000007", "当日交易明细查询请稍等！");
	}

}
