/*
 * Turns pending payment bills into payment instructions on each scheduled run. business passes the
 * current trade date to parsePaymentInfo, which selects bills in status 50 that are due by that
 * date, and handles each one in its own Spring transaction. A bill that carries a signed envelope
 * is first checked against its payer account, receiver account, amount and wish time; a mismatch
 * sets status 55. Bills with balanceFlag 1 first get a fund allocation order from
 * createAllocateOrder, and a later run creates their instruction once that order reaches status
 * 100. createBisExcInfoAndDetail sets the source bill to status 60 and inserts the bis_exc header
 * and any bis_exc_dtl rows. All SQL runs through a lazily fetched JdbcUtil.
 */
package com.platform.scheduler.task;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.util.Signature;

import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.JdbcUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.MoneyUtil;
import com.platform.toolkit.PlatformUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class PaymentTask extends BaseTask {

    /**
     * Filled on first use by getJdbcUtil; code should go through that getter rather than read this
     * field directly.
     */
    private JdbcUtil jdbcUtil;

    /**
     * Picks bills by status and by wishTime on or before the given trade date. parsePaymentInfo
     * may append a bankFlag/amount filter, so this text must keep ending in a WHERE clause.
     */
    private static final String select_payment_info = "select * from cms_payment_info where billStatus=? and wishTime <=?";
    private static final String select_payment_detail = "select * from cms_payment_detail where corpCode=? and billCode=?";
    private static final String select_allocate_order = "select billCode,billStatus from bus_allocate_order where corpCode=? and orderUUID=?";
    private static final String select_account_info = "select * from cms_account_info where corpCode=? and accountCode=?";
    private static final String select_collect_relation = "select * from bus_collect_relation where corpCode=? and relationAccount=?";
    private static final String select_cert_encryp = "select a.envelope from cms_cert_encryp a where a.corpCode=? and a.billUUID=?";

    /**
     * Each update_*_info/order statement sets status and serialID on one source table; voucherType
     * selects which one (1 payment, 2 summary, 3 salary, 4–6 allocate order, 7 budget allocate).
     */
    private static final String update_payment_info = "update bus_payment_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
    private static final String update_summary_info = "update bus_summary_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
    private static final String update_salary_info = "update bus_salary_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
    private static final String update_allocate_order = "update bus_allocate_order set billStatus=?,serialID=? where orderUUID=? and corpCode=?";
    private static final String update_summary_detail = "update bus_summary_detail set billStatus=?,serialID=? where detailUUID=? and billCode=? and corpCode=?";
    private static final String update_salary_detail = "update bus_salary_detail set billStatus=?,serialID=? where detailUUID=? and billCode=? and corpCode=?";
    private static final String update_budget_allocate = "update bgt_budget_allocate set billStatus=?,serialID=? where billUUID=? and corpCode=?";

    /**
     * These write the allocation order key back onto the source bill, so that later runs can find
     * the order instead of creating another.
     */
    private static final String update_payment_allocate = "update bus_payment_info set allocateUUID=? where billUUID=? and corpCode=?";
    private static final String update_salary_allocate = "update bus_salary_info set allocateUUID=? where billUUID=? and corpCode=?";
    private static final String update_summary_allocate = "update bus_summary_info set allocateUUID=? where billUUID=? and corpCode=?";

    @Override
    public void business() throws Exception {
        // The trade date is parsed as an Integer to match the integer wishTime comparison; a
        // non-numeric value throws from here before any bill is read.
        this.parsePaymentInfo(Integer.valueOf(DateUtil.getTranDate()));
    }

    /**
     * Synchronized on the task instance, so two triggers of the same instance never process the
     * same batch at once.
     */
    private synchronized void parsePaymentInfo(Integer wishTime) {
        String sql = select_payment_info;
        int currentHourMinute = DateUtil.getCurrentHourMinute();
        // Outside the bank settlement window (from getBankSettleBegin to getBankSettleEnd, both
        // inclusive), only bills with bankFlag 0, or bankFlag 1 below the settle amount, are
        // picked. Inside the window every due bill qualifies.
        if (currentHourMinute < PlatformUtil.getBankSettleBegin() || currentHourMinute > PlatformUtil.getBankSettleEnd())
            sql = sql + " and (bankFlag = 0 or (bankFlag = 1 and tradeMoney < " + PlatformUtil.getBankSettleMoney() + "))";
        // Bills stay in status 50 until processed, so bills skipped here or left waiting are
        // picked again on every later run.
        List<Map<String, Object>> paymentInfoList = this.getJdbcUtil().select(sql, 50, wishTime);
        if (paymentInfoList != null && paymentInfoList.size() > 0) {
            // The transaction manager is fetched only when there is at least one bill to process.
            PlatformTransactionManager transactionManager = (PlatformTransactionManager) ContextUtil.getBean("transactionManager");
            for (Map<String, Object> paymentMap : paymentInfoList){
                // 每张单据在一个事务中处理，处理失败时回滚该单据已做的更新
                TransactionStatus status = transactionManager.getTransaction(new DefaultTransactionDefinition());
                try {
                    String billUUID = EntityUtil.getStringValue(paymentMap, "billUUID");
                    String corpCode = EntityUtil.getStringValue(paymentMap, "corpCode");

                    // Only bills that have a row in cms_cert_encryp are signature-checked; bills
                    // without one go straight to the balanceFlag routing.
                    Map<String, Object> certMap = this.getJdbcUtil().getMapObject(select_cert_encryp, corpCode, billUUID);
                    if (certMap != null) {
                        String envelope = EntityUtil.getStringValue(certMap, "envelope");
                        // Signed text is payerAccount, then receiveAccount only for voucherType 1,
                        // then the amount with two decimals, then wishTime. For example, payer P,
                        // receiver R and amount 1234.5 give P + R + "1234.50" + wishTime.
                        StringBuffer originalText = new StringBuffer();
                        originalText.append(EntityUtil.getStringValue(paymentMap, "payerAccount"));
                        int voucherType = EntityUtil.getIntegerValue(paymentMap, "voucherType");
                        if (voucherType == 1)
                            originalText.append(EntityUtil.getStringValue(paymentMap, "receiveAccount"));
                        DecimalFormat df = new DecimalFormat("0.00");
                        String money = df.format(EntityUtil.getDoubleValue(paymentMap, "tradeMoney"));
                        originalText.append(money);
                        originalText.append(EntityUtil.getStringValue(paymentMap, "wishTime"));
                        // certVerify returns null for an invalid signer or a parse failure, so
                        // equals fails and the bill is treated as a mismatch.
                        String decryptData = this.certVerify(envelope);
                        if (!originalText.toString().equals(decryptData)) {
                            if (voucherType == 1) {
                                // Mismatched bills get status 55 and a null serialID. Only
                                // voucherTypes 1 to 3 are updated; any other type is skipped with
                                // no status change.
                                this.getJdbcUtil().execute(update_payment_info, 55, null, billUUID, corpCode);
                            } else if (voucherType == 2) {
                                this.getJdbcUtil().execute(update_summary_info, 55, null, billUUID, corpCode);
                            } else if (voucherType == 3) {
                                this.getJdbcUtil().execute(update_salary_info, 55, null, billUUID, corpCode);
                            }
                            // continue still runs the finally block, so the status 55 update is
                            // committed before the next bill.
                            continue;
                        }
                    }

                    // 判断是否是内部账户付款单据，是则先生成资金下拨单据，下拨完成后再生成支付指令
                    int balanceFlag = EntityUtil.getIntegerValue(paymentMap, "balanceFlag");
                    // Internal-account bills go through two runs. The first run creates the
                    // allocation order and records its key. Later runs create the instruction only
                    // once that order has status 100.
                    if (balanceFlag == 1) {
                        String allocateUUID = (String)paymentMap.get("allocateUUID");
                        if (CheckUtil.isEmpty(allocateUUID)) {
                            this.createAllocateOrder(paymentMap);
                        } else {
                            // If the recorded order is not found exactly once, or is not yet at
                            // status 100, nothing changes and the bill waits for a later run.
                            List<Map<String, Object>> allocateOrderList = this.getJdbcUtil().select(select_allocate_order, corpCode, allocateUUID);
                            if (allocateOrderList != null && allocateOrderList.size() == 1) {
                                Map<String, Object> allocateOrderMap = allocateOrderList.get(0);
                                int billStatus = EntityUtil.getIntegerValue(allocateOrderMap, "billStatus");
                                if (billStatus == 100)
                                    this.createBisExcInfoAndDetail(paymentMap);
                            }
                        }
                    } else {
                        this.createBisExcInfoAndDetail(paymentMap);
                    }
                } catch (Exception e) {
                    // Marking the status rollback-only makes the commit in finally roll back
                    // instead, so none of this bill's partial updates or inserts are kept. The
                    // exception is swallowed and the loop moves on to the next bill.
                    status.setRollbackOnly();
                    System.out.println("单据：" + EntityUtil.getStringValue(paymentMap, "billCode") + "处理失败，请检查字段信息！");
                    e.printStackTrace();
                } finally {
                    // Every iteration ends here, whether it succeeded, continued, or failed;
                    // Spring turns this into a rollback when the status was marked rollback-only.
                    transactionManager.commit(status);
                }
            }
        }
    }

    /**
     * 若是内部账户付款单据，则生成资金下拨单据，并将下拨单据主键回写到源单据
     * @param dataMap 原单据信息
     */
    public void createAllocateOrder(Map<String, Object> dataMap) {
        // The payer account is the child account; its collecting master account is looked up
        // through bus_collect_relation.
        String billUUID = EntityUtil.getStringValue(dataMap, "billUUID");
        String corpCode = EntityUtil.getStringValue(dataMap, "corpCode");
        String billCode = EntityUtil.getStringValue(dataMap, "billCode");
        String relationAccount = EntityUtil.getStringValue(dataMap, "payerAccount");
        String collectAccount = this.getCollectAccount(corpCode, relationAccount);
        double tradeMoney = EntityUtil.getDoubleValue(dataMap, "tradeMoney");

        LogUtil.writeTrade(corpCode, billCode, "机构号：" + corpCode + "，子账户：" + relationAccount + "内部账号付款，生成资金下拨单据，查找主账号:" + collectAccount);
        // The request track is written before any validation, so a failed request leaves both a
        // request entry and a failure entry.
        PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请下拨", "向主账号申请下拨", null);
        // Each early return leaves allocateUUID empty and the bill in status 50, so the next run
        // tries again and writes new track entries.
        if (CheckUtil.isEmpty(collectAccount)) {
            PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：未找到[" + relationAccount + "]的主账号！", null);
            LogUtil.writeTrade(corpCode, billCode, "内部账号付款，生成资金下拨单据，未找到[" + relationAccount + "]的主账号！");
            return;
        } else if (CheckUtil.isNotEmpty(collectAccount)) {
            // A disabled account and a missing or duplicated account row are reported the same
            // way, because getAccountInfo returns null unless exactly one row matches.
            Map<String, Object> collectAccountMap = this.getAccountInfo(corpCode, collectAccount);
            Map<String, Object> relationAccountMap = this.getAccountInfo(corpCode, relationAccount);
            Map<String, Object> internalBalanceMap = this.getInternalBalance(corpCode, relationAccount);

            // All three checks run before returning, so every missing piece is tracked in one
            // pass.
            if (collectAccountMap == null) {
                PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：[" + collectAccount + "]主账号已被禁用！", null);
                LogUtil.writeTrade(corpCode, billCode, "内部账号付款，生成资金下拨单据，[" + collectAccount + "]主账号已被禁用！");
            }
            if (relationAccountMap == null) {
                PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：[" + relationAccount + "]子账号已被禁用！", null);
                LogUtil.writeTrade(corpCode, billCode, "内部账号付款，生成资金下拨单据，[" + relationAccount + "]子账号已被禁用！");
            }
            if (internalBalanceMap == null) {
                PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：[" + relationAccount + "]尚未维护内部账号信息！", null);
                LogUtil.writeTrade(corpCode, billCode, "内部账号付款，生成资金下拨单据，[" + relationAccount + "]尚未维护内部账号信息！");
            }
            if (collectAccountMap == null || relationAccountMap == null || internalBalanceMap == null)
                return;

            // The balance comes from the latest bus_internal_balance row for the internal account
            // linked to the child account.
            double internalMoney = EntityUtil.getDoubleValue(internalBalanceMap, "tradeMoney");
            String internalAccount = EntityUtil.getStringValue(internalBalanceMap, "accountCode");

            // 校验内部账户是否允许透支
            Integer overdrawFlag = EntityUtil.getIntegerValue(internalBalanceMap, "overdrawFlag");
            // checkBalance is the balance left after this payment. A negative value means the
            // payment needs overdraft.
            double checkBalance = internalMoney - tradeMoney;
            // When overdraft is not allowed (flag 0), any shortfall rejects the request; an exact
            // zero balance still passes.
            if (0 == overdrawFlag.intValue()) {
                if (checkBalance < 0) {
                    LogUtil.writeTrade(corpCode, billCode, relationAccount + "对应内部账户禁止透支");
                    PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：" + relationAccount + "对应内部账户[" + internalAccount + "]禁止透支", null);
                    return;
                }
            } else {
                // 校验内部账户的透支额度是否足够，足够则扣减透支额度
                Double overdrawMoney = EntityUtil.getDoubleValue(internalBalanceMap, "overdrawMoney");
                // A missing overdraft limit counts as zero, so any shortfall then fails.
                if (overdrawMoney == null)
                    overdrawMoney = 0d;
                if (checkBalance < 0) {
                    // Example: balance 100, payment 150 gives checkBalance -50. A limit of 80
                    // leaves 30, so the request passes. A limit of 40 leaves -10, so it fails.
                    Double checkOverdrawAmt = checkBalance + overdrawMoney;
                    if (checkBalance < 0 && checkOverdrawAmt < 0) {
                        LogUtil.writeTrade(corpCode, billCode, relationAccount + "对应内部账户[" + internalAccount + "]最大透支额度不足，不能生成资金下拨单据！最大透支额度为：" + overdrawMoney);
                        PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：" + relationAccount + "对应内部账户[" + internalAccount + "]最大透支额度不足，剩余透支额度为：" + overdrawMoney, null);
                        return;
                    } else if (checkBalance < 0 && checkOverdrawAmt >= 0) {
                        // Adds the negative checkBalance to overdrawMoney, lowering the remaining
                        // limit. In the example above, 80 becomes 30. This runs inside the
                        // caller's transaction, so it is undone if a later step throws.
                        String update_internal_info = "UPDATE bus_internal_info SET overdrawMoney = overdrawMoney+? WHERE corpCode=? and accountCode = ? ";
                        // The field is already set at this point, because the earlier lookups went
                        // through getJdbcUtil.
                        jdbcUtil.execute(update_internal_info, checkBalance, corpCode, internalAccount);
                        LogUtil.writeTrade(corpCode, billCode, relationAccount + "对应内部账户[" + internalAccount + "]更新前最大透支额度为" + overdrawMoney + "，更新后最大透支额度为：" + checkOverdrawAmt);
                    }
                }
            }

            // The two lists are parallel: the name at each index matches the value at the same
            // index, and insertByTableName relies on that pairing.
            List<String> fieldNameList = new ArrayList<>();
            List<Object> fieldInfoList = new ArrayList<>();

            // The order key combines corpCode, a UUID and a serial ID, and it is also stored as
            // the order's allocateUUID.
            String orderUUID = corpCode + "_" + EntityUtil.getUUID() + "_" + EntityUtil.createSerialID();

            fieldNameList.add("orderUUID");
            fieldInfoList.add(orderUUID);
            fieldNameList.add("corpCode");
            fieldInfoList.add(corpCode);
            fieldNameList.add("busiCode");
            // The busiCode, allocateType, billType, urgentFlag, billStatus and balanceFlag values
            // are fixed constants on every generated allocation order.
            fieldInfoList.add("4");
            fieldNameList.add("allocateUnit");
            // Collect-side fields come from the master account row and relation-side fields from
            // the child account row, so the order moves funds from master to child.
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "unitCode"));
            fieldNameList.add("allocateTime");
            fieldInfoList.add(DateUtil.getDate());
            fieldNameList.add("allocateType");
            fieldInfoList.add(1);
            fieldNameList.add("billType");
            fieldInfoList.add(0);
            fieldNameList.add("billCode");
            // The order's billCode is a fresh serial ID, separate from the one inside orderUUID.
            fieldInfoList.add(EntityUtil.createSerialID());
            fieldNameList.add("canalCode");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "canalCode"));
            fieldNameList.add("collectName");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "accountName"));
            fieldNameList.add("collectAccount");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "accountCode"));
            fieldNameList.add("collectBank");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "bankName"));
            fieldNameList.add("collectProvince");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "provCode"));
            fieldNameList.add("collectProvinceName");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "provName"));
            fieldNameList.add("collectCity");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "cityCode"));
            fieldNameList.add("collectCityName");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "cityName"));
            fieldNameList.add("relationName");
            fieldInfoList.add(EntityUtil.getStringValue(relationAccountMap, "accountName"));
            fieldNameList.add("relationAccount");
            fieldInfoList.add(EntityUtil.getStringValue(relationAccountMap, "accountCode"));
            fieldNameList.add("relationBank");
            fieldInfoList.add(EntityUtil.getStringValue(relationAccountMap, "bankName"));
            fieldNameList.add("relationProvince");
            fieldInfoList.add(EntityUtil.getStringValue(relationAccountMap, "provCode"));
            fieldNameList.add("relationProvinceName");
            fieldInfoList.add(EntityUtil.getStringValue(relationAccountMap, "provName"));
            fieldNameList.add("relationCity");
            fieldInfoList.add(EntityUtil.getStringValue(relationAccountMap, "cityCode"));
            fieldNameList.add("relationCityName");
            fieldInfoList.add(EntityUtil.getStringValue(relationAccountMap, "cityName"));
            fieldNameList.add("depositCode");
            fieldInfoList.add(EntityUtil.getStringValue(relationAccountMap, "bankCode"));
            fieldNameList.add("currencyCode");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "currencyCode"));
            fieldNameList.add("currencyName");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "currencyName"));
            fieldNameList.add("currencyFlag");
            fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "currencyFlag"));
            fieldNameList.add("wishTime");
            fieldInfoList.add(DateUtil.getDate());
            fieldNameList.add("tradeMoney");
            fieldInfoList.add(tradeMoney);
            fieldNameList.add("showMoney");
            fieldInfoList.add(this.getShowMoney(tradeMoney));
            fieldNameList.add("urgentFlag");
            fieldInfoList.add(0);
            fieldNameList.add("cityFlag");
            // cityFlag and bankFlag are 1 only when both accounts have a value and the values
            // differ.
            fieldInfoList.add(this.getCityFlag(collectAccountMap, relationAccountMap));
            fieldNameList.add("bankFlag");
            fieldInfoList.add(this.getBankFlag(collectAccountMap, relationAccountMap));
            fieldNameList.add("absInfo");
            fieldInfoList.add("");
            fieldNameList.add("tradeUsage");
            fieldInfoList.add("");
            fieldNameList.add("postScript");
            fieldInfoList.add("");
            fieldNameList.add("tradeMemo");
            fieldInfoList.add("转账支付" + EntityUtil.getStringValue(dataMap, "billCode") + "内部账号付款自动下拨单据");
            fieldNameList.add("billStatus");
            fieldInfoList.add(50);
            fieldNameList.add("balanceFlag");
            fieldInfoList.add(0);
            fieldNameList.add("allocateUUID");
            fieldInfoList.add(orderUUID);

            // 更新原单据的allocateUUID为对应的资金下拨单据主键
            int voucherType = EntityUtil.getIntegerValue(dataMap, "voucherType");
            if (voucherType == 1) {
                this.getJdbcUtil().execute(update_payment_allocate, orderUUID, EntityUtil.getStringValue(dataMap, "billUUID"), corpCode);
            } else if (voucherType == 2) {
                this.getJdbcUtil().execute(update_summary_allocate, orderUUID, EntityUtil.getStringValue(dataMap, "billUUID"), corpCode);
            } else if (voucherType == 3) {
                this.getJdbcUtil().execute(update_salary_allocate, orderUUID, EntityUtil.getStringValue(dataMap, "billUUID"), corpCode);
            }

            this.insertByTableName("bus_allocate_order", fieldNameList, fieldInfoList);
            PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请成功", "生成资金下拨单据", null);
            LogUtil.writeTrade(corpCode, billCode, "生成资金下拨单据，单据主键：" + orderUUID);
        }
    }

    private String getShowMoney(double tradeMoney) {
        // Converts the amount into its Chinese-text form for the order's showMoney column.
        return MoneyUtil.toChinese(tradeMoney);
    }

    private Integer getCityFlag(Map<String, Object> collectAccountMap, Map<String, Object> relationAccountMap) {
        String cityCode1 = EntityUtil.getStringValue(collectAccountMap, "cityCode");
        String cityCode2 = EntityUtil.getStringValue(relationAccountMap, "cityCode");

        // A null city code on either side counts as the same city (0).
        if (cityCode1 != null && cityCode2 != null && !cityCode1.equals(cityCode2))
            return 1;

        return 0;
    }

    private Integer getBankFlag(Map<String, Object> collectAccountMap, Map<String, Object> relationAccountMap) {
        String bankType1 = EntityUtil.getStringValue(collectAccountMap, "bankType");
        String bankType2 = EntityUtil.getStringValue(relationAccountMap, "bankType");

        // A null bankType on either side counts as the same bank (0).
        if (bankType1 != null && bankType2 != null && !bankType1.equals(bankType2))
            return 1;

        return 0;
    }

    private Map<String, Object> getAccountInfo(String corpCode, String accountCode) {
        List<Map<String, Object>> accountInfoList = this.getJdbcUtil().select(select_account_info, corpCode, accountCode);
        // Zero or several matching rows both return null, which createAllocateOrder reports as a
        // disabled account.
        if (accountInfoList != null && accountInfoList.size() == 1)
            return accountInfoList.get(0);
        else
            return null;
    }

    private Map<String, Object> getInternalBalance(String corpCode, String accountCode) {
        StringBuffer buffer = new StringBuffer();
        // Starts from the account association row found by bank account, then left-joins the
        // internal account settings and the latest balance. Because the joins are left joins, a
        // row can be returned even when settings or balance are missing.
        buffer.append("select a.accountCode,b.overdrawFlag,b.accountName,b.overdrawFlag,b.overdrawMoney,b.overdrawRate,c.tradeMoney,c.tradeTime ");
        buffer.append("from bus_account_associated  a ");
        buffer.append("left join bus_internal_info b on a.corpCode = b.corpCode and a.accountCode = b.accountCode ");
        buffer.append("left join (select a1.* from bus_internal_balance a1 where a1.tradeTime in ");
        // The subquery keeps the balance rows whose tradeTime equals the latest tradeTime for that
        // corpCode and account.
        buffer.append("(select max(b1.tradeTime) from bus_internal_balance b1 where b1.corpCode=a1.corpCode and b1.accountCode=a1.accountCode group by b1.accountCode)");
        buffer.append(") c on a.corpCode = c.corpCode and a.accountCode = c.accountCode ");
        buffer.append("where a.corpCode=? and a.bankAccount=?");

        List<Map<String, Object>> internalBalanceList = this.getJdbcUtil().select(buffer.toString(), corpCode, accountCode);
        // Exactly one association row is required; zero or duplicates return null and the request
        // fails with "not maintained".
        if (internalBalanceList != null && internalBalanceList.size() == 1)
            return internalBalanceList.get(0);
        else
            return null;
    }

    private String getCollectAccount(String corpCode, String accountCode) {
        List<Map<String, Object>> accountInfoList = this.getJdbcUtil().select(select_collect_relation, corpCode, accountCode);
        // Returns null unless exactly one relation row exists for the child account.
        if (accountInfoList != null && accountInfoList.size() == 1)
            return EntityUtil.getStringValue(accountInfoList.get(0), "collectAccount");
        else
            return null;
    }

    /**
     * 创建业务指令主表及其详细表内容
     */
    public void createBisExcInfoAndDetail(Map<String, Object> dataMap) {
        String billUUID = EntityUtil.getStringValue(dataMap, "billUUID");
        String corpCode = EntityUtil.getStringValue(dataMap, "corpCode");
        String billCode = EntityUtil.getStringValue(dataMap, "billCode");
        String serialID = EntityUtil.createSerialID();
        // serialID becomes the bis_exc primary key and is also written onto the source bill, which
        // links the two.
        int voucherType = EntityUtil.getIntegerValue(dataMap, "voucherType");

        // An unknown voucherType updates no source row but still gets an instruction.
        if (voucherType == 1) {
            this.getJdbcUtil().execute(update_payment_info, 60, serialID, billUUID, corpCode);
        } else if (voucherType == 2) {
            this.getJdbcUtil().execute(update_summary_info, 60, serialID, billUUID, corpCode);
        } else if (voucherType == 3) {
            this.getJdbcUtil().execute(update_salary_info, 60, serialID, billUUID, corpCode);
        } else if (voucherType == 4 || voucherType == 5 || voucherType == 6) {
            this.getJdbcUtil().execute(update_allocate_order, 60, serialID, billUUID, corpCode);
        } else if (voucherType == 7) {
            this.getJdbcUtil().execute(update_budget_allocate, 60, serialID, billUUID, corpCode);
        }

        // 创建支付指令
        this.createBisExc(dataMap, serialID, corpCode, billCode, voucherType);
        // Only summary (2) and salary (3) bills have detail lines, and those are looked up by
        // billCode rather than billUUID.
        if (voucherType == 2 || voucherType == 3) {
            // 查询明细清单
            List<Map<String, Object>> paymentDetailList = this.getJdbcUtil().select(select_payment_detail, corpCode, billCode);
            if (paymentDetailList != null && paymentDetailList.size() > 0) {
                for (Map<String, Object> paymentDetail : paymentDetailList)
                    this.createBisExcDtl(paymentDetail, serialID, corpCode, billCode, voucherType);
            }
        }
        LogUtil.writeTrade(corpCode, billCode, "生成支付指令，指令主键：" + serialID);
        // Track entries are written last, so any exception earlier leaves no "waiting" entry.
        PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "等待处理", "单据正在处理", null);
    }

    /**
     * 生成业务指令，从对应单据中获取值，按照规则转换
     */
    private void createBisExc(Map<String, Object> dataMap, String serialID, String corpCode, String billCode, int voucherType) {
        List<String> fieldNameList = new ArrayList<>();
        List<Object> fieldInfoList = new ArrayList<>();

        String payerAccount = EntityUtil.getStringValue(dataMap, "payerAccount");
        String receiveAccount = EntityUtil.getStringValue(dataMap, "receiveAccount");
        Double tradeMoney = EntityUtil.getDoubleValue(dataMap, "tradeMoney");

        // 校验信息  付款方账号+收款方账号+交易金额  MD5加密
        String verifyInfo = EntityUtil.toMD5(payerAccount + receiveAccount + String.valueOf(tradeMoney));

        fieldNameList.add("SERIAL_ID");
        fieldInfoList.add(serialID);
        fieldNameList.add("CORP_CODE");
        fieldInfoList.add(corpCode);
        fieldNameList.add("BILL_CODE");
        fieldInfoList.add(billCode);
        fieldNameList.add("BIF_CODE");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "canalCode"));
        fieldNameList.add("PAYER_ACC_NO");
        fieldInfoList.add(payerAccount);
        fieldNameList.add("PAYER_ACC_NAME");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "payerName"));
        fieldNameList.add("PAYER_BANK_NAME");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "payerBank"));
        fieldNameList.add("PAYER_PROV");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "payerProvinceName"));
        fieldNameList.add("PAYER_CITY");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "payerCityName"));
        fieldNameList.add("PAYEE_ACC_NO");
        fieldInfoList.add(receiveAccount);
        fieldNameList.add("PAYEE_NAME");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "receiveName"));
        fieldNameList.add("PAYEE_BANK");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "receiveBank"));
        fieldNameList.add("PAYEE_PROV");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "receiveProvinceName"));
        fieldNameList.add("PAYEE_CITY");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "receiveCityName"));
        fieldNameList.add("PAYEE_BANKNO");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "depositCode"));
        fieldNameList.add("URGENCY_FLAG");
        fieldInfoList.add(EntityUtil.getIntegerValue(dataMap, "urgentFlag"));
        fieldNameList.add("DIF_BANK");
        fieldInfoList.add(EntityUtil.getIntegerValue(dataMap, "bankFlag"));
        fieldNameList.add("AREA_SIGN");
        fieldInfoList.add(EntityUtil.getIntegerValue(dataMap, "cityFlag"));
        fieldNameList.add("TRADE_AMT");
        fieldInfoList.add(tradeMoney);
        fieldNameList.add("CUR_CODE");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "currencyFlag"));
        fieldNameList.add("ABS_INFO");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "absInfo"));
        fieldNameList.add("USE_FOR");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "tradeUsage"));
        fieldNameList.add("POST_SCRIPT");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "postScript"));
        fieldNameList.add("VERIFY_STR");
        fieldInfoList.add(verifyInfo);
        fieldNameList.add("VOUCHER_TYPE");
        fieldInfoList.add(voucherType);
        fieldNameList.add("VOUCHER_STAT");
        // Header and detail rows both start at VOUCHER_STAT "3", and TRANS_TIME is the insert
        // time, not wishTime.
        fieldInfoList.add("3");
        fieldNameList.add("TRANS_TIME");
        fieldInfoList.add(new Date());
        fieldNameList.add("PRIVATE_FLAG");
        fieldInfoList.add(EntityUtil.getIntegerValue(dataMap, "privateFlag"));
        String allocateUUID = (String)dataMap.get("allocateUUID");
        // BALANCE_FLAG depends on whether an allocation key is present, not on the bill's
        // balanceFlag column. For example, a bill with balanceFlag 1 and a recorded order gets 1.
        int balanceFlag = 0;
        if (CheckUtil.isNotEmpty(allocateUUID))
            balanceFlag = 1;
        fieldNameList.add("BALANCE_FLAG");
        fieldInfoList.add(balanceFlag);

        this.insertByTableName("bis_exc", fieldNameList, fieldInfoList);
    }

    /**
     * 插入业务明细资料
     */
    private void createBisExcDtl(Map<String, Object> dataMap, String serialID, String corpCode, String billCode, int voucherType) {
        List<String> fieldNameList = new ArrayList<>();
        List<Object> fieldInfoList = new ArrayList<>();

        // Each detail gets its own serial ID, which is written back to the source detail row as
        // its serialID.
        String detailID = EntityUtil.createSerialID();

        fieldNameList.add("DETAIL_ID");
        fieldInfoList.add(detailID);
        fieldNameList.add("SERIAL_ID");
        fieldInfoList.add(serialID);
        fieldNameList.add("CORP_CODE");
        fieldInfoList.add(corpCode);
        fieldNameList.add("BILL_CODE");
        fieldInfoList.add(billCode);
        fieldNameList.add("PAYEE_ACC_NO");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "accountCode"));
        fieldNameList.add("PAYEE_NAME");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "accountName"));
        fieldNameList.add("PAYEE_BANK");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "depositName"));
        fieldNameList.add("PAYEE_PROV");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "provinceName"));
        fieldNameList.add("PAYEE_CITY");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "cityName"));
        fieldNameList.add("PAYEE_BANKNO");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "depositCode"));
        fieldNameList.add("DIF_BANK");
        fieldInfoList.add(EntityUtil.getIntegerValue(dataMap, "bankFlag"));
        fieldNameList.add("AREA_SIGN");
        fieldInfoList.add(EntityUtil.getIntegerValue(dataMap, "cityFlag"));
        fieldNameList.add("TRADE_AMT");
        fieldInfoList.add(EntityUtil.getDoubleValue(dataMap, "tradeMoney"));
        fieldNameList.add("USE_FOR");
        fieldInfoList.add(EntityUtil.getStringValue(dataMap, "tradeUsage"));
        fieldNameList.add("VOUCHER_TYPE");
        fieldInfoList.add(voucherType);
        fieldNameList.add("VOUCHER_STAT");
        fieldInfoList.add("3");
        fieldNameList.add("TRANS_TIME");
        fieldInfoList.add(new Date());

        this.insertByTableName("bis_exc_dtl", fieldNameList, fieldInfoList);

        String detailUUID = EntityUtil.getStringValue(dataMap, "detailUUID");

        // Detail rows are matched by detailUUID together with billCode and corpCode; other
        // voucherTypes never reach this method.
        if (voucherType == 2) {
            this.getJdbcUtil().execute(update_summary_detail, 60, detailID, detailUUID, billCode, corpCode);
        } else if (voucherType == 3) {
            this.getJdbcUtil().execute(update_salary_detail, 60, detailID, detailUUID, billCode, corpCode);
        }
    }

    /**
     * 通用的插入方法
     */
    private void insertByTableName(String tableName, List<String> fieldNameList, List<Object> fieldInfoList) {
        // Builds a statement with one placeholder per column. For example, names a, b, c on table
        // t give "insert into t (a,b,c) values (?,?,?)". Table and column names are concatenated
        // into the SQL, so they must be fixed identifiers, while the values are bound as
        // parameters.
        StringBuffer sql = new StringBuffer();
        sql.append("insert into ");
        sql.append(tableName);
        sql.append(" (");
        for (int i = 0; i < fieldNameList.size(); i++) {
            if (i > 0)
                sql.append(",");
            sql.append(fieldNameList.get(i));
        }
        sql.append(") values (");
        for (int i = 0; i < fieldNameList.size(); i++) {
            if (i > 0)
                sql.append(",");
            sql.append("?");
        }
        sql.append(")");
        this.getJdbcUtil().execute(sql.toString(), fieldInfoList.toArray());
    }

    private JdbcUtil getJdbcUtil() {
        // The bean is looked up once per task instance and then reused.
        if (jdbcUtil == null) {
            jdbcUtil = (JdbcUtil) ContextUtil.getBean("jdbcUtil");
        }
        return jdbcUtil;
    }

    public String certVerify(String envelope) {
        Signature signKit = null;
        try {
            signKit = new Signature();
            // getBytes() with no argument uses the platform default charset. A null envelope
            // throws a NullPointerException, which is not caught here and makes the caller roll
            // back.
            byte[] base64P7SignedData = envelope.getBytes();
            // An invalid signer returns null without extracting the content.
            if (!signKit.isSignerValid(base64P7SignedData))
                return null;
            byte[] sourceData = signKit.getContentFromP7SignData(base64P7SignedData);
            // The signed content is decoded as UTF-8 for comparison with the text built in
            // parsePaymentInfo.
            return new String(sourceData, "utf-8");
        } catch (PKIException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after a caught PKI or encoding exception, so the caller sees a mismatch.
        return null;
    }

}
