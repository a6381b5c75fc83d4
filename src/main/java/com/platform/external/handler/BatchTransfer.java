/*
 * Takes a batch transfer request as an XML document and stores it. It reads the corporation code
 * and voucher type from the request header, and the bill entity and repeated list elements from
 * the body. insertBatchTransfer validates the fields in order, throwing at the first failure. It
 * writes one info row and then one detail row per list element. Voucher type 2 selects the summary
 * tables and the 报销 wording; any other integer selects the salary tables. execute builds the
 * response only after the insert returns, echoing each detailUUID with a fixed success code.
 */
package com.platform.external.handler;

import com.platform.external.exception.BusinessException;
import com.platform.external.exception.EntityLostException;
import com.platform.external.exception.FieldLengthException;
import com.platform.external.exception.FieldNullException;
import com.platform.external.exception.FormatConvertException;
import com.platform.external.tooklit.BudgetUtil;
import com.platform.external.tooklit.CheckUtil;
import com.platform.external.tooklit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.external.tooklit.MoneyUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 批量转账接口
 *
 */
public class BatchTransfer extends BaseHandler {

	/**
	 * Counts salary detail rows with this corporation and detail key. The detail loop uses it to
	 * reject a detailUUID that is already stored.
	 */
	private static final String select_salary_dtl = "select count(0) from bus_salary_detail where corpCode = ? and detailUUID = ?";

	/**
	 * Same count as the salary query, against the summary detail table. It is chosen when the
	 * voucher type is 2.
	 */
	private static final String select_summary_dtl = "select count(0) from bus_summary_detail where corpCode = ? and detailUUID = ?";

	/**
	 * Searches both detail tables with UNION ALL, so a bill code already used under either voucher
	 * type is rejected. Any returned row blocks the request. A bill code that exists only in an
	 * info table, with no detail rows, is not found by this query.
	 */
	private static final String select_batch_count = "select billCode from bus_salary_detail a where a.corpCode = ? and a.billCode = ? union all "
			+ " select billCode from bus_summary_detail b where b.corpCode = ? and b.billCode = ? ";

	/**
	 * 批量转账(bus_salary_info,bus_salary_detail)(bus_summary_info,bus_summary_detail)
	 * 
	 * @param doc
	 *            通用XML
	 */
	@Override
	public String execute(Document doc) throws BusinessException {
		// The response skeleton comes from the request itself, and its body is filled in below.
		Document resDoc = this.getResponseTemplate(doc);
		String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");// 企业代码
		String voucherType = XmlUtil.getTextTrim(doc, reqheader + "/voucherType");// 凭证类型
		Element entityNode = XmlUtil.getElement(doc, reqbody + "/entity");
		List<Element> listNode = XmlUtil.getElements(doc, reqbody + "/list");
		JdbcUtil jdbcUtil = this.getJdbcUtil();
		// Runs all validation and inserts first, so any exception leaves this method before any
		// response XML is produced.
		this.insertBatchTransfer(jdbcUtil, corpCode, entityNode, voucherType, listNode);
		Element resBody = XmlUtil.getElement(resDoc, resbody);
		Element resEntity = resBody.element("entity");
		// Echoes the request bill code into the response entity.
		XmlUtil.elementValue(resEntity, "billCode", entityNode.elementTextTrim("billCode"));
		// The template's list element acts as a prototype. It is cloned and filled once per
		// request list element, and then the original is removed. For example, three request items
		// give three response list elements, and an empty request list gives none.
		Element resListNode = XmlUtil.getElement(resDoc, resbody + "/list");
		for (Element reqList : listNode) {
			Element cloneNode = (Element) resListNode.clone();
			XmlUtil.elementValue(cloneNode, "detailUUID", reqList.elementTextTrim("detailUUID"));
			// Every detail gets the same code "3" with 提交成功, because reaching this point means
			// every detail was inserted.
			XmlUtil.elementValue(cloneNode, "retCode", "3");
			XmlUtil.elementValue(cloneNode, "retMsg", "提交成功");
			resBody.add(cloneNode);
		}
		// Removes the unfilled prototype so that only the filled copies remain in the body.
		resBody.remove(resListNode);
		return XmlUtil.formatXML(resDoc);
	}

