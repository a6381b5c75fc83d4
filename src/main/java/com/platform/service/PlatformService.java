/*
 * Pulls pending payment bills, checks their signed envelopes, and turns each into a bank trade
 * instruction. It also serves the lookups that scheduled jobs need: corporations, channels,
 * accounts, collection policies and task definitions. A payment starts in parsePaymentInfo. It
 * reaches createBisExcInfoAndDetail either at once, or once an allocation order it created through
 * createAllocateOrder has reached status 100. createBisExcInfoAndDetail sets the bill to status
 * 60, writes bis_exc and bis_exc_dtl rows, then builds and sends the message. All state lives in
 * database tables reached through the shared jdbcUtil, and the class-level transaction lets a
 * failed send roll back every write made before it.
 */
package com.platform.service;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.util.Signature;

import com.platform.entity.BankAccount;
import com.platform.entity.BisExcDetail;
import com.platform.entity.BisExcInfo;
import com.platform.entity.CanalInfo;
import com.platform.entity.CorpInfo;
import com.platform.entity.PolicyDetail;
import com.platform.entity.PolicyInfo;
import com.platform.entity.TaskInfo;
import com.platform.scheduler.handler.UnifyHandler;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.ConfigUtil;
import com.platform.toolkit.CryptoUtil;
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("platformService")
@Transactional
public class PlatformService {
	/**
	 * The single JDBC helper behind every query, update and insert in this service.
	 */
	@Autowired
	private JdbcUtil jdbcUtil;

	// 获取支付单据
	public List<Map<String, Object>> queryPaymentInfo(Integer billStatus, Integer wishTime) {
		// Base filter: bills in the requested status whose wishTime is at or below the given
		// bound. The channel and settlement-window clauses are appended to this string below.
		String sql = "select * from cms_payment_info where billStatus=? and wishTime <=?";
		String serviceCanalCode = ConfigUtil.getConfigByName("serviceCanalCode");
		String serviceBankFlag = ConfigUtil.getConfigByName("serviceBankFlag");
		// A serviceBankFlag of "1" restricts the bills to the configured channel; any other value,
		// including a missing one, takes every channel except that one. The same switch appears in
		// the account and policy queries further down.
		if ("1".equals(serviceBankFlag)) {
			sql = sql + " and canalCode =? ";
		} else {
			sql = sql + " and canalCode <>? ";
		}
		// 获取当前时分
		int currentHourMinute = DateUtil.getCurrentHourMinute();

		// The window is inclusive: at begin or end no extra clause is added. If the window were
		// 800 to 1700 and the current value 1730, cross-bank bills (bankFlag 1) would be returned
		// only when tradeMoney is below the configured settle amount. Same-bank bills are returned
		// at any time.
		if (currentHourMinute < PlatformUtil.getBankSettleBegin() || currentHourMinute > PlatformUtil.getBankSettleEnd()) {
			sql += " and (bankFlag = 0 or (bankFlag = 1 and tradeMoney < " + PlatformUtil.getBankSettleMoney() + "))";
		}
		// Bind order must match the placeholders: billStatus, then wishTime, then channel code.
		// The settlement clause adds its amount as literal text, so it does not shift this order.
		return jdbcUtil.select(sql, billStatus, wishTime, serviceCanalCode);
	}

	// 解析签名
	public boolean parsePaymentInfo(Map<String, Object> paymentMap) {
		String billUUID = EntityUtil.getStringValue(paymentMap, "billUUID");
		String corpCode = EntityUtil.getStringValue(paymentMap, "corpCode");
		// Looks up the stored signed envelope for this bill. When no row exists, certMap is null,
		// the signature check below is skipped entirely and processing goes straight to the
		// transfer logic.
		String select_cert_encryp = "select a.envelope from cms_cert_encryp a where a.corpCode=? and a.billUUID=?";
		Map<String, Object> certMap = jdbcUtil.getMapObject(select_cert_encryp, corpCode, billUUID);
		if (certMap != null) {
			String envelope = EntityUtil.getStringValue(certMap, "envelope");
			// Rebuilds the text that was signed: payer account, then the receiving account for
			// voucher type 1 only, then the amount with two decimals, then wishTime. For example,
			// payer A, receiver B, amount 1234.5 and wishTime W give "AB1234.50W".
			StringBuffer originalText = new StringBuffer();
			originalText.append(EntityUtil.getStringValue(paymentMap, "payerAccount"));
			//vouchertype 1=支付单据、2=汇总单据、3=代发工资
			int voucherType = EntityUtil.getIntegerValue(paymentMap, "voucherType");
			if (voucherType == 1) {
				originalText.append(EntityUtil.getStringValue(paymentMap, "receiveAccount"));
			}
			// The "0.00" pattern pads and rounds the amount, so 1234.5 becomes 1234.50 and 10
			// becomes 10.00. The signed text must use this same form for the comparison to pass.
			DecimalFormat df = new DecimalFormat("0.00");	//格式化小数
			String money = df.format(EntityUtil.getDoubleValue(paymentMap, "tradeMoney"));
			originalText.append(money);
			originalText.append(EntityUtil.getStringValue(paymentMap, "wishTime"));
			// certVerify returns null when the signer is invalid or parsing fails. A null never
			// equals the rebuilt text, so such bills take the rejection path.
			String decryptData = certVerify(envelope);
			// On a mismatch, the bill row for voucher types 1 to 3 is set to status 55 and its
			// serialID is cleared. Other voucher types get no update but are still rejected by the
			// return false below.
			if (!originalText.toString().equals(decryptData)) {
				if (voucherType == 1) {
					String update_payment_info = "update bus_payment_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
					jdbcUtil.execute(update_payment_info, 55, null, billUUID, corpCode);
				} else if (voucherType == 2) {
					String update_summary_info = "update bus_summary_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
					jdbcUtil.execute(update_summary_info, 55, null, billUUID, corpCode);
				} else if (voucherType == 3) {
					String update_salary_info = "update bus_salary_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
					jdbcUtil.execute(update_salary_info, 55, null, billUUID, corpCode);
				}
				// false tells the caller that the bill was rejected. Every other path, including
				// waiting on an allocation, returns true.
				return false;
			}
		}
		// 判断balanceFlag，是否划转
		int balanceFlag = EntityUtil.getIntegerValue(paymentMap, "balanceFlag");
		// 需要划拨
		if (balanceFlag == 1) {
			// allocateUUID is set on the bill by createAllocateOrder. An empty value therefore
			// means no allocation order has been made for this bill yet.
			String allocateUUID = (String) paymentMap.get("allocateUUID");
			// First pass for a bill that needs funds moved: create the allocation order, which
			// writes its orderUUID back onto the bill. No trade instruction is created on this
			// pass.
			if (CheckUtil.isEmpty(allocateUUID)) {
				// 未申请划拨，直接创建下拨
				createAllocateOrder(paymentMap);
			} else {
				// Later passes: check the allocation order linked to the bill. Only when exactly
				// one row is found and its billStatus is 100 is the payment instruction created.
				// Otherwise nothing happens, and the bill is picked up again on a later run.
				String select_allocate_order = "select billCode,billStatus from bus_allocate_order where corpCode=? and orderUUID=?";
				List<Map<String, Object>> allocateOrderList = jdbcUtil.select(select_allocate_order, corpCode, allocateUUID);
				if (allocateOrderList != null && allocateOrderList.size() == 1) {
					Map<String, Object> allocateOrderMap = allocateOrderList.get(0);
					int billStatus = EntityUtil.getIntegerValue(allocateOrderMap, "billStatus");
					// 下拨单据已经处理成功，创建交易指令报文
					if (billStatus == 100) {
						// 创建交易指令报文
						createBisExcInfoAndDetail(paymentMap);
					}
				}
			}
		} else {
			// 不需要划拨，创建交易指令报文
			createBisExcInfoAndDetail(paymentMap);
		}
		// true here only means the bill was not rejected. It may still be waiting for its
		// allocation order to finish.
		return true;
	}

