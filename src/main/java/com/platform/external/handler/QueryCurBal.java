/*
 * Returns current balances for a set of account codes of one corporation, read from
 * v_account_balance within a time window from DateUtil. It runs one query for all accounts,
 * indexes the rows by account code, and emits one list entry per requested code in request order.
 * Each entry carries its own retCode and retMsg. An account with no balance row in the window
 * fails on its own, and the request fails only when no account has a row.
 */
package com.platform.external.handler;

import com.platform.external.exception.BusinessException;
import com.platform.external.tooklit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 当日余额
 * 
 *
 */
public class QueryCurBal extends BaseHandler {

	@Override
	public String execute(Document doc) throws BusinessException {
		String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");
		Document resDoc = getResponseTemplate(doc);
		String accStr = getAccountCodeData(doc);
		// Quotes are stripped before splitting, so "'A1','B2'" yields [A1, B2].
		String[] accArray = accStr.replaceAll("'", "").split(",");
		StringBuilder placeholders = new StringBuilder();
		// The three extra slots are corpCode at the front and the two time bounds at the end. With
		// two accounts, the params are [corpCode, A1, B2, begin, end], matching the order of the ?
		// marks in the SQL.
		Object[] params = new Object[accArray.length + 3];
		params[0] = corpCode;
		for (int i = 0; i < accArray.length; i++) {
			if (i > 0)
				placeholders.append(",");
			placeholders.append("?");
			params[i + 1] = accArray[i];
		}
		params[accArray.length + 1] = DateUtil.getBeginDate();
		params[accArray.length + 2] = DateUtil.getEndDate();
		String sql = "SELECT a.accountCode,a.accountName,a.currencyCode,a.currencyName,a.remainMoney,a.usableMoney FROM v_account_balance a where a.corpCode=? and a.accountCode in("
				+ placeholders + ")" + " and a.queryTime>=? and a.queryTime<=?";
		JdbcUtil jdbcUtil = getJdbcUtil();
		List<Map> list = jdbcUtil.select(sql, params);
		if (list != null && list.size() > 0) {
			Element listNode = XmlUtil.getElement(resDoc, (resbody + "/list"));
			Element resBody = XmlUtil.getElement(resDoc, resbody);
			// If an account has several balance rows in the window, the row latest in list order
			// overwrites the earlier ones.
			Map<String, Map> mapList = new HashMap<>();
			for (Map<String, Object> map : list) {
				mapList.put(String.valueOf(map.get("accountCode")), map);
			}

			for (String key : accArray) {
				Map<String, Object> map = mapList.get(key);
				Element cloneNode = (Element) listNode.clone();
				String retCode = "0";
				String retMsg = "成功";
				// A code with no row still gets an entry holding only the code, with retCode "1".
				if (map == null) {
					retCode = "1";
					retMsg = "失败";
					XmlUtil.elementValue(cloneNode, "accountCode", key);
				} else {
					List<Element> listChildNode = cloneNode.elements();
					for (Element ele : listChildNode) {
						Object value = EntityUtil.getFieldValue(map, ele.getName());
						if (value == null)
							continue;
						ele.setText(String.valueOf(value));
					}
				}
				XmlUtil.elementValue(cloneNode, "retCode", retCode);
				XmlUtil.elementValue(cloneNode, "retMsg", retMsg);
				resBody.add(cloneNode);
			}
			// The template list element is removed, leaving one entry per requested code.
			resBody.remove(listNode);
			return XmlUtil.formatXML(resDoc);
		}
		throw new BusinessException("ERROR_000007", "当日余额查询请稍等！");
	}
}
