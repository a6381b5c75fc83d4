/*
 * Reports the status of a batch transfer identified by corporation code, voucher type and bill
 * code. It loads the master record with SQL that depends on the voucher type, then loads the
 * detail rows with the matching detail query. If the master carries a transferId, it looks up the
 * bank's status in bis_exc by that serial ID. Every detail entry gets its own status code and
 * message plus the same bank code and message. The checks run in a fixed order, so a bad voucher
 * type, a missing master or a master with no details each fails before any response is built.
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
 *
 * 整批查询
 * 
 *
 */
public class QueryBatchTransfer extends BaseHandler {

	@Override
	public String execute(Document doc) throws BusinessException {
		Document resDoc = getResponseTemplate(doc);
		String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");// 企业代码
		String voucherType = XmlUtil.getTextTrim(doc, reqheader + "/voucherType");// 业务类型
		Element entityNode = XmlUtil.getElement(doc, (reqbody + "/entity"));
		String billCode = entityNode.elementTextTrim("billCode");// 流水
		JdbcUtil jdbcUtil = getJdbcUtil();
		// The voucher type must parse to an integer, because it selects both the master and the
		// detail query.
		Integer vouType = EntityUtil.getInteger(voucherType);
		if (vouType == null)
			throw new BusinessException("ERROR_000010", "业务类型不能为空！");
		Map<String, Object> entityMap = jdbcUtil.getMapObject(select_business(vouType), corpCode, billCode);// 查询主单信息
		if (entityMap == null)
			throw new EntityLostException("该单据" + billCode + "不存在");

		List<Map<String, Object>> list = jdbcUtil.select(select_business_dtl(vouType), corpCode, billCode);
		if (list != null && list.size() > 0) {
			String serialID = EntityUtil.getStringValue(entityMap, "transferId");
			// The bank lookup runs only when the master has a transferId, and when no bis_exc row
			// matches, the master's own bankRetCode and bankRetMsg values, if any, are used.
			if (CheckUtil.isNotEmpty(serialID)) {
				String sql = "SELECT a.VOUCHER_STAT bankRetCode,a.RETURN_MSG bankRetMsg FROM bis_exc a where a.CORP_CODE=? and a.SERIAL_ID=?";
				Map<String, Object> dataMap = jdbcUtil.getMapObject(sql, corpCode, serialID);
				if (dataMap != null) {
					// The bank's VOUCHER_STAT and RETURN_MSG, aliased in the SQL, overwrite any
					// same-named master values, so later reads take the bank's figures.
					entityMap.put("bankRetCode", EntityUtil.getStringValue(dataMap, "bankRetCode"));
					entityMap.put("bankRetMsg", EntityUtil.getStringValue(dataMap, "bankRetMsg"));
				}
			}
			Element resEntity = XmlUtil.getElement(resDoc, (resbody + "/entity"));// 主单信息
			// The response entity carries only the bill code, and all other status goes into the
			// per-detail entries.
			XmlUtil.elementValue(resEntity, "billCode", billCode);
			Element listNode = XmlUtil.getElement(resDoc, (resbody + "/list"));// 明细
			Element resBody = XmlUtil.getElement(resDoc, resbody);
			String retReason = EntityUtil.getStringValue(entityMap, "retReason");
			String bankRetCode = EntityUtil.getStringValue(entityMap, "bankRetCode");
			String bankRetMsg = EntityUtil.getStringValue(entityMap, "bankRetMsg");
			for (Map<String, Object> map : list) {
				Element cloneNode = (Element) listNode.clone();
				Integer billStatus = EntityUtil.getIntegerValue(map, "billStatus");
				String typeName = EntityUtil.getStringValue(map, "typeName");
				// By default the code is the status number as text and the message is the detail's
				// typeName.
				String retCode = billStatus + "";
				String retMsg = typeName;
				// Status 90 maps to "1" and status 100 to "0". Status 22 keeps "22" as its code
				// and appends the master's return reason, so typeName X and reason Y give the
				// message "X,退回意见：Y". Any other status passes through unchanged.
				if (90 == billStatus) {
					retCode = "1";// 退票
				} else if (100 == billStatus) {
					retCode = "0";// 成功
				} else if (22 == billStatus) {
					retMsg += ",退回意见：" + retReason;
				}
				XmlUtil.elementValue(cloneNode, "detailUUID", EntityUtil.getStringValue(map, "detailUUID"));
				XmlUtil.elementValue(cloneNode, "retCode", retCode);
				XmlUtil.elementValue(cloneNode, "retMsg", retMsg);
				// These two values are the same for every detail, because they come from the
				// master or the bis_exc row.
				XmlUtil.elementValue(cloneNode, "bankRetCode", bankRetCode);
				XmlUtil.elementValue(cloneNode, "bankRetMsg", bankRetMsg);
				resBody.add(cloneNode);
			}
			resBody.remove(listNode);
			return XmlUtil.formatXML(resDoc);
		}
		throw new EntityLostException("该单据" + billCode + "没有相关明细");
	}

}