	// 生成下拨单据
	public void createAllocateOrder(Map<String, Object> dataMap) {
		String billUUID = EntityUtil.getStringValue(dataMap, "billUUID");
		String corpCode = EntityUtil.getStringValue(dataMap, "corpCode");
		String billCode = EntityUtil.getStringValue(dataMap, "billCode");
		String relationAccount = EntityUtil.getStringValue(dataMap, "payerAccount");
		// 查询子账户对应的主账号
		String collectAccount = getCollectAccount(corpCode, relationAccount);
		double tradeMoney = EntityUtil.getDoubleValue(dataMap, "tradeMoney");

		LogUtil.writeTrade(corpCode, billCode, "机构号：" + corpCode + "，子账户：" + relationAccount + "内部账号付款，生成资金下拨单据，查找主账号:" + collectAccount);
		// This track entry is written before any checks, so it appears even when the application
		// later fails.
		PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请下拨", "向主账号申请下拨，金额为：" + tradeMoney, null);

		if (CheckUtil.isNotEmpty(collectAccount)) {
			// 根据主账信息查找银行账号表，是否配置了此帐号
			Map<String, Object> collectAccountMap = getAccountInfo(corpCode, collectAccount);
			// 查询子账信息
			Map<String, Object> relationAccountMap = getAccountInfo(corpCode, relationAccount);
			// 根据机构号，银行账号 查询内部账户余额
			Map<String, Object> internalBalanceMap = getInternalBalance(corpCode, relationAccount);
			// Each missing lookup records its own failure track. The order is built only when all
			// three lookups succeeded, and the bill itself is left unchanged.
			if (collectAccountMap == null) {
				PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：主账号未找到！", null);
			}
			if (relationAccountMap == null) {
				PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：子账号未找到！", null);
			}
			if (internalBalanceMap == null) {
				PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败", "失败原因：尚未维护内部账号信息！", null);
			}

			LogUtil.writeTrade(corpCode, billCode, "内部账号付款，生成资金下拨单据，主账号:"
					+ (collectAccountMap == null ? "未找到！" : EntityUtil.getStringValue(collectAccountMap, "accountCode")));
			LogUtil.writeTrade(corpCode, billCode, "内部账号付款，生成资金下拨单据，子账号:"
					+ (relationAccountMap == null ? "未找到！" : EntityUtil.getStringValue(relationAccountMap, "accountCode")));
			LogUtil.writeTrade(corpCode, billCode, "内部账号付款，生成资金下拨单据，内部账号余额:"
					+ (internalBalanceMap == null ? "未找到！" : EntityUtil.getStringValue(internalBalanceMap, "tradeMoney")));
			// 以上条件无空易继续处理
			if (collectAccountMap != null && relationAccountMap != null && internalBalanceMap != null) {
				// 交易金额和内部账户余额比较
				double internalMoney = EntityUtil.getDoubleValue(internalBalanceMap, "tradeMoney");
				// The internal account tied to the paying bank account. Overdraft bookkeeping
				// below is applied to this account.
				String internalAccount = EntityUtil.getStringValue(internalBalanceMap, "accountCode");

				// overdrawFlag 0 means the internal balance alone must cover the trade. Any other
				// value allows the shortfall to be covered by the remaining overdraft amount
				// stored in overdrawMoney.
				Integer overdrawFlag = EntityUtil.getIntegerValue(internalBalanceMap, "overdrawFlag");
				// 剩余额度=当前内部账号余额-交易金额
				double checkBalance = internalMoney - tradeMoney;

				// 内部账户不可透支时 只校验余额
				if (0 == overdrawFlag.intValue()) {
					// For example, a balance of 100 and a trade of 150 give a checkBalance of -50.
					// With overdraft not allowed, the application stops here with a failure track.
					if (checkBalance < 0) {
						LogUtil.writeTrade(corpCode, billCode, relationAccount + "对应内部账户禁止透支，剩余额度=当前内部账号余额-交易金额(" + checkBalance + "="
								+ internalMoney + "-" + tradeMoney + ")");
						PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败",
								"失败原因：" + relationAccount + "对应内部账户[" + internalAccount + "]禁止透支", null);
						return;
					}
				} else {
					// 内部账户可透支，剩余额度=当前内部账号余额+最大透支额度-交易金额
					Double overdrawMoney = EntityUtil.getDoubleValue(internalBalanceMap, "overdrawMoney");
					// 未维护剩余透支额度按0处理
					if (overdrawMoney == null) {
						// A missing overdraft amount counts as 0, so a negative checkBalance then
						// always fails.
						overdrawMoney = 0d;
					}
					if (checkBalance < 0) {
						// Shortfall plus remaining overdraft. With checkBalance -50: an
						// overdrawMoney of 80 gives 30 and passes, while 40 gives -10 and fails. A
						// non-negative checkBalance skips all of this and leaves overdrawMoney
						// untouched.
						Double checkOverdrawAmt = checkBalance + overdrawMoney;
						if (checkBalance < 0 && checkOverdrawAmt < 0) {
							LogUtil.writeTrade(corpCode, billCode, relationAccount + "对应内部账户[" + internalAccount + "]最大透支额度不足，不能生成资金下拨单据！"
									+ "最大透支额度为：" + overdrawMoney);
							PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请失败",
									"失败原因：" + relationAccount + "对应内部账户[" + internalAccount + "]最大透支额度不足，剩余透支额度为：" + overdrawMoney, null);
							return;
						} else if (checkBalance < 0 && checkOverdrawAmt >= 0) {
							// 更新账户透支信息
							String update_internal_info = "UPDATE bus_internal_info SET overdrawMoney = overdrawMoney+? WHERE corpCode=? and accountCode = ? ";
							// Adds the negative shortfall, which consumes the overdraft. With the
							// numbers above, overdrawMoney goes from 80 + (-50) to 30. This runs
							// in the same transaction as the order insert.
							jdbcUtil.execute(update_internal_info, checkBalance, corpCode, internalAccount);
							LogUtil.writeTrade(corpCode, billCode, relationAccount + "对应内部账户[" + internalAccount + "]更新前最大透支额度为" + overdrawMoney
									+ "，更新后最大透支额度为：" + checkOverdrawAmt);
						}
					}
				}

				// Column names and values are filled in parallel; insertByTableName pairs them by
				// index, so both lists must stay the same length and in the same order.
				List<String> fieldNameList = new ArrayList<String>();
				List<Object> fieldInfoList = new ArrayList<Object>();
				// Key of the new order: the corporation code, a UUID and a serial ID joined with
				// "_". The same value is stored as the order's own allocateUUID and written back
				// onto the source bill.
				String orderUUID = corpCode + "_" + EntityUtil.getUUID() + "_" + EntityUtil.createSerialID();

				fieldNameList.add("orderUUID");
				fieldInfoList.add(orderUUID);

				fieldNameList.add("corpCode");
				fieldInfoList.add(corpCode);

				fieldNameList.add("busiCode");
				fieldInfoList.add("4");

				fieldNameList.add("allocateUnit");
				fieldInfoList.add(EntityUtil.getStringValue(collectAccountMap, "unitCode"));

				fieldNameList.add("allocateTime");
				fieldInfoList.add(DateUtil.getDate());

				fieldNameList.add("allocateType");
				fieldInfoList.add(1);

				fieldNameList.add("billType");
				fieldInfoList.add(0);

				fieldNameList.add("billCode");
				// The order gets a fresh serial ID as its own billCode, separate from the paying
				// bill's code.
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
				fieldInfoList.add(getShowMoney(tradeMoney));

				fieldNameList.add("urgentFlag");
				fieldInfoList.add(0);

				fieldNameList.add("cityFlag");
				// Cross-city and cross-bank flags come from comparing the master and sub account
				// rows (see getCityFlag and getBankFlag).
				fieldInfoList.add(getCityFlag(collectAccountMap, relationAccountMap));

				fieldNameList.add("bankFlag");
				fieldInfoList.add(getBankFlag(collectAccountMap, relationAccountMap));

				fieldNameList.add("absInfo");
				fieldInfoList.add("");

				fieldNameList.add("tradeUsage");
				fieldInfoList.add("");

				fieldNameList.add("postScript");
				fieldInfoList.add("");

				fieldNameList.add("tradeMemo");
				fieldInfoList.add("转账支付" + EntityUtil.getStringValue(dataMap, "billCode") + "内部账号付款自动下拨单据");

				fieldNameList.add("billStatus");
				// The new order starts in status 50 with balanceFlag 0, so its own processing
				// never requests a further allocation.
				fieldInfoList.add(50);

				fieldNameList.add("balanceFlag");
				fieldInfoList.add(0);

				fieldNameList.add("allocateUUID");
				fieldInfoList.add(orderUUID);

				// 更新单据划拨字段
				// vouchertype 1=支付单据、2=汇总单据、3=代发工资
				int voucherType = EntityUtil.getIntegerValue(dataMap, "voucherType");
				// The link is written onto the bill table that matches the voucher type. For any
				// type other than 1 to 3, the order is still inserted but no bill points to it.
				if (voucherType == 1) {
					String update_payment_allocate = "update bus_payment_info set allocateUUID=? where billUUID=? and corpCode=?";
					jdbcUtil.execute(update_payment_allocate, orderUUID, EntityUtil.getStringValue(dataMap, "billUUID"), corpCode);
				} else if (voucherType == 2) {
					String update_summary_allocate = "update bus_summary_info set allocateUUID=? where billUUID=? and corpCode=?";
					jdbcUtil.execute(update_summary_allocate, orderUUID, EntityUtil.getStringValue(dataMap, "billUUID"), corpCode);
				} else if (voucherType == 3) {
					String update_salary_allocate = "update bus_salary_info set allocateUUID=? where billUUID=? and corpCode=?";
					jdbcUtil.execute(update_salary_allocate, orderUUID, EntityUtil.getStringValue(dataMap, "billUUID"), corpCode);
				}

				// 创建下拨单据
				insertByTableName("bus_allocate_order", fieldNameList, fieldInfoList);
				// The allocation order is now on record. The original bill continues only after
				// the order reaches status 100; see parsePaymentInfo.
				PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "申请成功", "下拨单据主键：" + orderUUID, null);
				LogUtil.writeTrade(corpCode, billCode, "生成资金下拨单据，单据主键：" + orderUUID);
			}
		}
	}

	/**
	 * Amount in Chinese capital-figure form, stored as the order's showMoney.
	 */
	private String getShowMoney(double tradeMoney) {
		return MoneyUtil.toChinese(tradeMoney);
	}

	/**
	 * Returns 1 only when both city codes are present and differ. A missing code on either side,
	 * or equal codes, gives 0.
	 */
	private Integer getCityFlag(Map<String, Object> collectAccountMap, Map<String, Object> relationAccountMap) {
		String cityCode1 = EntityUtil.getStringValue(collectAccountMap, "cityCode");
		String cityCode2 = EntityUtil.getStringValue(relationAccountMap, "cityCode");
		if (cityCode1 != null && cityCode2 != null && !cityCode1.equals(cityCode2)) {
			return 1;
		}
		return 0;
	}

	/**
	 * Same rule as getCityFlag, applied to bankType: 1 only when both are present and differ.
	 */
	private Integer getBankFlag(Map<String, Object> collectAccountMap, Map<String, Object> relationAccountMap) {
		String bankType1 = EntityUtil.getStringValue(collectAccountMap, "bankType");
		String bankType2 = EntityUtil.getStringValue(relationAccountMap, "bankType");
		if (bankType1 != null && bankType2 != null && !bankType1.equals(bankType2)) {
			return 1;
		}
		return 0;
	}

	/**
	 * 获取账户信息
	 * 
	 * @param corpCode
	 * @param accountCode
	 * @return
	 */
	private Map<String, Object> getAccountInfo(String corpCode, String accountCode) {
		// Exactly one row is required. No match, or duplicate rows for the same corporation and
		// account, both yield null, which callers treat as "not found".
		String select_account_info = "select * from cms_account_info where corpCode=? and accountCode=?";
		List<Map<String, Object>> accountInfoList = jdbcUtil.select(select_account_info, corpCode, accountCode);
		if (accountInfoList != null && accountInfoList.size() == 1) {
			return accountInfoList.get(0);
		}
		return null;
	}

	/**
	 * 获取内部账户余额
	 * 
	 * @param corpCode
	 * @param accountCode
	 * @return
	 */
	private Map<String, Object> getInternalBalance(String corpCode, String accountCode) {
		// Starts from bus_account_associated, matched by the bank account, and left-joins the
		// internal account settings and the latest balance row. A missing settings or balance row
		// leaves those columns null instead of dropping the row.
		StringBuffer buffer = new StringBuffer();
		buffer.append("select a.accountCode,b.overdrawFlag,b.accountName,b.overdrawFlag,b.overdrawMoney,b.overdrawRate,c.tradeMoney,c.tradeTime ");
		buffer.append("from bus_account_associated  a ");
		buffer.append("left join bus_internal_info b on a.corpCode = b.corpCode and a.accountCode = b.accountCode ");
		buffer.append("left join (select a1.* from bus_internal_balance a1 where a1.tradeTime in ");
		// Keeps only the balance row with the latest tradeTime for each account. Two rows sharing
		// that latest time would both survive and make the result size greater than one.
		buffer.append("(select max(b1.tradeTime) from bus_internal_balance b1 where b1.corpCode=a1.corpCode and b1.accountCode=a1.accountCode group by b1.accountCode)");
		buffer.append(") c on a.corpCode = c.corpCode and a.accountCode = c.accountCode ");
		buffer.append("where a.corpCode=? and a.bankAccount=?");
		List<Map<String, Object>> internalBalanceList = jdbcUtil.select(buffer.toString(), corpCode, accountCode);
		// Any result size other than one returns null. createAllocateOrder reads that as internal
		// account details never having been set up.
		if (internalBalanceList != null && internalBalanceList.size() == 1) {
			return internalBalanceList.get(0);
		}
		return null;
	}

	/**
	 * 获取主账号
	 * 
	 * @param corpCode
	 * @param accountCode
	 * @return
	 */
	private String getCollectAccount(String corpCode, String accountCode) {
		// Exactly one relation row is required; zero or several give null, and no allocation order
		// is made.
		String select_collect_relation = "select * from bus_collect_relation where corpCode=? and relationAccount=?";
		List<Map<String, Object>> accountInfoList = jdbcUtil.select(select_collect_relation, corpCode, accountCode);
		if (accountInfoList != null && accountInfoList.size() == 1) {
			return EntityUtil.getStringValue(accountInfoList.get(0), "collectAccount");
		}
		return null;
	}

	// 插入交易指令，更新单据状态
	public void createBisExcInfoAndDetail(Map<String, Object> dataMap) {
		String billUUID = EntityUtil.getStringValue(dataMap, "billUUID");
		String corpCode = EntityUtil.getStringValue(dataMap, "corpCode");
		String billCode = EntityUtil.getStringValue(dataMap, "billCode");
		String canalCode = EntityUtil.getStringValue(dataMap, "canalCode");
		// One serial ID ties together the bill status update, the bis_exc row, every bis_exc_dtl
		// row and the outgoing message.
		String serialID = EntityUtil.createSerialID();
		// vouchertype 1=支付单据、2=汇总单据、3=代发工资
		int voucherType = EntityUtil.getIntegerValue(dataMap, "voucherType");
		// Status 60 and the new serial ID go to the table for the voucher type. Types 4 to 6
		// update bus_allocate_order, where the incoming billUUID is matched against orderUUID.
		// Unknown types update nothing, but the instruction is still created.
		if (voucherType == 1) {
			// 更新帐户单据状态
			String update_payment_info = "update bus_payment_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
			jdbcUtil.execute(update_payment_info, 60, serialID, billUUID, corpCode);
		} else if (voucherType == 2) {
			// 更新帐户单据状态
			String update_summary_info = "update bus_summary_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
			jdbcUtil.execute(update_summary_info, 60, serialID, billUUID, corpCode);
		} else if (voucherType == 3) {
			// 更新帐户单据状态
			String update_salary_info = "update bus_salary_info set billStatus=?,serialID=? where billUUID=? and corpCode=?";
			jdbcUtil.execute(update_salary_info, 60, serialID, billUUID, corpCode);
		} else if (voucherType == 4 || voucherType == 5 || voucherType == 6) {
			// 更新下拨单据状态
			String update_allocate_order = "update bus_allocate_order set billStatus=?,serialID=? where orderUUID=? and corpCode=?";
			jdbcUtil.execute(update_allocate_order, 60, serialID, billUUID, corpCode);
		} else if (voucherType == 7) {
			// 预算单据
			String update_budget_allocate = "update bgt_budget_allocate set billStatus=?,serialID=? where billUUID=? and corpCode=?";
			jdbcUtil.execute(update_budget_allocate, 60, serialID, billUUID, corpCode);
		}
		// Inserts the bis_exc row and returns the matching entity that the message builder reads.
		BisExcInfo bisExcInfo = createBisExc(dataMap, serialID, corpCode, billCode, voucherType);
		// vouchertype 1=支付单据、2=汇总单据、3=代发工资
		if (voucherType == 2 || voucherType == 3) {
			// Only summary (2) and salary (3) vouchers carry detail rows. They are read by
			// corporation code and bill code, and each row produces one detail record.
			String select_payment_detail = "select * from cms_payment_detail where corpCode=? and billCode=?";
			// 查询明细
			List<Map<String, Object>> paymentDetailList = jdbcUtil.select(select_payment_detail, corpCode, billCode);
			if (paymentDetailList != null && paymentDetailList.size() > 0) {
				for (Map<String, Object> paymentDetail : paymentDetailList) {
					BisExcDetail bisExcDetail = createBisExcDtl(paymentDetail, serialID, corpCode, billCode, voucherType);
					// The detail list is created lazily, so it stays null when there are no detail
					// rows.
					if (bisExcInfo.getDetailList() == null) {
						bisExcInfo.setDetailList(new ArrayList<BisExcDetail>());
					}
					bisExcInfo.getDetailList().add(bisExcDetail);
				}
			}
		}
		LogUtil.writeTrade(corpCode, billCode, "生成支付指令，指令主键：" + serialID);
		// The message is built and sent after every database write. A failure here is rethrown
		// unchecked, so the surrounding transaction undoes the status change and the inserts, and
		// the bill can be picked up again.
		try {
			String tradeInfo = UnifyHandler.execute(bisExcInfo);
			PlatformUtil.sendTradeMessage(corpCode, canalCode, billCode,tradeInfo);
		} catch (Exception e) {
			LogUtil.writeTrade(corpCode, billCode, "支付报文处理错误:" + LogUtil.getTrace(e));
			e.printStackTrace();
			// 抛出以回滚事务，单据保持待处理状态，由下次任务重新处理
			throw new RuntimeException(e);
		}
		// Reached only when the send did not throw.
		PlatformUtil.insertBillTrack(billUUID, corpCode, billCode, "等待处理", "单据正在处理", null);
	}

	// 插入bis_exc表
	private BisExcInfo createBisExc(Map<String, Object> dataMap, String serialID, String corpCode, String billCode, int voucherType) {
		List<String> fieldNameList = new ArrayList<String>();
		List<Object> fieldInfoList = new ArrayList<Object>();
		String payerAccount = EntityUtil.getStringValue(dataMap, "payerAccount");
		String receiveAccount = EntityUtil.getStringValue(dataMap, "receiveAccount");
		Double tradeMoney = EntityUtil.getDoubleValue(dataMap, "tradeMoney");

		// Check string: MD5 of payer account + receiving account + String.valueOf(amount). This is
		// not the "0.00" form, so 100 is hashed as "...100.0", and a null in any part is
		// concatenated as "null".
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
		// The stored row takes status "3" as a string, while the entity below is given the integer
		// 3.
		fieldInfoList.add("3");
		fieldNameList.add("TRANS_TIME");
		fieldInfoList.add(new Date());
		fieldNameList.add("PRIVATE_FLAG");
		fieldInfoList.add(EntityUtil.getIntegerValue(dataMap, "privateFlag"));
		// BALANCE_FLAG here depends only on whether an allocateUUID is present, not on the bill's
		// own balanceFlag value.
		String allocateUUID = (String) dataMap.get("allocateUUID");
		int balanceFlag = 0;
		if (CheckUtil.isNotEmpty(allocateUUID)) {
			balanceFlag = 1;
		}
		fieldNameList.add("BALANCE_FLAG");
		fieldInfoList.add(balanceFlag);
		fieldNameList.add("AGNTCN");
		fieldInfoList.add(EntityUtil.getStringValue(dataMap, "agntcn"));

		// The row is inserted before the entity is built, so the entity mirrors the stored fields.
		// REQ_DATE and BusiNo are set on the entity only.
		insertByTableName("bis_exc", fieldNameList, fieldInfoList);

		BisExcInfo entity = new BisExcInfo();
		
		String bifCode = EntityUtil.getStringValue(dataMap, "canalCode");
		String payerAccNo = payerAccount;
		// Only for channel code 9005, the payer account's specialCode is looked up and passed on
		// as the business number. It stays an empty string when no account row is found.
		if("9005".equals(bifCode)){		
			String query_acc_info = "select a.specialCode from bus_account_info a where a.corpCode=? and a.accountCode=?";
			Map map = jdbcUtil.getMapObject(query_acc_info, corpCode, payerAccNo);
			String busiNo = "";
			if(map!=null){
				busiNo = EntityUtil.getStringValue(map, "specialCode");
			}
			entity.setBusiNo(busiNo);
		}
		
		entity.setSERIAL_ID(serialID);
		entity.setCORP_CODE(corpCode);
		entity.setBILL_CODE(billCode);
		entity.setBIF_CODE(bifCode);
		entity.setPAYER_ACC_NO(payerAccNo);
		entity.setPAYER_BANK_NAME(EntityUtil.getStringValue(dataMap, "payerBank"));
		entity.setPAYER_ACC_NAME(EntityUtil.getStringValue(dataMap, "payerName"));
		entity.setPAYER_PROV(EntityUtil.getStringValue(dataMap, "payerProvinceName"));
		entity.setPAYER_CITY(EntityUtil.getStringValue(dataMap, "payerCityName"));
		entity.setPAYEE_ACC_NO(receiveAccount);
		entity.setPAYEE_BANK(EntityUtil.getStringValue(dataMap, "receiveBank"));
		entity.setPAYEE_NAME(EntityUtil.getStringValue(dataMap, "receiveName"));
		entity.setPAYEE_PROV(EntityUtil.getStringValue(dataMap, "receiveProvinceName"));
		entity.setPAYEE_CITY(EntityUtil.getStringValue(dataMap, "receiveCityName"));
		entity.setPAYEE_BANKNO(EntityUtil.getStringValue(dataMap, "depositCode"));
		entity.setURGENCY_FLAG(EntityUtil.getIntegerValue(dataMap, "urgentFlag"));
		entity.setDIF_BANK(EntityUtil.getIntegerValue(dataMap, "bankFlag"));
		entity.setAREA_SIGN(EntityUtil.getIntegerValue(dataMap, "cityFlag"));
		entity.setTRADE_AMT(tradeMoney);
		entity.setCUR_CODE(EntityUtil.getStringValue(dataMap, "currencyFlag"));
		entity.setABS_INFO(EntityUtil.getStringValue(dataMap, "absInfo"));
		entity.setUSE_FOR(EntityUtil.getStringValue(dataMap, "tradeUsage"));
		entity.setPOST_SCRIPT(EntityUtil.getStringValue(dataMap, "postScript"));
		entity.setVERIFY_STR(verifyInfo);
		entity.setVOUCHER_TYPE(voucherType);
		entity.setVOUCHER_STAT(Integer.parseInt("3"));
		// These Date objects are created separately from the one inserted above, so the entity's
		// times can differ slightly from the row's.
		entity.setREQ_DATE(new Date());
		entity.setTRANS_TIME(new Date());
		entity.setPRIVATE_FLAG(EntityUtil.getIntegerValue(dataMap, "privateFlag"));
		entity.setBALANCE_FLAG(balanceFlag);
		entity.setAgntcn(EntityUtil.getStringValue(dataMap, "agntcn"));
		return entity;
	}

	// 插入bis_exc_dtl表
	private BisExcDetail createBisExcDtl(Map<String, Object> dataMap, String serialID, String corpCode, String billCode, int voucherType) {
		List<String> fieldNameList = new ArrayList<String>();
		List<Object> fieldInfoList = new ArrayList<Object>();
		// Each detail gets its own serial ID. It becomes DETAIL_ID here and the serialID written
		// onto the matching detail bill row below.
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

		// The detail row is inserted before the bill-detail status update, and both happen inside
		// the caller's transaction.
		insertByTableName("bis_exc_dtl", fieldNameList, fieldInfoList);

		// The status update targets the detail identified by detailUUID, billCode and corpCode.
		// Other voucher types only get the bis_exc_dtl row.
		String detailUUID = EntityUtil.getStringValue(dataMap, "detailUUID");
		// 更新汇总明细单据状态
		if (voucherType == 2) {
			String update_summary_detail = "update bus_summary_detail set billStatus=?,serialID=? where detailUUID=? and billCode=? and corpCode=?";
			jdbcUtil.execute(update_summary_detail, 60, detailID, detailUUID, billCode, corpCode);
		} else if (voucherType == 3) {
			// 更新代发工资明细单据状态
			String update_salary_detail = "update bus_salary_detail set billStatus=?,serialID=? where detailUUID=? and billCode=? and corpCode=?";
			jdbcUtil.execute(update_salary_detail, 60, detailID, detailUUID, billCode, corpCode);
		}

		// The entity mirrors the inserted row; its TRANS_TIME is a fresh Date, separate from the
		// stored one.
		BisExcDetail entity = new BisExcDetail();
		entity.setDETAIL_ID(detailID);
		entity.setSERIAL_ID(serialID);
		entity.setCORP_CODE(corpCode);
		entity.setBILL_CODE(billCode);
		entity.setPAYEE_ACC_NO(EntityUtil.getStringValue(dataMap, "accountCode"));
		entity.setPAYEE_BANK(EntityUtil.getStringValue(dataMap, "depositName"));
		entity.setPAYEE_NAME(EntityUtil.getStringValue(dataMap, "accountName"));
		entity.setPAYEE_PROV(EntityUtil.getStringValue(dataMap, "provinceName"));
		entity.setPAYEE_CITY(EntityUtil.getStringValue(dataMap, "cityName"));
		entity.setPAYEE_BANKNO(EntityUtil.getStringValue(dataMap, "depositCode"));
		entity.setDIF_BANK(EntityUtil.getIntegerValue(dataMap, "bankFlag"));
		entity.setAREA_SIGN(EntityUtil.getIntegerValue(dataMap, "cityFlag"));
		entity.setTRADE_AMT(EntityUtil.getDoubleValue(dataMap, "tradeMoney"));
		entity.setUSE_FOR(EntityUtil.getStringValue(dataMap, "tradeUsage"));
		entity.setVOUCHER_TYPE(voucherType);
		entity.setVOUCHER_STAT(Integer.parseInt("3"));
		entity.setTRANS_TIME(new Date());
		return entity;
	}

	/**
	 * 根据表名插入记录
	 * 
	 * @param tableName
	 *            表名
	 * @param fieldNameList
	 *            列
	 * @param fieldInfoList
	 *            列值
	 */
	private void insertByTableName(String tableName, List<String> fieldNameList, List<Object> fieldInfoList) {
		// Builds one placeholder per column name. For example, names a and b on table t give
		// "insert into t (a,b) values (?,?)".
		StringBuffer sql = new StringBuffer();
		sql.append("insert into ");
		sql.append(tableName);
		sql.append(" (");
		// The comma is written before every name except the first, so no trailing comma appears.
		for (int i = 0; i < fieldNameList.size(); i++) {
			if (i > 0) {
				sql.append(",");
			}
			sql.append(fieldNameList.get(i));
		}
		sql.append(") values (");
		for (int i = 0; i < fieldNameList.size(); i++) {
			if (i > 0) {
				sql.append(",");
			}
			sql.append("?");
		}
		sql.append(")");
		// The values are bound by position. A value list longer or shorter than the name list
		// would not match the placeholders.
		jdbcUtil.execute(sql.toString(), fieldInfoList.toArray());
	}

	/**
	 * 验签，返回签名原文
	 * 
	 * @param envelope
	 * @return
	 */
	public String certVerify(String envelope) {
		try {
			// A new Signature object is created for each call. The envelope's bytes are taken with
			// the platform default charset and handed over as base64 PKCS#7 signed data.
			Signature signKit = new Signature();
			byte[] base64P7SignedData = envelope.getBytes();
			// 签名未通过签名证书验证或证书不在有效期内，不返回原文
			if (!signKit.isSignerValid(base64P7SignedData)) {
				return null;
			}
			// Runs only after the signer check passed, and returns the signed content decoded as
			// UTF-8.
			byte[] sourceData = signKit.getContentFromP7SignData(base64P7SignedData);
			return new String(sourceData, "utf-8");
		} catch (PKIException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// null is the single failure signal; parsePaymentInfo treats it as a signature mismatch.
		return null;
	}

	/**
	 * 查询所有机构信息
	 * 
	 * @return
	 * 
	 */
	public List<CorpInfo> queryAllCorpInfo() {
		// Only corporations with statusCode 1. The left join keeps corporations without a server
		// certificate, with certInfo and certType null.
		StringBuffer sql = new StringBuffer();
		sql.append("select a.corpCode,a.corpName,a.limitTime,a.startTime,a.endTime,a.certBeginDate,a.certEndDate,a.corpBank,a.upgradeDelay,b.certInfo,b.certType from sys_corp_info a ");
		sql.append(" LEFT JOIN sys_server_cert b ON a.corpCode=b.corpCode ");
		sql.append(" where a.statusCode=1 ");
		return jdbcUtil.query(CorpInfo.class, sql.toString());
	}

	/**
	 * 查询机构信息
	 * 
	 * @return
	 * 
	 */
	public CorpInfo getCorpInfo(String corpCode) {
		// Same columns and join as queryAllCorpInfo, narrowed to one corporation code; an inactive
		// or unknown code gives whatever getEntity returns for no row.
		StringBuffer sql = new StringBuffer();
		sql.append("select a.corpCode,a.corpName,a.limitTime,a.startTime,a.endTime,a.certBeginDate,a.certEndDate,a.corpBank,a.upgradeDelay,b.certInfo,b.certType from sys_corp_info a ");
		sql.append(" LEFT JOIN sys_server_cert b ON a.corpCode=b.corpCode ");
		sql.append(" where a.statusCode=1 and a.corpCode=? ");
		return (CorpInfo) jdbcUtil.getEntity(CorpInfo.class, sql.toString(), corpCode);
	}

	/**
	 * 获取定时任务
	 * 
	 * @return
	 */
	public List<TaskInfo> getTaskInfo() {
		// Only tasks with taskStatus 1 and taskType 1 are loaded.
		StringBuffer sql = new StringBuffer();
		sql.append("select a.taskUUID,a.taskCode,a.taskName,a.taskType,a.taskGroup,a.targetClass,a.targetParam,a.taskExpression ");
		sql.append("from cms_task_info a ");
		sql.append("where a.taskStatus=1 and a.taskType=1");
		return jdbcUtil.query(TaskInfo.class, sql.toString());
	}

	/**
	 * 获取渠道信息
	 * 
	 * @return
	 */
	public List<CanalInfo> getCanalInfo(String corpCode) {
		// Active channels (statusCode 1) that are linked to the given corporation through
		// sys_bank_canal.
		String sql = "select a.canalCode,a.canalName,a.typeCode,a.className,a.configName,a.logOnFlag,a.hisBalFlag,a.batchBalFlag,a.parallelFlag from sys_canal_info a where a.canalCode in (select b.canalCode from sys_bank_canal b where b.corpCode = ?) and a.statusCode=1";
		return jdbcUtil.query(CanalInfo.class, sql, corpCode);
	}

	/**
	 * 获取账号信息
	 * @return
	 */
	public List<BankAccount> queryAllAccountInfo() {
		// Same channel switch as queryPaymentInfo: the configured channel only when
		// serviceBankFlag is "1", otherwise every other channel.
		String serviceCanalCode = ConfigUtil.getConfigByName("serviceCanalCode");
		String serviceBankFlag = ConfigUtil.getConfigByName("serviceBankFlag");
		String query = "";
		if ("1".equals(serviceBankFlag)) {
			query = " where canalCode=? ";
		} else {
			query = " where canalCode<>? ";
		}
		String sql = "select corpCode,unitCode,bankType,accountCode,accountName,bankCode,bankName,canalCode, provCode,provName,cityCode,cityName,currencyCode,currencyName,currencyFlag from cms_account_info "
				+ query;
		return jdbcUtil.query(BankAccount.class, sql, serviceCanalCode);
	}

	/**
	 * 获取账号信息
	 * 
	 * @return
	 */
	public List<BankAccount> getAccountInfo(String corpCode) {
		// Same channel switch, limited to accounts of one corporation flagged directBank 1. This
		// public overload returns a list, unlike the private single-row getAccountInfo above.
		String serviceCanalCode = ConfigUtil.getConfigByName("serviceCanalCode");
		String serviceBankFlag = ConfigUtil.getConfigByName("serviceBankFlag");
		String query = "";
		if ("1".equals(serviceBankFlag)) {
			query = " and a.canalcode=? ";
		} else {
			query = " and a.canalcode<>? ";
		}
		String sql = "select a.* from cms_account_info a where a.corpCode=? and a.directBank=1 " + query;
		return jdbcUtil.query(BankAccount.class, sql, corpCode, serviceCanalCode);
	}

	/**
	 * 获取主账户归集策略
	 * @return
	 */
	public List<PolicyInfo> queryAllPolicyInfo() {
		// Active policies (policyStatus 1) whose billStatus is 50.
		String sql = "select linkUUID,corpCode,policyCode,policyName,defDate,frqMode,serialDay,launchTime,endTime,minAmt,gatherMode,gatherAmt,gatherType,urgencyFlag,execTime,nextTime from bis_gather_policy where policyStatus=1 and billStatus=50";
		return jdbcUtil.query(PolicyInfo.class, sql);
	}

	/**
	 * 获取子账号策略明细
	 * @return
	 */
	public List<PolicyDetail> queryAllPolicyDetail() {
		// Same channel switch, applied to the policy detail's bifCode column.
		String serviceCanalCode = ConfigUtil.getConfigByName("serviceCanalCode");
		String serviceBankFlag = ConfigUtil.getConfigByName("serviceBankFlag");
		String query = "";
		if ("1".equals(serviceBankFlag)) {
			query = " where bifcode=? ";
		} else {
			query = " where bifcode<>? ";
		}
		String sql = "select linkUUID,policyCode,parentAcc,bankAcc,bifCode,corpCode from bis_acc_gather_policy " + query;
		return jdbcUtil.query(PolicyDetail.class, sql, serviceCanalCode);
	}

	/**
	 * 插入单据跟踪
	 * 
	 * @param billUUID
	 * @param corpCode
	 * @param billCode
	 * @param operateType
	 * @param operateInfo
	 * @param message
	 */
	public void insertBillTrack(String billUUID, String corpCode, String billCode, String operateType, String operateInfo, String message) {
		// With a non-empty billUUID, a second call with the same corporation, bill, billUUID and
		// operateType is skipped, so a step retried by the scheduler is tracked once. With an
		// empty billUUID, every call inserts.
		if (CheckUtil.isNotEmpty(billUUID)) {
			String count_bill_track = "select count(0) from sys_bill_track where corpCode=? and serialID=? and billCode=? and operateType=?";
			int count = jdbcUtil.count(count_bill_track, corpCode, billUUID, billCode, operateType);
			if (count > 0) {
				return;
			}
		}
		String insert_bill_track = "INSERT INTO sys_bill_track (trackUUID, corpCode, billCode, operateTime, operateType, operateInfo, serialID) VALUES (?, ?, ?, ?, ?, ?, ?)";
		// Text longer than 3000 characters is cut to its first 2000. For example, 3500 characters
		// keep 2000, while 2500 are kept whole.
		if (operateInfo != null && operateInfo.length() > 3000) {
			operateInfo = operateInfo.substring(0, 2000);
		}
		// The detail row below shares this trackUUID, which links it to the track row.
		String trackUUID = EntityUtil.getUUID();
		jdbcUtil.execute(insert_bill_track, trackUUID, corpCode, billCode, new Date(), operateType, operateInfo, billUUID);

		// The message is stored as the CryptoUtil.byteToString form of its UTF-8 bytes, and only
		// when it is non-empty.
		if (CheckUtil.isNotEmpty(message)) {
			String insert_bill_track_dtl = "INSERT INTO sys_bill_track_dtl (trackUUID, corpCode, logInfo) VALUES (?, ?, ?)";
			String logInfo = null;
			try {
				logInfo = message;
				logInfo = CryptoUtil.byteToString(logInfo.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			jdbcUtil.execute(insert_bill_track_dtl, trackUUID, corpCode, logInfo);
		}
	}

	/**
	 * 插入查询交易单据跟踪
	 * 
	 * @param corpCode
	 * @param billCode
	 * @param operateType
	 * @param operateInfo
	 * @param serialID
	 * @param message
	 */
	public void insertQueryBillTrack(String corpCode, String billCode, String operateType, String operateInfo, String serialID, String message) {
		// Unlike insertBillTrack, there is no duplicate check, and queryCount starts at 1 so that
		// dealBillTrack can increment it.
		String insert_bill_track = "INSERT INTO sys_bill_track (trackUUID, corpCode, billCode, operateTime, operateType, operateInfo,serialID,queryCount) VALUES (?, ?, ?, ?, ?, ?,?,?)";
		if (operateInfo != null && operateInfo.length() > 3000) {
			operateInfo = operateInfo.substring(0, 2000);
		}
		String trackUUID = EntityUtil.getUUID();
		jdbcUtil.execute(insert_bill_track, trackUUID, corpCode, billCode, new Date(), operateType, operateInfo, serialID, 1);

		if (CheckUtil.isNotEmpty(message)) {
			String insert_bill_track_dtl = "INSERT INTO sys_bill_track_dtl (trackUUID, corpCode, logInfo) VALUES (?, ?, ?)";
			String logInfo = null;
			try {
				logInfo = message;
				logInfo = CryptoUtil.byteToString(logInfo.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			jdbcUtil.execute(insert_bill_track_dtl, trackUUID, corpCode, logInfo);
		}
	}

	/**
	 * 更新交易单据跟踪
	 * 
	 * @param serialID
	 * @param corpCode
	 * @param billCode
	 * @param operateType
	 * @param operateInfo
	 * @param message
	 */
	public void dealBillTrack(String serialID, String corpCode, String billCode, String operateType, String operateInfo, String message) {
		// Looks up an earlier result-query track by corporation, serial ID and bill code to decide
		// between updating it and inserting a new one.
		String query_bill_track = "select trackUUID,queryCount from sys_bill_track where corpCode=? and serialID=? and billCode=?";
		Map map = jdbcUtil.getMapObject(query_bill_track,corpCode,serialID,billCode);
		String trackUUID = EntityUtil.getStringValue(map, "trackUUID");
		// When found, every row matching the three keys has queryCount raised by 1 and its time
		// and info replaced, and the detail text under the found trackUUID is overwritten.
		if (CheckUtil.isNotEmpty(trackUUID)) {
			String update_bill_track = "update sys_bill_track set queryCount = queryCount+1,operateTime=?,operateInfo=? where corpCode=? and serialID=? and billCode=?";
			jdbcUtil.execute(update_bill_track, new Date(), operateInfo, corpCode, serialID, billCode);

			String update_bill_track_dtl = "update sys_bill_track_dtl set logInfo=? where trackUUID=? and corpCode=?";
			String logInfo = null;
			try {
				logInfo = message;
				logInfo = CryptoUtil.byteToString(logInfo.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			jdbcUtil.execute(update_bill_track_dtl, logInfo, trackUUID, corpCode);
		}else{
			// First result query for this serial: a new track is inserted with queryCount 1, and
			// the bank's reply gets a fixed prefix.
			insertQueryBillTrack(corpCode, billCode, operateType, "查询交易结果，银行回应：" + operateInfo, serialID, message);
		}
	}

	/**
	 * Every channel with only its code and config name; no status filter is applied.
	 */
	public List<CanalInfo> queryAllCanalInfo() {
		String sql = "SELECT a.canalCode,a.configName FROM sys_canal_info a";
		return jdbcUtil.query(CanalInfo.class, sql);
	}

	/**
	 * Reads upgradeTime from sys_version_info as a single map.
	 */
	public Map queryVersionInfo() {
		String sql = "SELECT a.upgradeTime FROM sys_version_info a";
		return jdbcUtil.getMapObject(sql);
	}
	
}
