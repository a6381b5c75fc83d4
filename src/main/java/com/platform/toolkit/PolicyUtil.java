/*
 * Builds fund allocation orders from a policy's detail rows and writes one row per detail into
 * bus_allocate_order. insertAllocateOrder loads the parent and sub account for each detail. It
 * reads that day's balance for the account the gather type calls for, then asks getPolicyAmount
 * for the transfer amount under the policy's gather mode. Field names and values go into two
 * parallel lists, which insertByTableName turns into one parameterised insert. A missing account,
 * a stale balance or a failed amount rule throws, which ends the loop before that detail's row is
 * written.
 */
package com.platform.toolkit;

import com.platform.entity.BankAccount;
import com.platform.entity.PolicyDetail;
import com.platform.entity.PolicyInfo;
import com.platform.external.tooklit.EntityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PolicyUtil {


	/**
	 * Mode codes compared with the policy's gather mode in getPolicyAmount; changing a number
	 * changes which stored policies fall under each rule.
	 */
	private static final int GATHER_CONSTANT = 9; //定额归集（以设定的金额为归集标准，当账户金额大于定额时进行归集）

	private static final int GATHER_ALL = 8; //全额归集（账户的全部金额都要归集）

	private static final int GATHER_INTEGER = 6; //取整归集（设定一个基数，以此基数为标准取整后的金额为标准进行归集，剩余的部分不执行归集）

	private static final int GATHER_HOLD = 1; //保留归集式（保留基数，超出基数的部分归集）

	private static final int GATHER_MAX_MIN = 5; //最大最小额划拨（账户金额不小于最小额时全额划拨）

	private static final int APPROPRIATE_SUPPLY = 7; //补齐下拨（差额补齐下拨）


	private static final int APPROPRIATE_CONSTANT = 3; //定额下拨（以设定的金额为下拨标准）

	private static final int APPROPRIATE_MARGIN = 4; //差额补齐下拨（补足到设定金额）

	/**
	 * Returns the transfer amount for one balance row under the policy's gather mode, or throws
	 * when the mode's rule rejects the balance. The map must be non-null and hold both a query
	 * time and an available balance.
	 */
	private static Double getPolicyAmount(PolicyInfo gatherPolicy, Map<String, Object> accBal, String info) throws Exception {

		// Each column is looked up first in lower case and then in upper case, so either key
		// spelling returned by the query is accepted.
		Date queryTime = (Date) accBal.get("query_time");
		if(queryTime == null){
			queryTime = (Date) accBal.get("QUERY_TIME");
		}

		//余额必须为当天查询的余额
		if (!DateUtil.getTranDate().equals(DateUtil.formatDay(queryTime))) {
			// A balance queried on an earlier day is refused, so no amount is ever derived from an
			// old balance.
			throw new Exception("调拨策略：" + gatherPolicy.getPolicyCode() + " 账号" + accBal.get("bank_acc") + "在数据库中的余额不为当天余额。");
		}

		double amount = 0;

		int gatherMode = CheckUtil.getInteger(gatherPolicy.getGatherMode()); //归集类型

		BigDecimal availBalance = (BigDecimal) accBal.get("avail_bal");
		if(availBalance == null){
			availBalance = (BigDecimal) accBal.get("AVAIL_BAL");
		}

		double availBal = availBalance.doubleValue();//账户余额
		switch (gatherMode) {
			case GATHER_HOLD: //保留归集式
				info = "保留归集";
				// Hold mode keeps gatherAmt in the account and moves the rest; balance 1500 with
				// gatherAmt 1000 gives 500, and a minAmt of 600 would then throw.
				if (availBal <= gatherPolicy.getGatherAmt()) {
					throw new Exception("当前余额小于保留金额。当前余额：" + availBal + ",保留金额：" + gatherPolicy.getGatherAmt());
				}
				amount = ArithUtil.sub(availBal, gatherPolicy.getGatherAmt());
				if (gatherPolicy.getMinAmt() != null && amount < gatherPolicy.getMinAmt()) {
					throw new Exception("归集金额：" + amount + "小于最小金额:" + gatherPolicy.getMinAmt());
				}
				break;
			case GATHER_CONSTANT: //定额归集
				info = "定额归集";
				// Constant mode moves exactly gatherAmt, only when the balance is strictly above
				// it; balance 1500 with gatherAmt 1000 gives 1000.
				if (availBal <= gatherPolicy.getGatherAmt()) {
					throw new Exception("当前余额小于保留金额。当前余额：" + availBal + ",保留金额：" + gatherPolicy.getGatherAmt());
				}
				amount = gatherPolicy.getGatherAmt();
				break;
			case GATHER_INTEGER: //取整归集
				info = "取整归集";
				if (availBal <= gatherPolicy.getGatherAmt()) {
					throw new Exception("当前余额小于归集基数。当前余额：" + availBal + ",归集基数：" + gatherPolicy.getGatherAmt());
				}
				// Integer mode drops the remainder over a multiple of gatherAmt; balance 2350 with
				// gatherAmt 1000 gives 2350 - 350 = 2000.
				amount = ArithUtil.sub(availBal, availBal % gatherPolicy.getGatherAmt());
				break;
			case GATHER_ALL: //全额归集
				info = "全额归集";
				if (availBal <= 0.00) {
					throw new Exception("当前余额小于或等于零。");
				}
				amount = availBal;
				break;

			case APPROPRIATE_CONSTANT: //定额下拨
				info = "定额下拨 ";
				// Constant allocation ignores the balance and only requires a positive set amount.
				amount = gatherPolicy.getGatherAmt();
				if (amount <= 0.00) {
					throw new Exception("无效策略金额设置：GatherAmt:" + amount);
				}
				break;
			case APPROPRIATE_SUPPLY: //补齐下拨
				info = "补齐下拨(填平下拨)";
				// Supply mode tops the account up to gatherAmt; target 5000 with balance 3200
				// gives 1800, and a minAmt above 1800 rejects it.
				amount = ArithUtil.sub(gatherPolicy.getGatherAmt(), availBal);
				if (amount <= 0.00) {
					throw new Exception("余额已足，不用下拨。");
				}
				if (gatherPolicy.getMinAmt() != null && amount < gatherPolicy.getMinAmt()) {
					throw new Exception("下拨金额小于最小差额比例金额，不能下拨。");
				}
				break;
			case APPROPRIATE_MARGIN: //差额补齐下拨
				info = "差额补齐下拨";
				// Same top-up difference as supply mode, but without the minAmt check.
				amount = ArithUtil.sub(gatherPolicy.getGatherAmt(), availBal);
				if (amount <= 0.00) {
					throw new Exception("余额已足，不用下拨。");
				}
				break;

			case GATHER_MAX_MIN:
				info = "最大最小额限制下拔";
				// Here gatherAmt acts as a floor: a balance at or above it is moved in full, a
				// lower one throws.
				double min = gatherPolicy.getGatherAmt();
				if (availBal < min) {

					throw new Exception("当前余额:" + availBal + "小于最小额限制:" + min + "无需归集!");
				}
				amount = availBal;

				break;
			default:
				// Unknown modes throw an unchecked exception, unlike the checked ones above.
				throw new RuntimeException("无效的归集类型！" + gatherPolicy.getGatherMode());
		}

		return amount;

	}


	/**
	 * Writes one allocation order per policy detail, in list order. An exception on one detail
	 * stops the loop, so later details get no order.
	 */
	public static void insertAllocateOrder(PolicyInfo policyInfo,JdbcUtil jdbcUtil)throws Exception{
		for (int i = 0; i < policyInfo.getDetailList().size(); i++) {
			PolicyDetail pd = policyInfo.getDetailList().get(i);
			// Both accounts are looked up by the detail's corp code, and the loop aborts if either
			// is missing.
			BankAccount parentAcc = PolicyUtil.getBankAccount(pd.getCorpCode(), pd.getParentAcc(),jdbcUtil);
			if (parentAcc == null)throw new Exception("主账号不存在！");

			BankAccount bankAcc = PolicyUtil.getBankAccount(pd.getCorpCode(), pd.getBankAcc(),jdbcUtil);
			if (bankAcc == null)throw new Exception("子账号不存在！");

			// insertByTableName pairs names with values by index, so every add to one list needs a
			// matching add to the other, in the same order.
			List<String> fieldNameList = new ArrayList<String>();
			List<Object> entity = new ArrayList<Object>();

			fieldNameList.add("orderUUID");
			entity.add(pd.getCorpCode() + EntityUtil.getUUID());

			fieldNameList.add("corpCode");
			entity.add(pd.getCorpCode());

			String unitCode = parentAcc.getUnitCode();
			fieldNameList.add("allocateUnit");
			entity.add(unitCode);

			//业务类型编号
			String busiCode = 2 == policyInfo.getGatherType().intValue() ? "114" : "113";
			fieldNameList.add("busiCode");
			entity.add(busiCode);

			// A fresh serial is taken per detail, so each order gets its own bill code.
			String billCode = "ZD" + EntityUtil.createSerialID();
			fieldNameList.add("billCode");// 订单批次号
			entity.add(billCode);

			fieldNameList.add("collectAccount");
			entity.add(parentAcc.getAccountCode());

			fieldNameList.add("collectName");
			entity.add(parentAcc.getAccountName());

			fieldNameList.add("collectBank");
			entity.add(parentAcc.getBankName());

			fieldNameList.add("collectProvince");
			entity.add(parentAcc.getProvCode());

			fieldNameList.add("collectProvinceName");
			entity.add(parentAcc.getProvName());

			fieldNameList.add("collectCity");
			entity.add(parentAcc.getCityCode());

			fieldNameList.add("collectCityName");
			entity.add(parentAcc.getCityName());

			//调拨类型：0-归集，1-下拨
			int allocateType = 0;

			String info = "自动";

			Map<String,Object> accBal = null;

			String sql = "SELECT * FROM BIS_ACC_BAL a where a.IM_CUST_NO=? and a.BANK_ACC=? and a.QUERY_TIME>=? and a.QUERY_TIME<=?";
			// Gather type 0 or 1 collects from the sub account into the parent, so the sub
			// account's balance is read. Any other type allocates from the parent, so the parent's
			// balance is read, except in the supply and margin modes, which top the sub account up
			// and so read the sub account's balance.
			if (0 != policyInfo.getGatherType().intValue() && 1 != policyInfo.getGatherType().intValue()) { // 资金下拨(主子)
				fieldNameList.add("depositCode");
				entity.add(bankAcc.getBankCode());

				fieldNameList.add("currencyCode");
				entity.add(parentAcc.getCurrencyCode());
				fieldNameList.add("currencyName");
				entity.add(parentAcc.getCurrencyName());
				fieldNameList.add("currencyFlag");
				entity.add(parentAcc.getCurrencyFlag());

				// For allocations, the deposit code comes from the sub account and the currency
				// comes from the parent.
				allocateType = 1;
				info = "资金下拨";
				int gatherMode = CheckUtil.getInteger(policyInfo.getGatherMode());
				String balanceAcc = (APPROPRIATE_SUPPLY == gatherMode || APPROPRIATE_MARGIN == gatherMode) ? pd.getBankAcc() : pd.getParentAcc();
				accBal = jdbcUtil.getMapObject(sql,pd.getCorpCode(),balanceAcc,DateUtil.getBeginDate(),DateUtil.getEndDate());

			} else { // 资金归集(子主)
				// For collections this is reversed: the deposit code comes from the parent and the
				// currency from the sub account.
				fieldNameList.add("depositCode");
				entity.add(parentAcc.getBankCode());
				fieldNameList.add("currencyCode");
				entity.add(bankAcc.getCurrencyCode());
				fieldNameList.add("currencyName");
				entity.add(bankAcc.getCurrencyName());
				fieldNameList.add("currencyFlag");
				entity.add(bankAcc.getCurrencyFlag());
				allocateType = 0;
				info = "资金归集";
				accBal = jdbcUtil.getMapObject(sql,pd.getCorpCode(),pd.getBankAcc(),DateUtil.getBeginDate(),DateUtil.getEndDate());
			}

			// 2.关联账号信息
			fieldNameList.add("relationAccount");
			entity.add(bankAcc.getAccountCode());

			fieldNameList.add("relationName");
			entity.add(bankAcc.getAccountName());

			fieldNameList.add("relationBank");
			entity.add(bankAcc.getBankName());

			fieldNameList.add("relationProvince");
			entity.add(bankAcc.getProvCode());

			fieldNameList.add("relationProvinceName");
			entity.add(bankAcc.getProvName());

			fieldNameList.add("relationCity");
			entity.add(bankAcc.getCityCode());

			fieldNameList.add("relationCityName");
			entity.add(bankAcc.getCityName());

			fieldNameList.add("wishTime");
			entity.add(DateUtil.getDate());

			// 5.填充调拨金额和大小写
			fieldNameList.add("canalCode");
			entity.add(pd.getBifCode());

			// The amount uses the balance row chosen in the branch above and the policy's gather
			// mode. It can throw, and then this detail's insert never runs.
			Double tradeMoney = PolicyUtil.getPolicyAmount(policyInfo, accBal, info); //交易金额
			fieldNameList.add("tradeMoney");
			entity.add(tradeMoney);

			String showMoney = MoneyUtil.toChinese(tradeMoney); //大小写

			fieldNameList.add("showMoney");
			entity.add(showMoney);

			// 6.跨城市标志
			int cityFlag = (parentAcc.getCityCode().equals(bankAcc.getCityCode())) ? 0 : 1;

			fieldNameList.add("cityFlag");
			entity.add(cityFlag);

			fieldNameList.add("urgentFlag");
			entity.add(policyInfo.getUrgencyFlag()); // 加急标志

			// 8.同行标志
			int bankFlag = (parentAcc.getBankType().equals(bankAcc.getBankType())) ? 0 : 1;

			// bankFlag follows the same 0/1 rule on the two accounts' bank types.
			fieldNameList.add("bankFlag");
			entity.add(bankFlag);

			// 10.附言信息。
			fieldNameList.add("tradeUsage");
			// The same label ("资金下拨" or "资金归集") goes into all four memo fields.
			entity.add(info);

			fieldNameList.add("absInfo");
			entity.add(info);

			fieldNameList.add("postScript");
			entity.add(info);

			fieldNameList.add("tradeMemo");
			entity.add(info);

			// 11.额外信息

			fieldNameList.add("allocateTime");
			// allocateTime is the moment of insertion, while wishTime comes from DateUtil.getDate.
			entity.add(new Date());

			fieldNameList.add("allocateType");
			entity.add(allocateType);

			fieldNameList.add("billType");
			entity.add(0);

			fieldNameList.add("billStatus");
			// Orders are stored already in the passed status.
			entity.add(ConstantUtil.BILL_PASS);

			fieldNameList.add("policyCode");
			entity.add(policyInfo.getPolicyCode());

			// 16.保存策略单
			insertByTableName(jdbcUtil, "bus_allocate_order", fieldNameList, entity);

		}

	}


	/**
	 * Returns whatever getEntity yields for the corp code and account code; the caller treats null
	 * as a missing account.
	 */
	private static BankAccount getBankAccount(String corpCode, String accNo,JdbcUtil jdbcUtil) {
		String sql = "SELECT a.* from CMS_ACCOUNT_INFO a WHERE a.CORPCODE=? and a.ACCOUNTCODE=?";
		return (BankAccount) jdbcUtil.getEntity(BankAccount.class,sql,corpCode,accNo);
	}

	/**
	 * 根据entity中的信息插入到数据库中
	 */
	private static void insertByTableName( JdbcUtil jdbcUtil,String tableName, List<String> fieldNameList, List<Object> fieldInfoList) {
		// Builds an insert with one placeholder per field name; names [a, b] give "insert into t
		// (a,b) values (?,?)". Values are bound in list order.
		StringBuffer sql = new StringBuffer();
		sql.append("insert into ");
		sql.append(tableName);
		sql.append(" (");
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
		jdbcUtil.execute(sql.toString(), fieldInfoList.toArray());
	}

}
