/*
 * Turns an XML transfer request into one new database row. execute reads corpCode and voucherType
 * from the request header and the entity element from the body, then passes the entity, the
 * corporation code and a shared JdbcUtil to one of three insert methods. Each insert method checks
 * the entity field by field, fills some empty fields from lookup rows (the payer's v_account_dtl
 * row, sys_area_info), rejects a bill code already stored for the corporation, and builds paired
 * lists of column names and values for the inherited insertByTableName. Every check throws before
 * that single insert call, so a rejected request inserts no row; only after the insert does
 * execute fill the response with the bill code and retCode 3.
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
 * @ClassName Transfer
 * @Description 转账申请
 **/
public class Transfer extends BaseHandler {
    //根据地区编码查找地区信息
    private static final String select_areaInfo = "select * from sys_area_info where corpCode = ? and areaCode = ? and statusCode = 1";
    /**
     * Counts the rows in bus_payment_info that already hold the bill code for the corporation;
     * insertPaymentInfo rejects the request when the count is above zero.
     */
    private static final String select_payment_count = "select count(0) from bus_payment_info a where a.corpCode = ? and a.billCode = ? ";
    /**
     * The same count against bus_allocate_order, used by insertGather and insertAllocateOrder;
     * each table is checked on its own, so a bill code already in bus_payment_info does not block
     * an allocate order with that code, or the reverse.
     */
    private static final String select_order_count = "select count(0) from bus_allocate_order b where b.corpCode = ? and b.billCode = ? ";
    /**
     * Looks up bankType by deposit code alone, without corpCode; insertPaymentInfo uses it twice,
     * once for the payer's deposit code and once for the receiver's.
     */
    private String select_deposit_info = "SELECT a.bankType FROM sys_deposit_info a where a.depositCode=?";

    /**
     * The response document is prepared first but filled only after the chosen insert method
     * returns; any exception from dispatch or validation leaves this method before the response is
     * touched, so callers see either an exception or the success response.
     */
    @Override
    public String execute(Document doc) throws BusinessException {
        // getResponseTemplate derives the response skeleton from the request; its body/entity
        // element receives the three values set at the end.
        Document resDoc = this.getResponseTemplate(doc);
        String corpCode = XmlUtil.getTextTrim(doc, reqheader + "/corpCode");
        String voucherType = XmlUtil.getTextTrim(doc, reqheader + "/voucherType");
        Element entityNode = XmlUtil.getElement(doc, reqbody + "/entity");
        // One JdbcUtil is handed to whichever insert method runs, so the unit, account, area and
        // deposit lookups, the duplicate count and the final insert all go through the same
        // object.
        JdbcUtil jdbcUtil = this.getJdbcUtil();
        // voucherType picks the target table and the allocateType. 1 writes bus_payment_info. 4
        // writes bus_allocate_order with allocateType 0. 5 and 6 write bus_allocate_order with 1
        // and 2. Any other voucher type is a business error.
        Integer vouType = CheckUtil.getInteger(voucherType);
        // A voucherType that CheckUtil.getInteger turns into null gets the same code and message
        // as an unsupported number in the default branch, so the caller cannot tell unreadable
        // text from an unknown type.
        if (vouType == null) {
            throw new BusinessException("ERROR_000010", "凭证类型" + voucherType + "不支持！");
        }
        // Only 1, 4, 5 and 6 are handled; 2 and 3, like 0 or 7, fall to the default branch.
        // Example: voucherType "6" becomes 6 and calls insertAllocateOrder with allocateType 2.
        switch (vouType) {
            case 1:
                // insertPaymentInfo takes no allocateType, and the row it builds has no
                // allocateType or billType column.
                this.insertPaymentInfo(jdbcUtil, corpCode, entityNode);
                break;
            case 4:
                // insertGather stores the request's payer in the relation* columns and the
                // receiver in the collect* columns, the reverse of insertAllocateOrder, which
                // handles types 5 and 6.
                this.insertGather(jdbcUtil, corpCode, entityNode, 0);
                break;
            case 5:
                this.insertAllocateOrder(jdbcUtil, corpCode, entityNode, 1);
                break;
            case 6:
                this.insertAllocateOrder(jdbcUtil, corpCode, entityNode, 2);
                break;
            default:
                throw new BusinessException("ERROR_000010", "凭证类型" + voucherType + "不支持！");
        }
        //生成响应体
        Element resEntity = XmlUtil.getElement(resDoc, resbody + "/entity");
        // The bill code is read again from the request entity. Every insert path has already
        // rejected an empty one or one over the 100 limit, so the echoed value is the one stored.
        XmlUtil.elementValue(resEntity, "billCode", entityNode.elementTextTrim("billCode"));
        // retCode 3 with 提交成功 is the only response built here. Failures do not produce a response
        // with another code; they leave as exceptions.
        XmlUtil.elementValue(resEntity, "retCode", "3");
        XmlUtil.elementValue(resEntity, "retMsg", "提交成功");
        // The filled response is serialized by XmlUtil.formatXML and returned as the handler's
        // string result.
        return XmlUtil.formatXML(resDoc);
    }