	/**
	 * 批量转账
	 */
	public void insertBatchTransfer(JdbcUtil jdbcUtil, String corpCode, Element entityNode, String voucherType, List<Element> listNode) {
		// Defaults to the salary tables and the duplicate query. Only voucher type 2 switches
		// these below.
		String info = "工资";
		String tabInfoName = "bus_salary_info";
		String tabDtlName = "bus_salary_detail";
		String sql = select_salary_dtl;
		// A voucher type that does not parse as an integer is rejected. Any integer other than 2,
		// for example 1 or 7, stays on the salary tables.
		if (CheckUtil.getInteger(voucherType) == null) {
			throw new BusinessException("ERROR_000010", "凭证类型" + voucherType + "不支持！");
		}
		if (2 == CheckUtil.getInteger(voucherType)) {
			info = "报销";
			tabInfoName = "bus_summary_info";
			tabDtlName = "bus_summary_detail";
			sql = select_summary_dtl;
		}
		// Parallel lists: the column name at index i pairs with the value at index i when
		// insertByTableName builds the insert. Every add must keep both lists in step.
		List<String> fieldNameList = new ArrayList<String>();
		List<Object> entity = new ArrayList<Object>();

		// billUUID主键
		fieldNameList.add("billUUID");
		// A fresh generated key for the info row; the request supplies no key.
		entity.add(EntityUtil.getUUID());
		// 企业代码
		fieldNameList.add("corpCode");
		entity.add(corpCode);
		// 付款单位代码
		String unitCode = entityNode.elementTextTrim("unitCode");
		if (CheckUtil.isEmpty(unitCode)) {
			throw new FieldNullException("付款单位");
		}
		if (CheckUtil.isOverLength(unitCode, 100)) {
			throw new FieldLengthException("付款单位");
		}
		// The paying unit must exist for this corporation with statusCode 1. The returned map is
		// reused later for the budget check and as the default unitName of each detail.
		Map<String, Object> unitInfo = jdbcUtil.getMapObject("select unitCode,unitName,parentCode from sys_unit_info where corpCode = ? and unitCode = ? and statusCode = 1", corpCode, unitCode);
		if (unitInfo == null) {
			throw new EntityLostException("付款单位不存在！");
		}
		fieldNameList.add("unitCode");
		entity.add(unitCode);
		// 单号
		String billCode = entityNode.elementTextTrim("billCode");
		if (CheckUtil.isEmpty(billCode)) {
			throw new FieldNullException("付款单号");
		}
		// Runs after billCode is known to be non-empty. It matches on corporation and bill code
		// across both detail tables.
		List<Map> paymentInfo = jdbcUtil.select(select_batch_count, corpCode, billCode, corpCode, billCode);
		if (paymentInfo != null && paymentInfo.size() > 0) {
			throw new EntityLostException(info + "单号已存在！");
		}
		fieldNameList.add("billCode");
		entity.add(billCode);
		// 业务类型
		String busiCode = entityNode.elementTextTrim("busiCode");
		if (CheckUtil.isEmpty(busiCode)) {
			throw new FieldNullException("业务类型");
		}
		if (CheckUtil.isOverLength(busiCode, 100)) {
			throw new FieldLengthException("业务类型");
		}
		fieldNameList.add("busiCode");
		entity.add(busiCode);
		// 日期
		String salaryDate = entityNode.elementTextTrim("salaryDate");
		if (CheckUtil.isEmpty(salaryDate)) {
			throw new FieldNullException(info + "日期！");
		}
		if (CheckUtil.isOverLength(salaryDate, 10)) {
			throw new FieldLengthException("工资日期");
		}
		fieldNameList.add("salaryDate");
		// Stores the parsed date object rather than the raw string.
		entity.add(DateUtil.getDate(salaryDate));
		// 付款方账号
		String accountCode = entityNode.elementTextTrim("accountCode");
		if (CheckUtil.isEmpty(accountCode)) {
			throw new FieldNullException("付款方账号");
		}
		if (CheckUtil.isOverLength(accountCode, 100)) {
			throw new FieldLengthException("付款方账号");
		}
		// The paying account must exist in v_account_dtl. Its first row supplies defaults for the
		// account name, bank, location, currency and channel fields below.
		List<Map> accountInfo = jdbcUtil.select("select * from v_account_dtl where corpCode = ? and accountCode = ? ", corpCode, accountCode);
		if (CheckUtil.isEmpty(accountInfo)) {
			throw new BusinessException("ERROR_000010", "付款方账号不存在！");
		}
		fieldNameList.add("accountCode");
		entity.add(accountCode);
		// 付款方账户名
		String accountName = entityNode.elementTextTrim("accountName");
		if (CheckUtil.isEmpty(accountName)) {
			// Request values win. The account row is used only when the request field is empty.
			accountName = EntityUtil.getStringValue(accountInfo.get(0), "accountName");
		}
		if (CheckUtil.isOverLength(accountName, 200)) {
			throw new FieldLengthException("付款方账户名");
		}
		fieldNameList.add("accountName");
		entity.add(accountName);
		// 付款方联行号
		String bankCode = entityNode.elementTextTrim("bankCode");
		if (CheckUtil.isEmpty(bankCode)) {
			bankCode = EntityUtil.getStringValue(accountInfo.get(0), "depositCode");
		}
		if (CheckUtil.isOverLength(bankCode, 500)) {
			throw new FieldLengthException("付款方联行号");
		}
		fieldNameList.add("bankCode");
		entity.add(bankCode);
		// 付款方开户行名称
		String bankName = entityNode.elementTextTrim("bankName");
		if (CheckUtil.isEmpty(bankName)) {
			bankName = EntityUtil.getStringValue(accountInfo.get(0), "depositName");
		}
		if (CheckUtil.isOverLength(bankName, 500)) {
			throw new FieldLengthException("付款方开户行名称");
		}
		fieldNameList.add("bankName");
		entity.add(bankName);
		// 付款方省份代码
		String provinceCode = entityNode.elementTextTrim("provinceCode");
		if (CheckUtil.isEmpty(provinceCode)) {
			provinceCode = EntityUtil.getStringValue(accountInfo.get(0), "provinceCode");
		}
		if (CheckUtil.isOverLength(provinceCode, 100)) {
			throw new FieldLengthException("付款方省份代码");
		}
		fieldNameList.add("provinceCode");
		entity.add(provinceCode);
		// 付款方省份名称
		String provinceName = entityNode.elementTextTrim("provinceName");
		if (CheckUtil.isEmpty(provinceName)) {
			provinceName = EntityUtil.getStringValue(accountInfo.get(0), "provinceName");
		}
		if (CheckUtil.isOverLength(provinceName, 200)) {
			throw new FieldLengthException("付款方省份名称");
		}
		fieldNameList.add("provinceName");
		entity.add(provinceName);
		// 付款方城市代码
		String cityCode = entityNode.elementTextTrim("cityCode");
		if (CheckUtil.isEmpty(cityCode)) {
			cityCode = EntityUtil.getStringValue(accountInfo.get(0), "cityCode");
		}
		if (CheckUtil.isOverLength(cityCode, 100)) {
			throw new FieldLengthException("付款方城市代码");
		}
		fieldNameList.add("cityCode");
		entity.add(cityCode);
		// 付款方城市名称
		String cityName = entityNode.elementTextTrim("cityName");
		if (CheckUtil.isEmpty(cityName)) {
			cityName = EntityUtil.getStringValue(accountInfo.get(0), "cityName");
		}
		if (CheckUtil.isOverLength(cityName, 200)) {
			throw new FieldLengthException("付款方城市名称");
		}
		fieldNameList.add("cityName");
		entity.add(cityName);
		// 币别标志
		String currencyFlag = EntityUtil.getStringValue(accountInfo.get(0), "currencyFlag");
		if (CheckUtil.isOverLength(currencyFlag, 100)) {
			throw new FieldLengthException("币别标志");
		}
		fieldNameList.add("currencyFlag");
		entity.add(currencyFlag);
		// 交易接口
		String canalCode = entityNode.elementTextTrim("canalCode");
		if (CheckUtil.isEmpty(canalCode)) {
			canalCode = EntityUtil.getStringValue(accountInfo.get(0), "canalCode");
		}
		if (CheckUtil.isOverLength(canalCode, 100)) {
			throw new FieldLengthException("交易接口");
		}
		fieldNameList.add("canalCode");
		entity.add(canalCode);
		// 预计付款日期
		String wishTime = entityNode.elementTextTrim("wishTime");
		if (CheckUtil.isEmpty(wishTime)) {
			throw new FieldNullException("计划支付日期！");
		}
		if (CheckUtil.isOverLength(wishTime, 20)) {
			throw new FieldLengthException("计划支付日期");
		}
		// The length limit of 20 fits a date-time string. A value that fails to parse returns null
		// here and is rejected.
		Date wt = DateUtil.getDateTime(wishTime);
		if (wt == null) {
			throw new FormatConvertException("计划支付日期");
		}
		fieldNameList.add("wishTime");
		entity.add(wt);
		// 总金额
		String totalMoney = entityNode.elementTextTrim("totalMoney");
		if (CheckUtil.isEmpty(totalMoney)) {
			throw new FieldNullException(info + "总金额");
		}
		if (CheckUtil.isOverLength(totalMoney, 20)) {
			throw new FieldLengthException(info + "金额");
		}
		// The total is parsed to a Double and stored under the column tradeMoney, not totalMoney.
		Double checkMoney = CheckUtil.getDouble(totalMoney);
		if (CheckUtil.isEmpty(checkMoney)) {
			throw new FormatConvertException(info + "金额格式错误!");
		}
		fieldNameList.add("tradeMoney");
		entity.add(checkMoney);
		// 总金额大写
		String showMoney = entityNode.elementTextTrim("showMoney");
		if (CheckUtil.isEmpty(showMoney)) {
			// When no uppercase amount is given, it is derived from the raw totalMoney string, not
			// from the parsed Double.
			showMoney = MoneyUtil.toChinese(totalMoney);
		}
		if (CheckUtil.isOverLength(showMoney, 200)) {
			throw new FieldLengthException("金额(大写)");
		}
		fieldNameList.add("showMoney");
		entity.add(showMoney);
		// 扣减余额标志
		String balanceFlag = entityNode.elementTextTrim("balanceFlag");
		if (CheckUtil.isEmpty(balanceFlag)) {
			// A missing balance flag defaults to 0. Any integer is then accepted and stored as an
			// Integer.
			balanceFlag = "0";
		}
		Integer checkBalanceFlag = CheckUtil.getInteger(balanceFlag);
		if (CheckUtil.isEmpty(checkBalanceFlag)) {
			throw new BusinessException("ERROR_000010", "扣减余额参数错误!");
		}
		fieldNameList.add("balanceFlag");
		entity.add(checkBalanceFlag);
		// 备注信息
		String tradeMemo = entityNode.elementTextTrim("tradeMemo");
		if (CheckUtil.isOverLength(tradeMemo, 500)) {
			throw new FieldLengthException("备注信息");
		}
		fieldNameList.add("tradeMemo");
		entity.add(tradeMemo);
		// 制单人员
		String userCode = entityNode.elementTextTrim("userCode");
		if (CheckUtil.isEmpty(userCode)) {
			throw new FieldNullException("制单人员");
		}
		fieldNameList.add("userCode");
		entity.add(userCode);
		// 预算科目编码
		String subjectCode = entityNode.elementTextTrim("subjectCode");
		// Called after every entity field has been checked and before the info row is written. It
		// receives the unit row, the subject code, the raw wishTime string and the parsed total.
		// The subject code is not checked for empty here.
		BudgetUtil.checkUnitBudget(jdbcUtil, corpCode, unitInfo, subjectCode, wishTime, checkMoney);
		fieldNameList.add("subjectCode");
		entity.add(subjectCode);
		// 人数
		fieldNameList.add("workerNumber");
		// Worker count is the number of list elements in the request. For example, four list
		// elements store 4, and an empty list stores 0.
		entity.add(CheckUtil.getIntegerObj(listNode.size()));
		// 数据生成时间
		fieldNameList.add("createTime");
		entity.add(new Date());
		// 审批流程标志
		String approvalFlag = entityNode.elementTextTrim("approvalFlag");
		if (CheckUtil.isEmpty(approvalFlag)) {
			// Defaults to "1" and is stored as a String. balanceFlag, by contrast, is stored as an
			// Integer.
			approvalFlag = "1";
		}
		fieldNameList.add("approvalFlag");
		entity.add(approvalFlag);
		// 同步ERP标志
		fieldNameList.add("erpFlag");
		// erpFlag and billStatus are constants, and billStatus 11 is also written on every detail
		// row.
		entity.add(1);
		// 单据状态
		fieldNameList.add("billStatus");
		entity.add(11);
		// The info row is written here, before any detail element has been validated. Detail rows
		// are then inserted one at a time inside the loop.
		this.insertByTableName(jdbcUtil, tabInfoName, fieldNameList, entity);

		/** 批量转账明细表 */
		for (Element workerAccount : listNode) {
			// New column and value lists for each detail, so detail rows share no state except
			// corpCode, billCode, unitInfo and the table choice.
			List<String> detailFieldNameList = new ArrayList<String>();
			List<Object> detailList = new ArrayList<Object>();
			// 企业代码
			detailFieldNameList.add("corpCode");
			detailList.add(corpCode);
			// 单号
			detailFieldNameList.add("billCode");
			detailList.add(billCode);
			// 明细ID
			String detailUUID = workerAccount.elementTextTrim("detailUUID");
			if (CheckUtil.isEmpty(detailUUID)) {
				throw new FieldNullException("明细主键");
			}
			if (CheckUtil.isOverLength(detailUUID, 32)) {
				throw new FieldLengthException("明细主键");
			}
			// Checks only the table selected by voucher type, against rows already written. If two
			// list items share a detailUUID, the second is checked after the first has been
			// inserted at the end of its pass.
			int detailIdInfo = jdbcUtil.count(sql, corpCode, detailUUID);
			if (detailIdInfo > 0) {
				throw new BusinessException("ERROR_000010", "明细主键已存在！");
			}
			detailFieldNameList.add("detailUUID");
			detailList.add(detailUUID);
			// 所属单位
			String unitName = workerAccount.elementTextTrim("unitName");
			if (CheckUtil.isEmpty(unitName)) {
				// Falls back to the paying unit's name from sys_unit_info when the detail omits
				// unitName.
				unitName = EntityUtil.getStringValue(unitInfo, "unitName");
			}
			if (CheckUtil.isOverLength(unitName, 200)) {
				throw new FieldLengthException("所属单位");
			}
			detailFieldNameList.add("unitName");
			detailList.add(unitName);
			// 员工工号
			String workerCode = workerAccount.elementTextTrim("workerCode");
			// Worker code and name are optional. Both are only length-checked and may be stored
			// empty.
			if (CheckUtil.isOverLength(workerCode, 100)) {
				throw new FieldLengthException("员工工号");
			}
			detailFieldNameList.add("workerCode");
			detailList.add(workerCode);
			// 员工姓名
			String workerName = workerAccount.elementTextTrim("workerName");
			if (CheckUtil.isOverLength(workerName, 200)) {
				throw new FieldLengthException("员工姓名");
			}
			detailFieldNameList.add("workerName");
			detailList.add(workerName);
			// 员工账号
			String workerAccountCode = workerAccount.elementTextTrim("accountCode");
			if (CheckUtil.isEmpty(workerAccountCode)) {
				throw new FieldNullException("员工账号");
			}
			if (CheckUtil.isOverLength(workerAccountCode, 100)) {
				throw new FieldLengthException("员工账号");
			}
			detailFieldNameList.add("accountCode");
			detailList.add(workerAccountCode);
			// 员工账号名
			String workerAccountName = workerAccount.elementTextTrim("accountName");
			if (CheckUtil.isEmpty(workerAccountName)) {
				throw new FieldNullException("员工账号名");
			}
			if (CheckUtil.isOverLength(workerAccountName, 200)) {
				throw new FieldLengthException("员工账号名");
			}
			detailFieldNameList.add("accountName");
			detailList.add(workerAccountName);
			// 员工开户行
			String depositName = workerAccount.elementTextTrim("depositName");
			if (CheckUtil.isEmpty(depositName)) {
				throw new FieldNullException("开户行");
			}
			if (CheckUtil.isOverLength(depositName, 200)) {
				throw new FieldLengthException("开户行");
			}
			detailFieldNameList.add("depositName");
			detailList.add(depositName);
			// 员工省份名称
			String workerProvName = workerAccount.elementTextTrim("provinceName");
			if (CheckUtil.isEmpty(workerProvName)) {
				throw new FieldNullException("省份名称");
			}
			if (CheckUtil.isOverLength(workerProvName, 200)) {
				throw new FieldLengthException("省份名称");
			}
			detailFieldNameList.add("provinceName");
			detailList.add(workerProvName);
			// 员工城市名称
			String workerCityName = workerAccount.elementTextTrim("cityName");
			if (CheckUtil.isEmpty(workerCityName)) {
				throw new FieldNullException("城市名称");
			}
			if (CheckUtil.isOverLength(workerCityName, 200)) {
				throw new FieldLengthException("城市名称");
			}
			detailFieldNameList.add("cityName");
			detailList.add(workerCityName);
			// 该笔支付金额
			String tradeMoney = workerAccount.elementTextTrim("tradeMoney");
			if (CheckUtil.isEmpty(tradeMoney)) {
				throw new FieldNullException(info + "金额");
			}
			if (CheckUtil.isOverLength(tradeMoney, 20)) {
				throw new FieldLengthException(info + "金额");
			}
			Double checkDetailMoney = CheckUtil.getDouble(tradeMoney);
			if (CheckUtil.isEmpty(checkDetailMoney)) {
				throw new BusinessException("ERROR_000010", "金额格式错误!");
			}
			detailFieldNameList.add("tradeMoney");
			detailList.add(checkDetailMoney);
			// 该笔支付金额大写
			String detailShowMoney = workerAccount.elementTextTrim("showMoney");
			if (CheckUtil.isEmpty(detailShowMoney)) {
				// As with the header, the uppercase amount is derived from the raw tradeMoney
				// string when it is absent.
				detailShowMoney = MoneyUtil.toChinese(tradeMoney);
			}
			if (CheckUtil.isOverLength(detailShowMoney, 200)) {
				throw new FieldLengthException("金额(大写)");
			}
			detailFieldNameList.add("showMoney");
			detailList.add(detailShowMoney);
			// 同城异地
			String cityFlag = workerAccount.elementTextTrim("cityFlag");
			if (CheckUtil.isEmpty(cityFlag)) {
				throw new FieldNullException("同城异地");
			}
			// cityFlag and bankFlag must parse as integers, but any integer value is accepted.
			Integer checkCityFlag = CheckUtil.getInteger(cityFlag);
			if (CheckUtil.isEmpty(checkCityFlag)) {
				throw new BusinessException("ERROR_000010", "同城异地参数错误！");
			}
			detailFieldNameList.add("cityFlag");
			detailList.add(checkCityFlag);
			// 同行跨行
			String bankFlag = workerAccount.elementTextTrim("bankFlag");
			if (CheckUtil.isEmpty(bankFlag)) {
				throw new FieldNullException("同行跨行");
			}
			Integer checkBankFlag = CheckUtil.getInteger(bankFlag);
			if (CheckUtil.isEmpty(checkBankFlag)) {
				throw new BusinessException("ERROR_000010", "同行跨行参数错误！");
			}
			detailFieldNameList.add("bankFlag");
			detailList.add(checkBankFlag);
			// 用途
			String tradeUsage = workerAccount.elementTextTrim("tradeUsage");
			if (CheckUtil.isEmpty(tradeUsage)) {
				throw new FieldNullException("用途");
			}
			if (CheckUtil.isOverLength(tradeUsage, 200)) {
				throw new FieldLengthException("用途");
			}
			detailFieldNameList.add("tradeUsage");
			detailList.add(tradeUsage);
			// 单据状态
			detailFieldNameList.add("billStatus");
			detailList.add(11);
			// Each detail is inserted as soon as it passes its checks, so earlier items are
			// written before later items are checked.
			this.insertByTableName(jdbcUtil, tabDtlName, detailFieldNameList, detailList);
		}
	}
}
