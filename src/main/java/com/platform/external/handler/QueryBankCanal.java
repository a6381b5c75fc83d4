/*
 * Lists the transaction channels linked to one corporation code by joining sys_canal_info to
 * sys_bank_canal. It turns each row into a copy of the template's list element. Because the
 * corporation filter sits in the join condition, only channels with a link row for that code
 * appear. A channel linked more than once appears once per link.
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

public class QueryBankCanal extends BaseHandler {

	@Override
	public String execute(Document doc) throws BusinessException {
		String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");
		Document resDoc = getResponseTemplate(doc);
		String sql = "SELECT a.canalCode,a.canalName FROM	sys_canal_info a INNER JOIN sys_bank_canal b ON a.canalCode = b.canalCode and b.corpCode = ?";
		JdbcUtil jdbcUtil = getJdbcUtil();
		List<Map> list = jdbcUtil.select(sql, corpCode);
		if (list != null && list.size() > 0) {
			Element listNode = XmlUtil.getElement(resDoc, (resbody + "/list"));
			Element resBody = XmlUtil.getElement(resDoc, resbody);
			for (Map<String, Object> map : list) {
				// Each copy's children are filled by element name from the matching row value, and
				// a null value leaves the template text in place.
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
			// The prototype list element is removed once every row has been added.
			resBody.remove(listNode);
			return XmlUtil.formatXML(resDoc);
		}
		// No linked channel means no list at all, reported as ERROR_000007.
		throw new BusinessException("ERROR_000007", "机构代码为" + corpCode + "在CMS业务系统中尚未维护交易接口信息！");
	}

}