    /**
     * @param jdbcUtil
     * @param corpCode
     * @param entityNode
     * @param allocateType 调拨类型
     */
    private void insertGather(JdbcUtil jdbcUtil, String corpCode, Element entityNode, int allocateType) {
        // Builds one bus_allocate_order row in two lists that are appended in pairs, so index i of
        // fieldNameList names the column for value i of entity. Every field below adds a name and
        // its value together. Adding to only one list would shift every later column onto the
        // wrong value.
        List<String> fieldNameList = new ArrayList<String>();
        List<Object> entity = new ArrayList<Object>();
        fieldNameList.add("orderUUID");
        // The row key comes from EntityUtil.getUUID on each call. Repeated submissions are
        // therefore caught by the billCode count further down, not by this key.
        entity.add(EntityUtil.getUUID());
        fieldNameList.add("corpCode");
        entity.add(corpCode);
        /** 单位信息 开始 */
        String unitCode = entityNode.elementTextTrim("unitCode");
        // unitCode is required and limited to 100, and it must be present before any database work
        // starts.
        if (CheckUtil.isEmpty(unitCode)) {
            throw new FieldNullException("付款单位");
        }
        if (CheckUtil.isOverLength(unitCode, 100)) {
            throw new FieldLengthException("付款单位");
        }
        // The unit must match a sys_unit_info row with this corpCode and statusCode 1. Only the
        // row's existence is used here; its columns are not read, and the code itself is what gets
        // stored.
        List<Map> unitInfo = jdbcUtil.select("select unitCode,unitName,parentCode from sys_unit_info " +
                "where corpCode = ? and unitCode = ? and statusCode = 1", corpCode, unitCode);
        if (unitInfo == null || unitInfo.size() <= 0) {
            throw new EntityLostException("付款单位不存在！");
        }
        // The paying unit is stored as allocateUnit in this table, where insertPaymentInfo uses
        // unitCode.
        fieldNameList.add("allocateUnit");
        entity.add(unitCode);
        /** 单位信息 结束 */
        String busiCode = entityNode.elementTextTrim("busiCode");
        // busiCode is required and capped at 100 but is not looked up anywhere, so any value
        // within the limit is accepted.
        if (CheckUtil.isEmpty(busiCode)) {
            throw new FieldNullException("业务类型");
        }
        if (CheckUtil.isOverLength(busiCode, 100)) {
            throw new FieldLengthException("业务类型");
        }
        fieldNameList.add("busiCode");
        entity.add(busiCode);
        /** 单据信息 开始 */
        String billCode = entityNode.elementTextTrim("billCode");
        if (CheckUtil.isEmpty(billCode)) {
            throw new FieldNullException("付款单号");
        }
        if (CheckUtil.isOverLength(billCode, 100)) {
            throw new FieldLengthException("付款单号");
        }
        // Example: if bus_allocate_order already holds billCode "B1" for this corpCode, the count
        // is 1 and the request fails with 付款单号已存在 before the payer account is read. An empty or
        // overlong code has already failed above.
        int orderCount = jdbcUtil.count(select_order_count, corpCode, billCode);
        if (orderCount > 0) {
            throw new EntityLostException("付款单号已存在！");
        }
        fieldNameList.add("billCode");
        entity.add(billCode);
        /** 单据信息 结束 */
        /** 付款方信息 开始 */
        String payerAccount = entityNode.elementTextTrim("payerAccount");
        if (CheckUtil.isEmpty(payerAccount)) {
            throw new FieldNullException("付款方账号");
        }
        if (CheckUtil.isOverLength(payerAccount, 100)) {
            throw new FieldLengthException("付款方账号");
        }
        // The payer account must exist in v_account_dtl for this corpCode. The first row returned
        // supplies the default for each payer field the request leaves empty, and it is also the
        // source of canalCode and currencyFlag.
        List<Map> accountInfo = jdbcUtil.select("select * from v_account_dtl where corpCode = ? and accountCode = ? ", corpCode, payerAccount);
        if (CheckUtil.isEmpty(accountInfo)) {
            throw new BusinessException("ERROR_000010", "付款方账号不存在！");
        }
        // In this method the payer side goes to the relation* columns (relationAccount,
        // relationName, relationBank and the area columns), and the receiver side goes to
        // collect*.
        fieldNameList.add("relationAccount");
        entity.add(payerAccount);
        // Each payer field follows the same order: take the request value, fall back to the
        // account row when it is empty, then apply the length check to whichever value was chosen.
        // A value from the account row that exceeds the limit (200 here) fails just as request
        // text would.
        String payerName = entityNode.elementTextTrim("payerName");
        if (CheckUtil.isEmpty(payerName)) {
            payerName = EntityUtil.getStringValue(accountInfo.get(0), "accountName");
        }
        if (CheckUtil.isOverLength(payerName, 200)) {
            throw new FieldLengthException("付款方账户名");
        }
        fieldNameList.add("relationName");
        entity.add(payerName);
        String payerBank = entityNode.elementTextTrim("payerBank");
        if (CheckUtil.isEmpty(payerBank)) {
            payerBank = EntityUtil.getStringValue(accountInfo.get(0), "depositName");
        }
        if (CheckUtil.isOverLength(payerBank, 500)) {
            throw new FieldLengthException("付款方开户行名称");
        }
        fieldNameList.add("relationBank");
        entity.add(payerBank);
        String payerProvince = entityNode.elementTextTrim("payerProvince");
        if (CheckUtil.isEmpty(payerProvince)) {
            payerProvince = EntityUtil.getStringValue(accountInfo.get(0), "provinceCode");
        }
        if (CheckUtil.isOverLength(payerProvince, 100)) {
            throw new FieldLengthException("付款方省份代码");
        }
        fieldNameList.add("relationProvince");
        entity.add(payerProvince);
        String payerProvinceName = entityNode.elementTextTrim("payerProvinceName");
        if (CheckUtil.isEmpty(payerProvinceName)) {
            payerProvinceName = EntityUtil.getStringValue(accountInfo.get(0), "provinceName");
        }
        if (CheckUtil.isOverLength(payerProvinceName, 200)) {
            throw new FieldLengthException("付款方省份名称");
        }
        fieldNameList.add("relationProvinceName");
        entity.add(payerProvinceName);
        String payerCity = entityNode.elementTextTrim("payerCity");
        if (CheckUtil.isEmpty(payerCity)) {
            payerCity = EntityUtil.getStringValue(accountInfo.get(0), "cityCode");
        }
        if (CheckUtil.isOverLength(payerCity, 100)) {
            throw new FieldLengthException("付款方城市代码");
        }
        fieldNameList.add("relationCity");
        entity.add(payerCity);
        String payerCityName = entityNode.elementTextTrim("payerCityName");
        if (CheckUtil.isEmpty(payerCityName)) {
            payerCityName = EntityUtil.getStringValue(accountInfo.get(0), "cityName");
        }
        if (CheckUtil.isOverLength(payerCityName, 200)) {
            throw new FieldLengthException("付款方城市名称");
        }
        fieldNameList.add("relationCityName");
        entity.add(payerCityName);
        String currencyCode = entityNode.elementTextTrim("currencyCode");
        if (CheckUtil.isEmpty(currencyCode)) {
            currencyCode = EntityUtil.getStringValue(accountInfo.get(0), "currencyCode");
        }
        if (CheckUtil.isOverLength(currencyCode, 100)) {
            throw new FieldLengthException("币别代码");
        }
        fieldNameList.add("currencyCode");
        entity.add(currencyCode);
        String currencyName = entityNode.elementTextTrim("currencyName");
        if (CheckUtil.isEmpty(currencyName)) {
            currencyName = EntityUtil.getStringValue(accountInfo.get(0), "currencyName");
        }
        if (CheckUtil.isOverLength(currencyName, 100)) {
            throw new FieldLengthException("币别名称");
        }
        fieldNameList.add("currencyName");
        entity.add(currencyName);
        // currencyFlag is never read from the request; it always comes from the account row and is
        // then length-checked against 100.
        String currencyFlag = EntityUtil.getStringValue(accountInfo.get(0), "currencyFlag");
        if (CheckUtil.isOverLength(currencyFlag, 100)) {
            throw new FieldLengthException("币别标志");
        }
        fieldNameList.add("currencyFlag");
        entity.add(currencyFlag);

        /** 付款方信息 结束 */
        /** 收款方信息 开始 */
        String receiveAccount = entityNode.elementTextTrim("receiveAccount");
        // Receiver fields have no fallback source. Account, name, bank and deposit code must all
        // be supplied, each checked for emptiness and then length (100, 200, 500, 100).
        if (CheckUtil.isEmpty(receiveAccount)) {
            throw new FieldNullException("收款方账号");
        }
        if (CheckUtil.isOverLength(receiveAccount, 100)) {
            throw new FieldLengthException("收款方账号");
        }
        fieldNameList.add("collectAccount");
        entity.add(receiveAccount);
        String receiveName = entityNode.elementTextTrim("receiveName");
        if (CheckUtil.isEmpty(receiveName)) {
            throw new FieldNullException("收款方账户名");
        }
        if (CheckUtil.isOverLength(receiveName, 200)) {
            throw new FieldLengthException("收款方账户名");
        }
        fieldNameList.add("collectName");
        entity.add(receiveName);
        String receiveBank = entityNode.elementTextTrim("receiveBank");
        if (CheckUtil.isEmpty(receiveBank)) {
            throw new FieldNullException("收款方开户行");
        }
        if (CheckUtil.isOverLength(receiveBank, 500)) {
            throw new FieldLengthException("收款方开户行名称");
        }
        fieldNameList.add("collectBank");
        entity.add(receiveBank);
        // Here depositCode is checked only for presence and length. Unlike insertPaymentInfo, this
        // method does no sys_deposit_info lookup and no bank-type comparison.
        String depositCode = entityNode.elementTextTrim("depositCode");
        if (CheckUtil.isEmpty(depositCode)) {
            throw new FieldNullException("收款方联行号");
        }
        if (CheckUtil.isOverLength(depositCode, 100)) {
            throw new FieldLengthException("收款方联行号");
        }
        fieldNameList.add("depositCode");
        entity.add(depositCode);
        String receiveProvince = entityNode.elementTextTrim("receiveProvince");
        if (CheckUtil.isEmpty(receiveProvince)) {
            throw new FieldNullException("收款方省份代码");
        }
        if (CheckUtil.isOverLength(receiveProvince, 100)) {
            throw new FieldLengthException("收款方省份代码");
        }
        // The province code must match a sys_area_info row with this corpCode and statusCode 1.
        // That row's areaName fills receiveProvinceName when the request omits it, and the name is
        // then capped at 200.
        List<Map> provinceInfo = jdbcUtil.select(select_areaInfo, corpCode, receiveProvince);
        if (CheckUtil.isEmpty(provinceInfo)) {
            throw new BusinessException("ERROR_000010", "收款方省份不存在！");
        }
        fieldNameList.add("collectProvince");
        entity.add(receiveProvince);
        String receiveProvinceName = entityNode.elementTextTrim("receiveProvinceName");
        if (CheckUtil.isEmpty(receiveProvinceName)) {
            receiveProvinceName = EntityUtil.getStringValue(provinceInfo.get(0), "areaName");
        }
        if (CheckUtil.isOverLength(receiveProvinceName, 200)) {
            throw new FieldLengthException("收款方省份名称");
        }
        fieldNameList.add("collectProvinceName");
        entity.add(receiveProvinceName);
        String receiveCity = entityNode.elementTextTrim("receiveCity");
        if (CheckUtil.isEmpty(receiveCity)) {
            throw new FieldNullException("收款方城市代码");
        }
        if (CheckUtil.isOverLength(receiveCity, 100)) {
            throw new FieldLengthException("收款方城市代码");
        }
        // The city is looked up in the same table by areaCode alone. The query does not relate it
        // to the province found above; it only has to exist with statusCode 1 for the corporation.
        List<Map> cityInfo = jdbcUtil.select(select_areaInfo, corpCode, receiveCity);
        if (CheckUtil.isEmpty(cityInfo)) {
            throw new BusinessException("ERROR_000010", "收款方城市不存在！");
        }
        fieldNameList.add("collectCity");
        entity.add(receiveCity);
        String receiveCityName = entityNode.elementTextTrim("receiveCityName");
        if (CheckUtil.isEmpty(receiveCityName)) {
            receiveCityName = EntityUtil.getStringValue(cityInfo.get(0), "areaName");
        }
        if (CheckUtil.isOverLength(receiveCityName, 200)) {
            throw new FieldLengthException("收款方城市名称");
        }
        fieldNameList.add("collectCityName");
        entity.add(receiveCityName);
        /** 收款方信息 结束 */
        String wishTime = entityNode.elementTextTrim("wishTime");
        // wishTime is required, at most 20 characters, and must be accepted by
        // DateUtil.getDateTime. The parsed Date is stored, not the text, and unreadable text
        // raises FormatConvertException.
        if (CheckUtil.isEmpty(wishTime)) {
            throw new FieldNullException("计划支付日期！");
        }
        if (CheckUtil.isOverLength(wishTime, 20)) {
            throw new FieldLengthException("计划支付日期");
        }
        Date wt = DateUtil.getDateTime(wishTime);
        if (wt == null) {
            throw new FormatConvertException("计划支付日期");
        }
        fieldNameList.add("wishTime");
        entity.add(wt);
        // An empty canalCode is taken from the payer account row, then capped at 100 like a
        // supplied value.
        String canalCode = entityNode.elementTextTrim("canalCode");
        if (CheckUtil.isEmpty(canalCode)) {
            canalCode = EntityUtil.getStringValue(accountInfo.get(0), "canalCode").toString();
        }
        if (CheckUtil.isOverLength(canalCode, 100)) {
            throw new FieldLengthException("交易接口");
        }
        fieldNameList.add("canalCode");
        entity.add(canalCode);
        // The amount text is capped at 20 characters and parsed to a Double, which is what gets
        // stored. Example: "1200.50" is stored as 1200.5. When showMoney is empty, the original
        // text "1200.50", not the Double, is passed to MoneyUtil.toChinese, and the result must
        // fit in 200.
        String tradeMoney = entityNode.elementTextTrim("tradeMoney");
        if (CheckUtil.isEmpty(tradeMoney)) {
            throw new FieldNullException("金额");
        }
        if (CheckUtil.isOverLength(tradeMoney, 20)) {
            throw new FieldLengthException("金额");
        }
        Double checkMoney = CheckUtil.getDouble(tradeMoney);
        if (CheckUtil.isEmpty(checkMoney)) {
            throw new FormatConvertException("金额格式错误!");
        }
        fieldNameList.add("tradeMoney");
        entity.add(checkMoney);
        String showMoney = entityNode.elementTextTrim("showMoney");
        if (CheckUtil.isEmpty(showMoney)) {
            showMoney = MoneyUtil.toChinese(tradeMoney);
        }
        if (CheckUtil.isOverLength(showMoney, 200)) {
            throw new FieldLengthException("金额(大写)");
        }
        fieldNameList.add("showMoney");
        entity.add(showMoney);
        // cityFlag, urgentFlag and bankFlag are each required and must become an Integer through
        // CheckUtil.getInteger. Empty text raises FieldNullException; text that yields no Integer
        // raises BusinessException ERROR_000010. The Integer is stored, not the text.
        String cityFlag = entityNode.elementTextTrim("cityFlag");
        if (CheckUtil.isEmpty(cityFlag)) {
            throw new FieldNullException("同城异地");
        }
        Integer checkCityFlag = CheckUtil.getInteger(cityFlag);
        if (CheckUtil.isEmpty(checkCityFlag)) {
            throw new BusinessException("ERROR_000010", "同城异地参数错误！");
        }
        fieldNameList.add("cityFlag");
        entity.add(checkCityFlag);
        String urgentFlag = entityNode.elementTextTrim("urgentFlag");
        if (CheckUtil.isEmpty(urgentFlag)) {
            throw new FieldNullException("是否加急");
        }
        Integer checkUrgentFlag = CheckUtil.getInteger(urgentFlag);
        if (CheckUtil.isEmpty(checkUrgentFlag)) {
            throw new BusinessException("ERROR_000010", "是否加急参数错误！");
        }
        fieldNameList.add("urgentFlag");
        entity.add(checkUrgentFlag);
        String bankFlag = entityNode.elementTextTrim("bankFlag");
        if (CheckUtil.isEmpty(bankFlag)) {
            throw new FieldNullException("同行跨行");
        }
        Integer checkBankFlag = CheckUtil.getInteger(bankFlag);
        if (CheckUtil.isEmpty(checkBankFlag)) {
            throw new BusinessException("ERROR_000010", "同行跨行参数错误！");
        }
        fieldNameList.add("bankFlag");
        entity.add(checkBankFlag);
        // balanceFlag is optional: empty or missing text becomes "0" before parsing, so only
        // present but unreadable text produces 扣减余额参数错误.
        String balanceFlag = entityNode.elementTextTrim("balanceFlag");
        if (CheckUtil.isEmpty(balanceFlag)) {
            balanceFlag = "0";
        }
        Integer checkBalanceFlag = CheckUtil.getInteger(balanceFlag);
        if (CheckUtil.isEmpty(checkBalanceFlag)) {
            throw new BusinessException("ERROR_000010", "扣减余额参数错误!");
        }
        fieldNameList.add("balanceFlag");
        entity.add(checkBalanceFlag);
        // tradeUsage is the only free-text field here that is required; it is capped at 140.
        String tradeUsage = entityNode.elementTextTrim("tradeUsage");
        if (CheckUtil.isEmpty(tradeUsage)) {
            throw new FieldNullException("用途");
        }
        if (CheckUtil.isOverLength(tradeUsage, 140)) {
            throw new FieldLengthException("用途");
        }
        fieldNameList.add("tradeUsage");
        entity.add(tradeUsage);
        // absInfo, postScript (140) and tradeMemo (500) are only length-checked. Each is still
        // added as a column. dom4j's elementTextTrim gives null for a missing child element and an
        // empty string for a blank one, and that value is inserted as is.
        String absInfo = entityNode.elementTextTrim("absInfo");
        if (CheckUtil.isOverLength(absInfo, 140)) {
            throw new FieldLengthException("摘要");
        }
        fieldNameList.add("absInfo");
        entity.add(absInfo);

        String postScript = entityNode.elementTextTrim("postScript");
        if (CheckUtil.isOverLength(postScript, 140)) {
            throw new FieldLengthException("附言");
        }
        fieldNameList.add("postScript");
        entity.add(postScript);

        String tradeMemo = entityNode.elementTextTrim("tradeMemo");
        if (CheckUtil.isOverLength(tradeMemo, 500)) {
            throw new FieldLengthException("备注信息");
        }
        fieldNameList.add("tradeMemo");
        entity.add(tradeMemo);
        // 单据时间
        fieldNameList.add("allocateTime");
        // allocateTime is the server's clock when the row is built, separate from the requested
        // wishTime.
        entity.add(new Date());
        fieldNameList.add("allocateType");
        // allocateType comes from execute, and this method is reached only for voucher type 4,
        // with 0.
        entity.add(allocateType);
        fieldNameList.add("billType");
        // billType is fixed at 1; insertAllocateOrder writes the same constant.
        entity.add(1);
        // A missing approvalFlag becomes the string "1". Any supplied text is stored as given,
        // with no parsing and no length check, unlike the Integer flags above.
        String approvalFlag = entityNode.elementTextTrim("approvalFlag");
        if (CheckUtil.isEmpty(approvalFlag)) {
            approvalFlag = "1";
        }
        fieldNameList.add("approvalFlag");
        entity.add(approvalFlag);
        fieldNameList.add("erpFlag");
        // erpFlag 1 and billStatus 11 are constants for every row this method creates;
        // insertAllocateOrder and insertPaymentInfo write the same two values.
        entity.add(1);
        // 状态
        fieldNameList.add("billStatus");
        entity.add(11);
        // This is the only write in the method, reached only when every check above has passed;
        // the column order is the order of the adds above.
        this.insertByTableName(jdbcUtil, "bus_allocate_order", fieldNameList, entity);
    }

