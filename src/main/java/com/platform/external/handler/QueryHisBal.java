/*
 * Returns the balance history of one account between the request's startDate and endDate, read
 * from v_account_balance. The entity element is filled once from the first row returned, and every
 * row, the first included, also becomes a copy of the template's list element. DateUtil turns the
 * two date strings into the bounds of the window. An empty result raises ERROR_000007.
 */
package com.platform.external.handler;

import com.platform.external.exception.BusinessException;
import com.platform.external.tooklit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 历史余额
 * 
 *
 */
public class QueryHisBal extends BaseHandler {
	@Override
	public String execute(Document doc) throws BusinessException {
		String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");
		Document resDoc = getResponseTemplate(doc);
		String accountCode = XmlUtil.getTextTrim(doc, reqbody + "/entity/accountCode");
		String sql = "SELECT a.accountCode,a.accountName,a.currencyCode,a.currencyName,a.remainMoney,a.usableMoney,a.queryTime FROM v_account_balance a where a.corpCode=? and a.accountCode=? and a.queryTime>=? and a.queryTime<=?";
		JdbcUtil jdbcUtil = getJdbcUtil();
		String startDate = XmlUtil.getTextTrim(doc, reqbody + "/entity/startDate");
		String endDate = XmlUtil.getTextTrim(doc, reqbody + "/entity/endDate");
		// The two date strings go through DateUtil's begin and end conversions before being bound,
		// so the window comes from those conversions, not from the raw text.
		List<Map> list = jdbcUtil.select(sql, corpCode, accountCode, DateUtil.getBeginDate(startDate),
				DateUtil.getEndDate(endDate));
		if (list != null && list.size() > 0) {
			Element listNode = XmlUtil.getElement(resDoc, (resbody + "/list"));
			Element resBody = XmlUtil.getElement(resDoc, resbody);
			// The entity's child elements are fetched once here and then filled in place from the
			// first row.
			List<Element> entityChildNode = XmlUtil.getChildElements(resDoc, (resbody + "/entity"));
			int i = -1;
			for (Map<String, Object> map : list) {
				// Because i starts at -1, the first pass raises it to 0 and passes the test, while
				// later rows reach 1, 2 and so on and skip it. Only row one fills the entity.
				if (++i <= 0) {
					for (Element element : entityChildNode) {
						Object value = EntityUtil.getFieldValue(map, element.getName());
						if (value == null)
							continue;
						element.setText(String.valueOf(value));
					}
				}
				Element cloneNode = (Element) listNode.clone();
				List<Element> listChildNode = cloneNode.elements();
				for (Element element : listChildNode) {
					Object value = EntityUtil.getFieldValue(map, element.getName());
					if (value == null)
						continue;
					element.setText(String.valueOf(value));
				}
				resBody.add(cloneNode);
			}
			// The template list element is removed after the loop, so only filled copies remain.
			resBody.remove(listNode);
			return XmlUtil.formatXML(resDoc);
		}
		throw new BusinessException("ERROR_000007", "历史余额查询请稍等！");
	}

}
