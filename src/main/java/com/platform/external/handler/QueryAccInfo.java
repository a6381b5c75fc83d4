/*
 * Answers an account-information request for one corporation code by reading the requested account
 * codes and fetching their rows from erp_queryAccInfo in one query. It emits one list entry per
 * requested code in request order, each with its own retCode and retMsg. The request fails as a
 * whole only when no requested code matches.
 */
package com.platform.external.handler;

import com.platform.external.exception.BusinessException;
import com.platform.external.tooklit.EntityUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class QueryAccInfo extends BaseHandler {

	@Override
	public String execute(Document doc) throws BusinessException {
		String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");
		Document resDoc = getResponseTemplate(doc);
		String accStr = getAccountCodeData(doc);
		// Quotes are stripped before splitting, so "'A1','B2'" gives [A1, B2], the placeholders
		// "?,?" and the params [corpCode, A1, B2].
		String[] accArray = accStr.replaceAll("'", "").split(",");
		StringBuilder placeholders = new StringBuilder();
		Object[] params = new Object[accArray.length + 1];
		params[0] = corpCode;
		for (int i = 0; i < accArray.length; i++) {
			if (i > 0)
				placeholders.append(",");
			placeholders.append("?");
			params[i + 1] = accArray[i];
		}
		String sql = "SELECT a.* FROM erp_queryAccInfo a where a.corpCode=? and a.accountCode in(" + placeholders + ")";
		JdbcUtil jdbcUtil = getJdbcUtil();
		List<Map> list = jdbcUtil.select(sql, params);
		if (list != null && list.size() > 0) {
			Element listNode = XmlUtil.getElement(resDoc, (resbody + "/list"));
			Element resBody = XmlUtil.getElement(resDoc, resbody);
			Map<String, Map> mapList = new HashMap<>();
			for (Map<String, Object> map : list) {
				// Rows are keyed by their accountCode text, and if two rows share a code the later
				// one wins.
				mapList.put(String.valueOf(map.get("accountCode")), map);
			}

			for (String key : accArray) {
				Map<String, Object> map = mapList.get(key);
				Element cloneNode = (Element) listNode.clone();
				String retCode = "0";
				String retMsg = "成功";
				// An unmatched code still gets an entry holding only the code, with retCode "1"
				// and retMsg "失败".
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
			// Only the filled copies remain once the template element is removed.
			resBody.remove(listNode);
			return XmlUtil.formatXML(resDoc);
		}
		throw new BusinessException("ERROR_000007", "机构代码为" + corpCode + "在CMS业务系统中尚未维护银行账号信息！");
	}

}