    /**
     * Validates and defaults exactly as insertGather does, field for field, with the same limits
     * and fallbacks, but swaps the column groups: payer data goes to collect* and receiver data to
     * relation*. Example: voucherType 5 arrives here with allocateType 1, and payerAccount is
     * stored as collectAccount. A validation change in one of the two methods usually needs the
     * same change in the other.
     */
    private void insertAllocateOrder(JdbcUtil jdbcUtil, String corpCode, Element entityNode, int allocateType) {
        List<String> fieldNameList = new ArrayList<String>();
        List<Object> entity = new ArrayList<Object>();
        fieldNameList.add("orderUUID");
        entity.add(EntityUtil.getUUID());
        fieldNameList.add("corpCode");
        entity.add(corpCode);
        /** 单位信息 开始 */
        String unitCode = entityNode.elementTextTrim("unitCode");
        // Same unit rule as insertGather: required, at most 100, then matched against
        // sys_unit_info.
        if (CheckUtil.isEmpty(unitCode)) {
            throw new FieldNullException("付款单位");
        }
        if (CheckUtil.isOverLength(unitCode, 100)) {
            throw new FieldLengthException("付款单位");
        }
        // The unit row only has to exist with statusCode 1 for the corporation; its columns are
        // not used, and unitCode is stored as allocateUnit.
        List<Map> unitInfo = jdbcUtil.select("select unitCode,unitName,parentCode from sys_unit_info " +
                "where corpCode = ? and unitCode = ? and statusCode = 1", corpCode, unitCode);
        if (unitInfo == null || unitInfo.size() <= 0) {
            throw new EntityLostException("付款单位不存在！");
        }
        fieldNameList.add("allocateUnit");
        entity.add(unitCode);
        /** 单位信息 结束 */
        String busiCode = entityNode.elementTextTrim("busiCode");
        if (CheckUtil.isEmpty(busiCode)) {
            throw new FieldNullException("业务类型");
        }
        if (CheckUtil.isOverLength(busiCode, 100)) {
            throw new FieldLengthException("业务类型");
        }
        fieldNameList.add("busiCode");
        entity.add(busiCode);
        /** 单据信息 开始 */
        String billCode = entityNode.elementTextTrim("billCode");
        // Bill code is required and capped at 100 before the duplicate count runs.
        if (CheckUtil.isEmpty(billCode)) {
            throw new FieldNullException("付款单号");
        }
        if (CheckUtil.isOverLength(billCode, 100)) {
            throw new FieldLengthException("付款单号");
        }
        // Duplicates are counted in bus_allocate_order, the table shared with insertGather. A code
        // used by either path therefore blocks both for the same corporation.
        int orderCount = jdbcUtil.count(select_order_count, corpCode, billCode);
        if (orderCount > 0) {
            throw new EntityLostException("付款单号已存在！");
        }
        fieldNameList.add("billCode");
        entity.add(billCode);
        /** 单据信息 结束 */
        /** 付款方信息 开始 */
        String payerAccount = entityNode.elementTextTrim("payerAccount");
        // Payer account is required and at most 100 characters before the v_account_dtl lookup.
        if (CheckUtil.isEmpty(payerAccount)) {
            throw new FieldNullException("付款方账号");
        }
        if (CheckUtil.isOverLength(payerAccount, 100)) {
            throw new FieldLengthException("付款方账号");
        }
        // The first account row again supplies the default for each empty payer field, plus
        // canalCode and currencyFlag.
        List<Map> accountInfo = jdbcUtil.select("select * from v_account_dtl where corpCode = ? and accountCode = ? ", corpCode, payerAccount);
        if (CheckUtil.isEmpty(accountInfo)) {
            throw new BusinessException("ERROR_000010", "付款方账号不存在！");
        }
        // Here the payer account goes into collectAccount; the following payer fields fill
        // collectName, collectBank and the collect* area columns.
        fieldNameList.add("collectAccount");
        entity.add(payerAccount);
        String payerName = entityNode.elementTextTrim("payerName");
        if (CheckUtil.isEmpty(payerName)) {
            payerName = EntityUtil.getStringValue(accountInfo.get(0), "accountName");
        }
        if (CheckUtil.isOverLength(payerName, 200)) {
            throw new FieldLengthException("付款方账户名");
        }
        fieldNameList.add("collectName");
        entity.add(payerName);
        String payerBank = entityNode.elementTextTrim("payerBank");
        if (CheckUtil.isEmpty(payerBank)) {
            payerBank = EntityUtil.getStringValue(accountInfo.get(0), "depositName");
        }
        if (CheckUtil.isOverLength(payerBank, 500)) {
            throw new FieldLengthException("付款方开户行名称");
        }
        fieldNameList.add("collectBank");
        entity.add(payerBank);
        String payerProvince = entityNode.elementTextTrim("payerProvince");
        if (CheckUtil.isEmpty(payerProvince)) {
            payerProvince = EntityUtil.getStringValue(accountInfo.get(0), "provinceCode");
        }
        if (CheckUtil.isOverLength(payerProvince, 100)) {
            throw new FieldLengthException("付款方省份代码");
        }
        fieldNameList.add("collectProvince");
        entity.add(payerProvince);
        String payerProvinceName = entityNode.elementTextTrim("payerProvinceName");
        if (CheckUtil.isEmpty(payerProvinceName)) {
            payerProvinceName = EntityUtil.getStringValue(accountInfo.get(0), "provinceName");
        }
        if (CheckUtil.isOverLength(payerProvinceName, 200)) {
            throw new FieldLengthException("付款方省份名称");
        }
        fieldNameList.add("collectProvinceName");
        entity.add(payerProvinceName);
        String payerCity = entityNode.elementTextTrim("payerCity");
        if (CheckUtil.isEmpty(payerCity)) {
            payerCity = EntityUtil.getStringValue(accountInfo.get(0), "cityCode");
        }
        if (CheckUtil.isOverLength(payerCity, 100)) {
            throw new FieldLengthException("付款方城市代码");
        }
        fieldNameList.add("collectCity");
        entity.add(payerCity);
        String payerCityName = entityNode.elementTextTrim("payerCityName");
        if (CheckUtil.isEmpty(payerCityName)) {
            payerCityName = EntityUtil.getStringValue(accountInfo.get(0), "cityName");
        }
        if (CheckUtil.isOverLength(payerCityName, 200)) {
            throw new FieldLengthException("付款方城市名称");
        }
        fieldNameList.add("collectCityName");
        entity.add(payerCityName);
        String currencyCode = entityNode.elementTextTrim("currencyCode");
        if (CheckUtil.isEmpty(currencyCode)) {
            currencyCode = EntityUtil.getStringValue(accountInfo.get(0), "currencyCode");
        }
        if (CheckUtil.isOverLength(currencyCode, 100)) {
            throw new FieldLengthException("币别代码");
        }
        fieldNameList.add("currencyCode");
        entity.add(currencyCode);
        String currencyName = entityNode.elementTextTrim("currencyName");
        if (CheckUtil.isEmpty(currencyName)) {
            currencyName = EntityUtil.getStringValue(accountInfo.get(0), "currencyName");
        }
        if (CheckUtil.isOverLength(currencyName, 100)) {
            throw new FieldLengthException("币别名称");
        }
        fieldNameList.add("currencyName");
        entity.add(currencyName);
        // currencyFlag again comes only from the account row; the request cannot set it.
        String currencyFlag = EntityUtil.getStringValue(accountInfo.get(0), "currencyFlag");
        if (CheckUtil.isOverLength(currencyFlag, 100)) {
            throw new FieldLengthException("币别标志");
        }
        fieldNameList.add("currencyFlag");
        entity.add(currencyFlag);


        /** 付款方信息 结束 */
        /** 收款方信息 开始 */
        String receiveAccount = entityNode.elementTextTrim("receiveAccount");
        // Receiver fields must all be present in the request, with no fallback, and they land in
        // the relation* columns in this method.
        if (CheckUtil.isEmpty(receiveAccount)) {
            throw new FieldNullException("收款方账号");
        }
        if (CheckUtil.isOverLength(receiveAccount, 100)) {
            throw new FieldLengthException("收款方账号");
        }
        // The receiver account becomes relationAccount, the column insertGather uses for the
        // payer.
        fieldNameList.add("relationAccount");
        entity.add(receiveAccount);
        String receiveName = entityNode.elementTextTrim("receiveName");
        if (CheckUtil.isEmpty(receiveName)) {
            throw new FieldNullException("收款方账户名");
        }
        if (CheckUtil.isOverLength(receiveName, 200)) {
            throw new FieldLengthException("收款方账户名");
        }
        fieldNameList.add("relationName");
        entity.add(receiveName);
        String receiveBank = entityNode.elementTextTrim("receiveBank");
        if (CheckUtil.isEmpty(receiveBank)) {
            throw new FieldNullException("收款方开户行");
        }
        if (CheckUtil.isOverLength(receiveBank, 500)) {
            throw new FieldLengthException("收款方开户行名称");
        }
        fieldNameList.add("relationBank");
        entity.add(receiveBank);
        // Only presence and length of depositCode are checked; there is no bank-type check in this
        // path.
        String depositCode = entityNode.elementTextTrim("depositCode");
        if (CheckUtil.isEmpty(depositCode)) {
            throw new FieldNullException("收款方联行号");
        }
        if (CheckUtil.isOverLength(depositCode, 100)) {
            throw new FieldLengthException("收款方联行号");
        }
        fieldNameList.add("depositCode");
        entity.add(depositCode);

        String receiveProvince = entityNode.elementTextTrim("receiveProvince");
        if (CheckUtil.isEmpty(receiveProvince)) {
            throw new FieldNullException("收款方省份代码");
        }
        if (CheckUtil.isOverLength(receiveProvince, 100)) {
            throw new FieldLengthException("收款方省份代码");
        }
        // Receiver province and city are each checked against sys_area_info; their areaName values
        // fill relationProvinceName and relationCityName when the request leaves them empty.
        List<Map> provinceInfo = jdbcUtil.select(select_areaInfo, corpCode, receiveProvince);
        if (CheckUtil.isEmpty(provinceInfo)) {
            throw new BusinessException("ERROR_000010", "收款方省份不存在！");
        }
        fieldNameList.add("relationProvince");
        entity.add(receiveProvince);
        String receiveProvinceName = entityNode.elementTextTrim("receiveProvinceName");
        if (CheckUtil.isEmpty(receiveProvinceName)) {
            receiveProvinceName = EntityUtil.getStringValue(provinceInfo.get(0), "areaName");
        }
        if (CheckUtil.isOverLength(receiveProvinceName, 200)) {
            throw new FieldLengthException("收款方省份名称");
        }
        fieldNameList.add("relationProvinceName");
        entity.add(receiveProvinceName);
        String receiveCity = entityNode.elementTextTrim("receiveCity");
        if (CheckUtil.isEmpty(receiveCity)) {
            throw new FieldNullException("收款方城市代码");
        }
        if (CheckUtil.isOverLength(receiveCity, 100)) {
            throw new FieldLengthException("收款方城市代码");
        }
        // The city lookup is independent of the province; any active area code for the corporation
        // passes.
        List<Map> cityInfo = jdbcUtil.select(select_areaInfo, corpCode, receiveCity);
        if (CheckUtil.isEmpty(cityInfo)) {
            throw new BusinessException("ERROR_000010", "收款方城市不存在！");
        }
        fieldNameList.add("relationCity");
        entity.add(receiveCity);
        String receiveCityName = entityNode.elementTextTrim("receiveCityName");
        if (CheckUtil.isEmpty(receiveCityName)) {
            receiveCityName = EntityUtil.getStringValue(cityInfo.get(0), "areaName");
        }
        if (CheckUtil.isOverLength(receiveCityName, 200)) {
            throw new FieldLengthException("收款方城市名称");
        }
        fieldNameList.add("relationCityName");
        entity.add(receiveCityName);
        /** 收款方信息 结束 */
        String wishTime = entityNode.elementTextTrim("wishTime");
        // wishTime needs text within 20 characters that DateUtil.getDateTime can parse; the
        // resulting Date is stored.
        if (CheckUtil.isEmpty(wishTime)) {
            throw new FieldNullException("计划支付日期！");
        }
        if (CheckUtil.isOverLength(wishTime, 20)) {
            throw new FieldLengthException("计划支付日期");
        }
        Date wt = DateUtil.getDateTime(wishTime);
        if (wt == null) {
            throw new FormatConvertException("计划支付日期");
        }
        fieldNameList.add("wishTime");
        entity.add(wt);
        String canalCode = entityNode.elementTextTrim("canalCode");
        if (CheckUtil.isEmpty(canalCode)) {
            // The fallback canalCode is the account row's value, capped at 100 like request text.
            canalCode = EntityUtil.getStringValue(accountInfo.get(0), "canalCode").toString();
        }
        if (CheckUtil.isOverLength(canalCode, 100)) {
            throw new FieldLengthException("交易接口");
        }
        fieldNameList.add("canalCode");
        entity.add(canalCode);
        String tradeMoney = entityNode.elementTextTrim("tradeMoney");
        if (CheckUtil.isEmpty(tradeMoney)) {
            throw new FieldNullException("金额");
        }
        if (CheckUtil.isOverLength(tradeMoney, 20)) {
            throw new FieldLengthException("金额");
        }
        // The amount is stored as the parsed Double, while an empty showMoney is built from the
        // unparsed request text.
        Double checkMoney = CheckUtil.getDouble(tradeMoney);
        if (CheckUtil.isEmpty(checkMoney)) {
            throw new FormatConvertException("金额格式错误!");
        }
        fieldNameList.add("tradeMoney");
        entity.add(checkMoney);
        String showMoney = entityNode.elementTextTrim("showMoney");
        if (CheckUtil.isEmpty(showMoney)) {
            showMoney = MoneyUtil.toChinese(tradeMoney);
        }
        if (CheckUtil.isOverLength(showMoney, 200)) {
            throw new FieldLengthException("金额(大写)");
        }
        fieldNameList.add("showMoney");
        entity.add(showMoney);
        String cityFlag = entityNode.elementTextTrim("cityFlag");
        if (CheckUtil.isEmpty(cityFlag)) {
            throw new FieldNullException("同城异地");
        }
        Integer checkCityFlag = CheckUtil.getInteger(cityFlag);
        if (CheckUtil.isEmpty(checkCityFlag)) {
            throw new BusinessException("ERROR_000010", "同城异地参数错误！");
        }
        fieldNameList.add("cityFlag");
        entity.add(checkCityFlag);
        String urgentFlag = entityNode.elementTextTrim("urgentFlag");
        if (CheckUtil.isEmpty(urgentFlag)) {
            throw new FieldNullException("是否加急");
        }
        Integer checkUrgentFlag = CheckUtil.getInteger(urgentFlag);
        if (CheckUtil.isEmpty(checkUrgentFlag)) {
            throw new BusinessException("ERROR_000010", "是否加急参数错误！");
        }
        fieldNameList.add("urgentFlag");
        entity.add(checkUrgentFlag);
        String bankFlag = entityNode.elementTextTrim("bankFlag");
        if (CheckUtil.isEmpty(bankFlag)) {
            throw new FieldNullException("同行跨行");
        }
        Integer checkBankFlag = CheckUtil.getInteger(bankFlag);
        if (CheckUtil.isEmpty(checkBankFlag)) {
            throw new BusinessException("ERROR_000010", "同行跨行参数错误！");
        }
        fieldNameList.add("bankFlag");
        entity.add(checkBankFlag);
        // A missing balanceFlag defaults to "0" before parsing, so only unreadable supplied text
        // is rejected.
        String balanceFlag = entityNode.elementTextTrim("balanceFlag");
        if (CheckUtil.isEmpty(balanceFlag)) {
            balanceFlag = "0";
        }
        Integer checkBalanceFlag = CheckUtil.getInteger(balanceFlag);
        if (CheckUtil.isEmpty(checkBalanceFlag)) {
            throw new BusinessException("ERROR_000010", "扣减余额参数错误!");
        }
        fieldNameList.add("balanceFlag");
        entity.add(checkBalanceFlag);
        String tradeUsage = entityNode.elementTextTrim("tradeUsage");
        if (CheckUtil.isEmpty(tradeUsage)) {
            throw new FieldNullException("用途");
        }
        if (CheckUtil.isOverLength(tradeUsage, 140)) {
            throw new FieldLengthException("用途");
        }
        fieldNameList.add("tradeUsage");
        entity.add(tradeUsage);
        String absInfo = entityNode.elementTextTrim("absInfo");
        if (CheckUtil.isOverLength(absInfo, 140)) {
            throw new FieldLengthException("摘要");
        }
        fieldNameList.add("absInfo");
        entity.add(absInfo);

        String postScript = entityNode.elementTextTrim("postScript");
        if (CheckUtil.isOverLength(postScript, 140)) {
            throw new FieldLengthException("附言");
        }
        fieldNameList.add("postScript");
        entity.add(postScript);

        String tradeMemo = entityNode.elementTextTrim("tradeMemo");
        if (CheckUtil.isOverLength(tradeMemo, 500)) {
            throw new FieldLengthException("备注信息");
        }
        fieldNameList.add("tradeMemo");
        entity.add(tradeMemo);
        // 单据时间
        fieldNameList.add("allocateTime");
        // allocateTime is the build time on the server, not wishTime.
        entity.add(new Date());
        fieldNameList.add("allocateType");
        // allocateType is 1 or 2, following voucherType 5 or 6 in execute.
        entity.add(allocateType);
        fieldNameList.add("billType");
        entity.add(1);
        // A missing approvalFlag is stored as the string "1"; supplied text is stored unchanged
        // and unchecked.
        String approvalFlag = entityNode.elementTextTrim("approvalFlag");
        if (CheckUtil.isEmpty(approvalFlag)) {
            approvalFlag = "1";
        }
        fieldNameList.add("approvalFlag");
        entity.add(approvalFlag);
        fieldNameList.add("erpFlag");
        entity.add(1);
        // 状态
        fieldNameList.add("billStatus");
        // The status constant 11 matches the other two insert paths.
        entity.add(11);
        // This is the single insert of the method and runs only after every check passed.
        this.insertByTableName(jdbcUtil, "bus_allocate_order", fieldNameList, entity);
    }

    private void insertPaymentInfo(JdbcUtil jdbcUtil, String corpCode, Element entityNode) throws BusinessException {
        List<String> fieldNameList = new ArrayList<String>();
        List<Object> entity = new ArrayList<Object>();
        fieldNameList.add("billUUID");
        entity.add(EntityUtil.getUUID());
        fieldNameList.add("corpCode");
        entity.add(corpCode);
        /** 单位信息 开始 */
        String unitCode = entityNode.elementTextTrim("unitCode");
        // The paying unit is required and at most 100 characters before the unit lookup.
        if (CheckUtil.isEmpty(unitCode)) {
            throw new FieldNullException("付款单位");
        }
        if (CheckUtil.isOverLength(unitCode, 100)) {
            throw new FieldLengthException("付款单位");
        }
        // getMapObject returns one map or null, and null means no sys_unit_info row with
        // statusCode 1 for this corporation. The map is kept because it is handed to
        // BudgetUtil.checkUnitBudget near the end.
        Map<String, Object> unitInfo = jdbcUtil.getMapObject("select unitCode,unitName,parentCode from sys_unit_info " +
                "where corpCode = ? and unitCode = ? and statusCode = 1", corpCode, unitCode);
        if (unitInfo == null) {
            throw new EntityLostException("付款单位不存在！");
        }
        fieldNameList.add("unitCode");
        entity.add(unitCode);
        /** 单位信息 结束 */
        String busiCode = entityNode.elementTextTrim("busiCode");
        if (CheckUtil.isEmpty(busiCode)) {
            throw new FieldNullException("业务类型");
        }
        if (CheckUtil.isOverLength(busiCode, 100)) {
            throw new FieldLengthException("业务类型");
        }
        fieldNameList.add("busiCode");
        entity.add(busiCode);
        /** 单据信息 开始 */
        String billCode = entityNode.elementTextTrim("billCode");
        // The bill code is required and capped at 100 before the duplicate count.
        if (CheckUtil.isEmpty(billCode)) {
            throw new FieldNullException("付款单号");
        }
        if (CheckUtil.isOverLength(billCode, 100)) {
            throw new FieldLengthException("付款单号");
        }
        // Duplicates are counted only in bus_payment_info, so an existing allocate order with the
        // same bill code does not block a payment.
        int paymentInfo = jdbcUtil.count(select_payment_count, corpCode, billCode);
        if (paymentInfo > 0) {
            throw new EntityLostException("付款单号已存在！");
        }
        fieldNameList.add("billCode");
        entity.add(billCode);
        /** 单据信息 结束 */
        /** 付款方信息 开始 */
        String payerAccount = entityNode.elementTextTrim("payerAccount");
        // The payer account must be present and within 100 before the v_account_dtl lookup, whose
        // first row supplies payer defaults.
        if (CheckUtil.isEmpty(payerAccount)) {
            throw new FieldNullException("付款方账号");
        }
        if (CheckUtil.isOverLength(payerAccount, 100)) {
            throw new FieldLengthException("付款方账号");
        }
        List<Map> accountInfo = jdbcUtil.select("select * from v_account_dtl where corpCode = ? and accountCode = ? ", corpCode, payerAccount);
        if (CheckUtil.isEmpty(accountInfo)) {
            throw new BusinessException("ERROR_000010", "付款方账号不存在！");
        }
        fieldNameList.add("payerAccount");
        entity.add(payerAccount);
        String payerName = entityNode.elementTextTrim("payerName");
        if (CheckUtil.isEmpty(payerName)) {
            payerName = EntityUtil.getStringValue(accountInfo.get(0), "accountName");
        }
        if (CheckUtil.isOverLength(payerName, 200)) {
            throw new FieldLengthException("付款方账户名");
        }
        fieldNameList.add("payerName");
        entity.add(payerName);
        String payerBank = entityNode.elementTextTrim("payerBank");
        if (CheckUtil.isEmpty(payerBank)) {
            payerBank = EntityUtil.getStringValue(accountInfo.get(0), "depositName");
        }
        if (CheckUtil.isOverLength(payerBank, 500)) {
            throw new FieldLengthException("付款方开户行名称");
        }
        fieldNameList.add("payerBank");
        entity.add(payerBank);
        // payerBankType comes from the request or, when empty, from the account row's bankType,
        // and is capped at 100. It is then compared with the bankType registered for the account
        // row's own depositCode, not the request's depositCode, which belongs to the receiver.
        String payerBankType = entityNode.elementTextTrim("payerBankType");
        if (CheckUtil.isEmpty(payerBankType)) {
            payerBankType = EntityUtil.getStringValue(accountInfo.get(0), "bankType");
        }
        if (CheckUtil.isOverLength(payerBankType, 100)) {
            throw new FieldLengthException("付款方银行类型");
        }
        // The payer's deposit code is read from the account row. A null or empty result raises the
        // 联行号…未维护 error, which names that code.
        Map<String, Object> payerDepositInfo = jdbcUtil.getMapObject(select_deposit_info, EntityUtil.getStringValue(accountInfo.get(0), "depositCode"));
        if (payerDepositInfo == null || payerDepositInfo.size() <= 0) {
            throw new BusinessException("联行号" + EntityUtil.getStringValue(accountInfo.get(0), "depositCode") + "未维护！");
        }
        // The comparison is an exact, case-sensitive string match. Example: a request
        // payerBankType "X" against a registered bankType "Y" fails with 付款方银行类别与开户行不一致; the
        // checked value is the one stored.
        if (!payerBankType.equals(EntityUtil.getStringValue(payerDepositInfo, "bankType"))) {
            throw new BusinessException("付款方银行类别与开户行不一致！");
        }
        fieldNameList.add("payerBankType");
        entity.add(payerBankType);

        String payerProvince = entityNode.elementTextTrim("payerProvince");
        if (CheckUtil.isEmpty(payerProvince)) {
            payerProvince = EntityUtil.getStringValue(accountInfo.get(0), "provinceCode");
        }
        if (CheckUtil.isOverLength(payerProvince, 100)) {
            throw new FieldLengthException("付款方省份代码");
        }
        fieldNameList.add("payerProvince");
        entity.add(payerProvince);
        String payerProvinceName = entityNode.elementTextTrim("payerProvinceName");
        if (CheckUtil.isEmpty(payerProvinceName)) {
            payerProvinceName = EntityUtil.getStringValue(accountInfo.get(0), "provinceName");
        }
        if (CheckUtil.isOverLength(payerProvinceName, 200)) {
            throw new FieldLengthException("付款方省份名称");
        }
        fieldNameList.add("payerProvinceName");
        entity.add(payerProvinceName);
        String payerCity = entityNode.elementTextTrim("payerCity");
        if (CheckUtil.isEmpty(payerCity)) {
            payerCity = EntityUtil.getStringValue(accountInfo.get(0), "cityCode");
        }
        if (CheckUtil.isOverLength(payerCity, 100)) {
            throw new FieldLengthException("付款方城市代码");
        }
        fieldNameList.add("payerCity");
        entity.add(payerCity);
        String payerCityName = entityNode.elementTextTrim("payerCityName");
        if (CheckUtil.isEmpty(payerCityName)) {
            payerCityName = EntityUtil.getStringValue(accountInfo.get(0), "cityName");
        }
        if (CheckUtil.isOverLength(payerCityName, 200)) {
            throw new FieldLengthException("付款方城市名称");
        }
        fieldNameList.add("payerCityName");
        entity.add(payerCityName);
        String currencyCode = entityNode.elementTextTrim("currencyCode");
        if (CheckUtil.isEmpty(currencyCode)) {
            currencyCode = EntityUtil.getStringValue(accountInfo.get(0), "currencyCode");
        }
        if (CheckUtil.isOverLength(currencyCode, 100)) {
            throw new FieldLengthException("币别代码");
        }
        fieldNameList.add("currencyCode");
        entity.add(currencyCode);
        String currencyName = entityNode.elementTextTrim("currencyName");
        if (CheckUtil.isEmpty(currencyName)) {
            currencyName = EntityUtil.getStringValue(accountInfo.get(0), "currencyName");
        }
        if (CheckUtil.isOverLength(currencyName, 100)) {
            throw new FieldLengthException("币别名称");
        }
        fieldNameList.add("currencyName");
        entity.add(currencyName);
        String currencyFlag = EntityUtil.getStringValue(accountInfo.get(0), "currencyFlag");
        if (CheckUtil.isOverLength(currencyFlag, 100)) {
            throw new FieldLengthException("币别标志");
        }
        fieldNameList.add("currencyFlag");
        entity.add(currencyFlag);

        /** 付款方信息 结束 */
        /** 收款方信息 开始 */
        String receiveAccount = entityNode.elementTextTrim("receiveAccount");
        // Receiver fields are mandatory with no fallback, as in the other paths, and go into the
        // receive* columns.
        if (CheckUtil.isEmpty(receiveAccount)) {
            throw new FieldNullException("收款方账号");
        }
        if (CheckUtil.isOverLength(receiveAccount, 100)) {
            throw new FieldLengthException("收款方账号");
        }
        fieldNameList.add("receiveAccount");
        entity.add(receiveAccount);
        String receiveName = entityNode.elementTextTrim("receiveName");
        if (CheckUtil.isEmpty(receiveName)) {
            throw new FieldNullException("收款方账户名");
        }
        if (CheckUtil.isOverLength(receiveName, 200)) {
            throw new FieldLengthException("收款方账户名");
        }
        fieldNameList.add("receiveName");
        entity.add(receiveName);
        String receiveBank = entityNode.elementTextTrim("receiveBank");
        if (CheckUtil.isEmpty(receiveBank)) {
            throw new FieldNullException("收款方开户行");
        }
        if (CheckUtil.isOverLength(receiveBank, 500)) {
            throw new FieldLengthException("收款方开户行名称");
        }
        fieldNameList.add("receiveBank");
        entity.add(receiveBank);
        String depositCode = entityNode.elementTextTrim("depositCode");
        if (CheckUtil.isEmpty(depositCode)) {
            throw new FieldNullException("收款方联行号");
        }
        if (CheckUtil.isOverLength(depositCode, 100)) {
            throw new FieldLengthException("收款方联行号");
        }
        fieldNameList.add("depositCode");
        entity.add(depositCode);

        // receiveBankType is required here, with no default from any table, and capped at 100.
        String receiveBankType = entityNode.elementTextTrim("receiveBankType");
        if (CheckUtil.isEmpty(receiveBankType)) {
            throw new FieldNullException("收款方银行类型");
        }
        if (CheckUtil.isOverLength(receiveBankType, 100)) {
            throw new FieldLengthException("收款方银行类型");
        }
        // The registered bank type is looked up by the request's depositCode, which has just been
        // checked for presence and length. A missing row stops the request with 联行号…未维护.
        Map<String, Object> payeeDepositInfo = jdbcUtil.getMapObject(select_deposit_info, depositCode);
        if (payeeDepositInfo == null || payeeDepositInfo.size() <= 0) {
            throw new BusinessException("联行号" + depositCode + "未维护！");
        }
        // The request's receiveBankType must equal the registered bankType exactly before it is
        // stored.
        if (!receiveBankType.equals(EntityUtil.getStringValue(payeeDepositInfo, "bankType"))) {
            throw new BusinessException("收款方银行类别与开户行不一致！");
        }
        fieldNameList.add("receiveBankType");
        entity.add(receiveBankType);

        // Province and city must each exist in sys_area_info with statusCode 1 for the
        // corporation; their areaName values fill receiveProvinceName and receiveCityName when the
        // request omits them.
        String receiveProvince = entityNode.elementTextTrim("receiveProvince");
        if (CheckUtil.isEmpty(receiveProvince)) {
            throw new FieldNullException("收款方省份代码");
        }
        if (CheckUtil.isOverLength(receiveProvince, 100)) {
            throw new FieldLengthException("收款方省份代码");
        }
        List<Map> provinceInfo = jdbcUtil.select(select_areaInfo, corpCode, receiveProvince);
        if (CheckUtil.isEmpty(provinceInfo)) {
            throw new BusinessException("ERROR_000010", "收款方省份不存在！");
        }
        fieldNameList.add("receiveProvince");
        entity.add(receiveProvince);
        String receiveProvinceName = entityNode.elementTextTrim("receiveProvinceName");
        if (CheckUtil.isEmpty(receiveProvinceName)) {
            receiveProvinceName = EntityUtil.getStringValue(provinceInfo.get(0), "areaName");
        }
        if (CheckUtil.isOverLength(receiveProvinceName, 200)) {
            throw new FieldLengthException("收款方省份名称");
        }
        fieldNameList.add("receiveProvinceName");
        entity.add(receiveProvinceName);
        String receiveCity = entityNode.elementTextTrim("receiveCity");
        if (CheckUtil.isEmpty(receiveCity)) {
            throw new FieldNullException("收款方城市代码");
        }
        if (CheckUtil.isOverLength(receiveCity, 100)) {
            throw new FieldLengthException("收款方城市代码");
        }
        List<Map> cityInfo = jdbcUtil.select(select_areaInfo, corpCode, receiveCity);
        if (CheckUtil.isEmpty(cityInfo)) {
            throw new BusinessException("ERROR_000010", "收款方城市不存在！");
        }
        fieldNameList.add("receiveCity");
        entity.add(receiveCity);
        String receiveCityName = entityNode.elementTextTrim("receiveCityName");
        if (CheckUtil.isEmpty(receiveCityName)) {
            receiveCityName = EntityUtil.getStringValue(cityInfo.get(0), "areaName");
        }
        if (CheckUtil.isOverLength(receiveCityName, 200)) {
            throw new FieldLengthException("收款方城市名称");
        }
        fieldNameList.add("receiveCityName");
        entity.add(receiveCityName);
        /** 收款方信息 结束 */
        String wishTime = entityNode.elementTextTrim("wishTime");
        // wishTime is required, within 20 characters and parseable. The raw text is reused later
        // for the budget call, while the parsed Date is stored.
        if (CheckUtil.isEmpty(wishTime)) {
            throw new FieldNullException("计划支付日期！");
        }
        if (CheckUtil.isOverLength(wishTime, 20)) {
            throw new FieldLengthException("计划支付日期");
        }
        Date wt = DateUtil.getDateTime(wishTime);
        if (wt == null) {
            throw new FormatConvertException("计划支付日期");
        }
        fieldNameList.add("wishTime");
        entity.add(wt);
        // An empty canalCode falls back to the account row's value and is then capped at 100.
        String canalCode = entityNode.elementTextTrim("canalCode");
        if (CheckUtil.isEmpty(canalCode)) {
            canalCode = EntityUtil.getStringValue(accountInfo.get(0), "canalCode");
        }
        if (CheckUtil.isOverLength(canalCode, 100)) {
            throw new FieldLengthException("交易接口");
        }
        fieldNameList.add("canalCode");
        entity.add(canalCode);
        String tradeMoney = entityNode.elementTextTrim("tradeMoney");
        if (CheckUtil.isEmpty(tradeMoney)) {
            throw new FieldNullException("金额");
        }
        if (CheckUtil.isOverLength(tradeMoney, 20)) {
            throw new FieldLengthException("金额");
        }
        // The parsed Double is stored and also passed to the budget call below. An empty showMoney
        // is derived from the raw amount text.
        Double checkMoney = CheckUtil.getDouble(tradeMoney);
        if (CheckUtil.isEmpty(checkMoney)) {
            throw new FormatConvertException("金额格式错误!");
        }
        fieldNameList.add("tradeMoney");
        entity.add(checkMoney);
        String showMoney = entityNode.elementTextTrim("showMoney");
        if (CheckUtil.isEmpty(showMoney)) {
            showMoney = MoneyUtil.toChinese(tradeMoney);
        }
        if (CheckUtil.isOverLength(showMoney, 200)) {
            throw new FieldLengthException("金额(大写)");
        }
        fieldNameList.add("showMoney");
        entity.add(showMoney);
        // cityFlag, urgentFlag and bankFlag follow the same rule as in the allocate-order paths:
        // required text that must become an Integer.
        String cityFlag = entityNode.elementTextTrim("cityFlag");
        if (CheckUtil.isEmpty(cityFlag)) {
            throw new FieldNullException("同城异地");
        }
        Integer checkCityFlag = CheckUtil.getInteger(cityFlag);
        if (CheckUtil.isEmpty(checkCityFlag)) {
            throw new BusinessException("ERROR_000010", "同城异地参数错误！");
        }
        fieldNameList.add("cityFlag");
        entity.add(checkCityFlag);
        String urgentFlag = entityNode.elementTextTrim("urgentFlag");
        if (CheckUtil.isEmpty(urgentFlag)) {
            throw new FieldNullException("是否加急");
        }
        Integer checkUrgentFlag = CheckUtil.getInteger(urgentFlag);
        if (CheckUtil.isEmpty(checkUrgentFlag)) {
            throw new BusinessException("ERROR_000010", "是否加急参数错误！");
        }
        fieldNameList.add("urgentFlag");
        entity.add(checkUrgentFlag);
        String bankFlag = entityNode.elementTextTrim("bankFlag");
        if (CheckUtil.isEmpty(bankFlag)) {
            throw new FieldNullException("同行跨行");
        }
        Integer checkBankFlag = CheckUtil.getInteger(bankFlag);
        if (CheckUtil.isEmpty(checkBankFlag)) {
            throw new BusinessException("ERROR_000010", "同行跨行参数错误！");
        }
        fieldNameList.add("bankFlag");
        entity.add(checkBankFlag);
        // privateFlag is required and must become an Integer; no other insert path reads it.
        String privateFlag = entityNode.elementTextTrim("privateFlag");
        if (CheckUtil.isEmpty(privateFlag)) {
            throw new FieldNullException("对公对私");
        }
        Integer checkPrivateFlag = CheckUtil.getInteger(privateFlag);
        if (CheckUtil.isEmpty(checkPrivateFlag)) {
            throw new BusinessException("ERROR_000010", "对公对私参数错误！");
        }
        fieldNameList.add("privateFlag");
        entity.add(checkPrivateFlag);
        // A missing balanceFlag becomes "0" before parsing, as in the other paths.
        String balanceFlag = entityNode.elementTextTrim("balanceFlag");
        if (CheckUtil.isEmpty(balanceFlag)) {
            balanceFlag = "0";
        }
        Integer checkBalanceFlag = CheckUtil.getInteger(balanceFlag);
        if (CheckUtil.isEmpty(checkBalanceFlag)) {
            throw new BusinessException("ERROR_000010", "扣减余额参数错误!");
        }
        fieldNameList.add("balanceFlag");
        entity.add(checkBalanceFlag);
        // tradeUsage is required within 140; absInfo, postScript and tradeMemo below are only
        // length-checked (140, 140, 500) and stored even when null or empty.
        String tradeUsage = entityNode.elementTextTrim("tradeUsage");
        if (CheckUtil.isEmpty(tradeUsage)) {
            throw new FieldNullException("用途");
        }
        if (CheckUtil.isOverLength(tradeUsage, 140)) {
            throw new FieldLengthException("用途");
        }
        fieldNameList.add("tradeUsage");
        entity.add(tradeUsage);
        String absInfo = entityNode.elementTextTrim("absInfo");
        if (CheckUtil.isOverLength(absInfo, 140)) {
            throw new FieldLengthException("摘要");
        }
        fieldNameList.add("absInfo");
        entity.add(absInfo);

        String postScript = entityNode.elementTextTrim("postScript");
        if (CheckUtil.isOverLength(postScript, 140)) {
            throw new FieldLengthException("附言");
        }
        fieldNameList.add("postScript");
        entity.add(postScript);

        String tradeMemo = entityNode.elementTextTrim("tradeMemo");
        if (CheckUtil.isOverLength(tradeMemo, 500)) {
            throw new FieldLengthException("备注信息");
        }
        fieldNameList.add("tradeMemo");
        entity.add(tradeMemo);
        // userCode is required but has no length check. It is added to the lists only after the
        // budget call, so the column order is subjectCode, then userCode.
        String userCode = entityNode.elementTextTrim("userCode");
        if (CheckUtil.isEmpty(userCode)) {
            throw new FieldNullException("制单人员");
        }
        // subjectCode has no emptiness or length check. It goes to BudgetUtil.checkUnitBudget with
        // the unit map, the raw wishTime text and the parsed amount. The call runs after every
        // other field has passed, so an exception from it stops the method before the insert.
        String subjectCode = entityNode.elementTextTrim("subjectCode");
        BudgetUtil.checkUnitBudget(jdbcUtil, corpCode, unitInfo, subjectCode, wishTime, checkMoney);
        fieldNameList.add("subjectCode");
        entity.add(subjectCode);
        fieldNameList.add("userCode");
        entity.add(userCode);
        // 单据时间
        fieldNameList.add("createTime");
        // createTime is the server time when the row is built; this table has no allocateTime.
        entity.add(new Date());
        // A missing approvalFlag becomes the string "1"; supplied text is stored unchanged and
        // unchecked.
        String approvalFlag = entityNode.elementTextTrim("approvalFlag");
        if (CheckUtil.isEmpty(approvalFlag)) {
            approvalFlag = "1";
        }
        fieldNameList.add("approvalFlag");
        entity.add(approvalFlag);
        // erpFlag 1 and billStatus 11 match the constants written by both allocate-order paths.
        fieldNameList.add("erpFlag");
        entity.add(1);
        // 状态
        fieldNameList.add("billStatus");
        entity.add(11);
        // This is the only write of the method, after every check and the budget call have passed.
        this.insertByTableName(jdbcUtil, "bus_payment_info", fieldNameList, entity);
    }

}
