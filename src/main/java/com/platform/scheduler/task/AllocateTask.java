/*
 * Turns cached fund-allocation policies into allocation orders stored in the database. business()
 * reads the list of policy UUIDs from the cache and loads each policy. checkPolicyInfoRunTime
 * decides whether the policy is due and works out its next run time, which is written to the
 * exectime cache before executeAllocate runs. executeAllocate then goes through each detail's
 * parent/child account pair, filtering by channel, parent/child relation and today's account data.
 * For each pair it rewrites the policy's execTime/nextTime and asks insertAllocateOrder for an
 * order row, whose amount comes from calculatePolicyAmount. Database access goes through one
 * JdbcUtil that is looked up once and kept in a field.
 */
package com.platform.scheduler.task;

import com.platform.entity.BankAccount;
import com.platform.entity.PolicyDetail;
import com.platform.entity.PolicyInfo;
import com.platform.toolkit.ArithUtil;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.ConfigUtil;
import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.JdbcUtil;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.MoneyUtil;
import com.platform.toolkit.PlatformUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All work starts in business(), which overrides the BaseTask hook; every other method is reached
 * from there.
 */
public class AllocateTask extends BaseTask {
	
	/**
	 * Only getJdbcUtil reads or sets this field; the other methods call getJdbcUtil() so the bean
	 * is resolved on first use.
	 */
	private JdbcUtil jdbcUtil;
	
	/**
	 * These gatherMode codes are matched in calculatePolicyAmount. Codes 8, 6, 1 and 9 derive the
	 * amount from the balance passed in, and 3 and 4 need the parent account. Any other code
	 * returns null, so no order is written.
	 */
	private static final int GATHER_CONSTANT = 9;// 8:全额 1:保留  6:整数  9:固定  3:拨至 4:补齐(汇集至toAcct)
	private static final int GATHER_ALL = 8;
	private static final int GATHER_INTEGER = 6;
	private static final int GATHER_HOLD = 1;
	private static final int APPROPRIATE_CONSTANT = 3;
	private static final int APPROPRIATE_MARGIN = 4;
	
	/**
	 * Counts rows linking the corporation, the parent (collect) account and the child (relation)
	 * account; executeAllocate skips the detail when the count is zero.
	 */
	private static final String bus_collect_relation = "SELECT COUNT(0) FROM bus_collect_relation a where a.corpCode=? and a.collectAccount=? and a.relationAccount=?";
	
	/**
	 * Resolves the "jdbcUtil" bean from ContextUtil on the first call and returns the cached
	 * instance on later calls.
	 */
	private JdbcUtil getJdbcUtil(){
		if(jdbcUtil == null){
			jdbcUtil = (JdbcUtil)ContextUtil.getBean("jdbcUtil");
		}
		return jdbcUtil;
	}
	
	@Override
	public void business() throws Exception {
		// Each policy has its own try, so an exception on one policy ends only that policy and the
		// remaining policies still run.
		try {
			// The same cache name holds both the UUID list and, under each UUID, the PolicyInfo
			// itself. A null list means there is nothing to run in this pass.
			List<String> policyUUIDList = JedisUtil.getList(PlatformUtil.getAllocateCacheName());
			if(policyUUIDList == null){
				return;
			}
			for (String policyUUID : policyUUIDList) {
				try {
					// If the cache has no policy for this UUID, the next line throws, and the
					// inner catch prints it and moves on to the next UUID.
					PolicyInfo policyInfo = (PolicyInfo) JedisUtil.get(PlatformUtil.getAllocateCacheName(), policyUUID);
					LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"执行自动调拨策略："+policyInfo.getPolicyCode()+""+policyInfo.getPolicyName()+"开始！");
					// nextDate is null until this policy has run once, and then
					// checkPolicyInfoRunTime applies no waiting period.
					Date nextDate = (Date) JedisUtil.get(PlatformUtil.getExectimeCacheName(), policyUUID);
					// A null result means the policy is not due: before its effective date,
					// outside its time window, before nextDate, or an unknown frqMode. In that
					// case neither cache nor database is touched.
					Date nextTime = checkPolicyInfoRunTime(policyInfo, nextDate);
					if(nextTime != null){
					    // The cache entry is written before executeAllocate, whether or not any order
					    // is produced, so a policy that fails part-way does not issue its orders again
					    // before nextTime. This blocks the policy until nextTime.
					    JedisUtil.set(PlatformUtil.getExectimeCacheName(),policyUUID, nextTime);
						executeAllocate(policyInfo,nextTime);
					    // Logged only when the policy actually ran, so the log shows the schedule
					    // it was given.
					    LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"调拨策略"+policyInfo.getPolicyCode()+"下次触发时间："+DateUtil.format(nextTime));
					}
					LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"执行自动调拨策略："+policyInfo.getPolicyCode()+""+policyInfo.getPolicyName()+"结束！");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 执行调拨逻辑
	 * @param policyInfo
	 * @param nextTime 
	 */
	private synchronized void executeAllocate(PolicyInfo policyInfo, Date nextTime) {
		//1.查询策略明细
		List<PolicyDetail> policyDetailList = policyInfo.getDetailList();
		// Read once per policy run. With serviceBankFlag "1", only details whose bifCode equals
		// serviceCanalCode pass. With "0", only details whose bifCode differs pass. Any other flag
		// value lets every detail through.
		String serviceCanalCode=ConfigUtil.getConfigByName("serviceCanalCode");
	    String serviceBankFlag=ConfigUtil.getConfigByName("serviceBankFlag");
		if(policyDetailList != null && policyDetailList.size()>0){
			for (PolicyDetail policyDetail : policyDetailList) {
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"父:"+policyDetail.getParentAcc()+"-子:"+policyDetail.getBankAcc());
				//2.判断业务方式是否满足：平台数据是间联
				String payerAccCancal = policyDetail.getBifCode();
				if(("1".equals(serviceBankFlag) && !serviceCanalCode.equals(payerAccCancal)) || 
						("0".equals(serviceBankFlag) && serviceCanalCode.equals(payerAccCancal)) ){
					continue;
				}
				//2.检查子账户是否在主子关系表中存在，如果不存在则继续下一个账户
				int count = getJdbcUtil().count(bus_collect_relation, policyDetail.getCorpCode(),policyDetail.getParentAcc(),policyDetail.getBankAcc());
				if(count <= 0){
					LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"未找到"+policyDetail.getParentAcc()+"与"+policyDetail.getBankAcc()+"的主子关系！");
					continue;
				}
				//3.查询出主账户和子账户信息
				BankAccount parentAcc = selectBankAccountByAccount(policyDetail.getCorpCode(),policyDetail.getParentAcc());
				if(parentAcc == null){
					LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"未找到调拨策略设置的主账户："+policyDetail.getParentAcc());
					continue;
				}
				BankAccount bankAcc = selectBankAccountByAccount(policyDetail.getCorpCode(),policyDetail.getBankAcc());
				// Once both accounts are found, the policy row's execTime/nextTime is rewritten
				// for every detail that gets this far. This happens even when insertAllocateOrder
				// then returns false for a null or zero amount; that boolean is not used by this
				// loop.
				if(bankAcc == null){
					LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"未找到调拨策略设置的子账户："+policyDetail.getBankAcc());
					continue;
				}
				//4.修改调拨策略的下次执行时间
				updatePolicyNextTime(policyInfo,nextTime);
				//5.生成调拨指令
				insertAllocateOrder(policyInfo,policyDetail,parentAcc,bankAcc);
			}
		}
	}

	/**
	 * 修改调拨策略的下次执行时间
	 * @param policyInfo
	 * @param nextTime
	 */
	private synchronized void updatePolicyNextTime(PolicyInfo policyInfo, Date nextTime) {
		// The row is keyed by corpCode and policyCode, so several details in one run write the
		// same nextTime, each with a fresh execTime.
		String sql = "update bis_gather_policy set execTime=?,nextTime=? where corpCode=? and policyCode=?";  
		getJdbcUtil().execute(sql, DateUtil.getNow(),DateUtil.format(nextTime),policyInfo.getCorpCode(),policyInfo.getPolicyCode());
	}

	/**
	 * 生成调拨指令
	 * @param policyInfo 调拨策略
	 * @param policyDetail 调拨账户
	 * @param parentAcc 主账户
	 * @param bankAcc 子账户
	 */
	private synchronized boolean insertAllocateOrder(PolicyInfo policyInfo,PolicyDetail policyDetail,BankAccount parentAcc,BankAccount bankAcc) {
		// The two lists are parallel: the name at index i is the column for the value at index i.
		// insertByTableName depends on both having the same length and order, so each add to one
		// list must be matched by an add to the other.
		List<String> fieldNameList = new ArrayList<String>();
		List<Object> entity = new ArrayList<Object>();
		
		fieldNameList.add("orderUUID");
		// The corpCode prefix is joined directly to the generated UUID, with no separator.
		entity.add(policyInfo.getCorpCode()+EntityUtil.getUUID());
		fieldNameList.add("corpCode");
		entity.add(policyInfo.getCorpCode());
		fieldNameList.add("policyCode");
		entity.add(policyInfo.getPolicyCode());
		String unitCode = parentAcc.getUnitCode();
		fieldNameList.add("allocateUnit");
		entity.add(unitCode);
		// A gatherType of 2 gives busiCode "114" and any other value gives "113". The branch below
		// treats only 0 and 1 as gathering.
		String busiCode = 2==policyInfo.getGatherType()?"114":"113";
		fieldNameList.add("busiCode");
		entity.add(busiCode);
		String billCode = "Z"+EntityUtil.createSerialID();
		fieldNameList.add("billCode");
		entity.add(billCode);
		// 收付款人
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
		int allocateType = 0;
		StringBuffer info = new StringBuffer();
		Double tradeMoney = null;
		// When gathering, the deposit bank comes from the parent, and currency and canal come from
		// the child. The amount is computed with parentAcc null, so the child's balance is
		// checked. When allocating down, these sources are swapped, and the parent's balance
		// drives the amount.
		if(0 == policyInfo.getGatherType() || 1 == policyInfo.getGatherType() ){//归集 
			fieldNameList.add("depositCode");
			entity.add(parentAcc.getBankCode());
			fieldNameList.add("currencyCode");
			entity.add(bankAcc.getCurrencyCode());
			fieldNameList.add("currencyName");
			entity.add(bankAcc.getCurrencyName());
			fieldNameList.add("currencyFlag");
			entity.add(bankAcc.getCurrencyFlag());
			fieldNameList.add("canalCode");
			entity.add(bankAcc.getCanalCode());
			allocateType = 0;
			
			info.append("自动资金归集");
			tradeMoney = calculatePolicyAmount(policyInfo,bankAcc,null);//计算归集金额
			// The null test runs before the comparison unboxes tradeMoney, so a null result never
			// throws here. Returning before the insert means no order row is written.
			if(tradeMoney == null || tradeMoney == 0d){
				return false;
			}
		}else{//下拨
			fieldNameList.add("depositCode");
			entity.add(bankAcc.getBankCode());
			fieldNameList.add("currencyCode");
			entity.add(parentAcc.getCurrencyCode());
			fieldNameList.add("currencyName");
			entity.add(parentAcc.getCurrencyName());
			fieldNameList.add("currencyFlag");
			entity.add(parentAcc.getCurrencyFlag());
			fieldNameList.add("canalCode");
			entity.add(parentAcc.getCanalCode());
			allocateType = 1;
			
			info.append("自动资金下拨");
			tradeMoney = calculatePolicyAmount(policyInfo,bankAcc,parentAcc);//计算下拨金额
			if(tradeMoney == null || tradeMoney == 0d){
				return false;
			}
		}
		//收付款人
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
		fieldNameList.add("tradeMoney");
		entity.add(tradeMoney);
		String showMoney = MoneyUtil.toChinese(tradeMoney);
		fieldNameList.add("showMoney");
		entity.add(showMoney);
		// Compares the city codes of the two accounts: 0 when they match, 1 otherwise.
		int cityFlag = parentAcc.getCityCode().equals(bankAcc.getCityCode()) ? 0 : 1;
		fieldNameList.add("cityFlag");
		entity.add(cityFlag);
		fieldNameList.add("urgentFlag");
		entity.add(policyInfo.getUrgencyFlag());
		int bankFlag = parentAcc.getBankType().equals(bankAcc.getBankType()) ? 0 : 1;// 0-同行/1-跨行
		fieldNameList.add("bankFlag");
		entity.add(bankFlag);
		// The same direction text fills all four text columns of the order.
		fieldNameList.add("tradeUsage");
		entity.add(info.toString());
		fieldNameList.add("absInfo");
		entity.add(info.toString());
		fieldNameList.add("postScript");
		entity.add(info.toString());
		fieldNameList.add("tradeMemo");
		entity.add(info.toString());
		fieldNameList.add("allocateTime");
		entity.add(new Date());
		fieldNameList.add("allocateType");
		entity.add(allocateType);// 0-归集/1-下拨
		fieldNameList.add("billType");
		// billType 0, balanceFlag 0 and billStatus 50 are fixed for every order this task creates.
		entity.add(0);
		fieldNameList.add("balanceFlag");
		entity.add(0);
		fieldNameList.add("billStatus");
		entity.add(50);
		// 插入一条调拨指令
		insertByTableName("bus_allocate_order",fieldNameList,entity);
		// Reached only after the insert has run.
		return true;
	}
	

	/**
	 * 计算策略金额
	 * @param policyInfo
	 * @param bankAccount
	 * @return
	 */
	private Double calculatePolicyAmount(PolicyInfo policyInfo, BankAccount bankAccount, BankAccount parentAcc){
		double amount = 0.0;
		double realAmount = 0.0;
		// Defaults to the child's balance data. When parentAcc is given (the allocation branch),
		// the parent's data replaces it, so the null and zero checks below apply to the parent.
		Date queryTime = bankAccount.getQueryTime();
		Double availBal = bankAccount.getAvailBal();
		String accountCode = bankAccount.getAccountCode();
		if(parentAcc != null){
			queryTime = parentAcc.getQueryTime();
			availBal = parentAcc.getAvailBal();
			accountCode = parentAcc.getAccountCode();
		}
		// queryTime is null when the outer join in selectBankAccountByAccount found no balance row
		// dated today.
		if(queryTime == null){
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+accountCode+"未查询到当日余额！");
			return null;
		}
		if(availBal == null){
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+accountCode+"当日余额为空！");
			return null;
		}
		if(availBal == 0){
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+accountCode+"当日余额为零！");
			return null;
		}
		// The mode is chosen only by gatherMode, not by direction. For example, GATHER_ALL on the
		// allocation branch returns the parent's whole balance.
		int gatherMode = CheckUtil.getInteger(policyInfo.getGatherMode());
		switch (gatherMode) {
		case GATHER_ALL:
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"执行全额归集："+availBal);
			return availBal;
		case GATHER_INTEGER://归集基点整数倍
			// getPositiveInteger keeps only the leading digit of the rounded gatherAmt and zeroes
			// the rest. For example, 3500.4 becomes "3000" and the base is 3000.
			String amt = getPositiveInteger(policyInfo.getGatherAmt());
			if(amt == null){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"获取最小执行额度的整数部分有异常!");
				return null;
			}
			amount = Double.valueOf(amt);
			
			 // 当日电子账户余额小于基数的CIT不归集
			if(availBal <= amount){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"当前余额小于归集基数！当前余额："+availBal+"，归集基数："+amount);
				return null;
			}
			
			// amount is 0 only when gatherAmt rounds to "0" (for example, 0.3). The whole positive
			// balance is then gathered.
			if(amount == 0.0){
				realAmount = availBal;
			}else{
				// Drops the remainder. For example, balance 12345.67 with base 3000 gives a
				// remainder of about 345.67 and a result of about 12000.
				realAmount = ArithUtil.sub(availBal, availBal % amount );
			}
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"执行取整归集："+realAmount);
			return realAmount;
		case GATHER_HOLD:
			amount = policyInfo.getGatherAmt();
			// 当日电子账户余额小于或等于保留金额的CIT不归集
			if(availBal <= amount){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"当前余额小于保留金额！当前余额："+availBal+"，保留金额："+amount);
				return null;
			}
			realAmount = ArithUtil.sub(availBal, amount);
			if(policyInfo.getMinAmt() == null || "".equals(policyInfo.getMinAmt())){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"执行保留归集："+realAmount);
				return realAmount;
			}
			// Reached only when minAmt is set; the result must be at least minAmt, and equal is
			// allowed.
			double minAmt = policyInfo.getMinAmt();
			// 归集资金的执行额度小于最小额度时，该CIT不归集
			if(realAmount < minAmt){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"归集额度小于最少额度！归集额度："+realAmount+"，minAmt："+minAmt);
				return null;
			}
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"执行保留归集："+realAmount);
			return realAmount;
			
		// Returns gatherAmt itself, but only when the balance is strictly greater than it.
		case GATHER_CONSTANT:
			amount = policyInfo.getGatherAmt();
			if(availBal <= amount){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"当前余额小于指定金额！当前余额："+availBal+"，指定金额："+amount);
				return null;
			}
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"执行定额归集："+amount);
			return amount;
		// Uses < rather than <=, so a parent balance equal to the amount is allowed. For example,
		// parent 5000 with amount 5000 returns 5000.
		case APPROPRIATE_CONSTANT:
			amount = policyInfo.getGatherAmt();
			if(parentAcc.getAvailBal() < amount){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+parentAcc.getAccountCode()+"当前余额低于下拨额度！当前余额："+parentAcc.getAvailBal()+"，指定额度："+amount);
				return null;
			}
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+parentAcc.getAccountCode()+"执行定额下拨："+amount);
			return amount;
		// Tops the child up to gatherAmt. For example, target 10000 with a child balance of 6500
		// gives 3500, which the parent must cover. A child balance of zero is allowed here,
		// because the earlier zero check looked at the parent.
		case APPROPRIATE_MARGIN:
			amount = policyInfo.getGatherAmt();
			// 子账户无当日余额时不下拨
			if(bankAccount.getAvailBal() == null){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"当日余额为空！");
				return null;
			}
			realAmount = ArithUtil.sub(amount, bankAccount.getAvailBal());
			if(realAmount <= 0){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+bankAccount.getAccountCode()+"当前余额不低于补齐额度！当前余额："+bankAccount.getAvailBal()+"，下拨额度："+amount);
				return null;
			}
			if(parentAcc.getAvailBal() < realAmount){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+parentAcc.getAccountCode()+"当前余额低于补齐额度！当前余额："+parentAcc.getAvailBal()+"，补齐额度："+realAmount);
				return null;
			}
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"账户"+parentAcc.getAccountCode()+"执行差额补齐下拨："+realAmount);
			return realAmount;
		}
		// Reached for any gatherMode not listed above.
		return null;
	}
	
	/**
	 * Returns null when gatherAmt is null or not positive. DecimalFormat("#") rounds to an integer
	 * string, and only its first digit is kept, followed by zeros up to the same length. For
	 * example, 98765 gives "90000", and 0.3 gives "0". Any exception is printed and null is
	 * returned.
	 */
	private String getPositiveInteger(Double gatherAmt){
		if((gatherAmt == null) || gatherAmt <= 0d){
			return null;
		}
        String amt = null;
        try {
            DecimalFormat df=new DecimalFormat("#");  
            String str = df.format(gatherAmt);
            int num = getNumberAtFirst2(str,1);
            int len = str.length();
            int n = len -1;   // 第一个数字后0的个数  
            amt = num+"";
			if(n > 0){
				// The pattern "%0nd" applied to 0 produces exactly n zeros, restoring the number's
				// original length.
				amt += String.format("%0"+n+"d", 0);  
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
        return amt;
	}
	//传入第几个数，返回该位置上的数字
    public static int getNumberAtFirst2(String str, final int index){
       // index is 1-based. The character is converted by subtracting '0', so for "3500" with index
       // 1 this returns 3.
       return  str.charAt(index-1)-'0' ;  
    }
    
	/**
	 * Builds "insert into T (c1,c2,...) values (?,?,...)" with one placeholder per field name, and
	 * binds fieldInfoList in order. The table and column names are placed directly into the SQL
	 * text.
	 */
	private synchronized void insertByTableName(String tableName, List<String> fieldNameList,
			List<Object> fieldInfoList) {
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
		getJdbcUtil().execute(sql.toString(), fieldInfoList.toArray());
	}

	/**
	 * 判断是否到达可执行时间
	 * @param policyInfo 调拨策略
	 * @return 返回下次可执行时间
	 */
	private synchronized Date checkPolicyInfoRunTime(PolicyInfo policyInfo,Date nextDate){
		// 生效时间
		String beginDate = policyInfo.getDefDate();
		// Dashes are removed so the date can be compared numerically with DateUtil.formatDay. This
		// holds only while both give the same digit layout.
		int beginDateValue = Integer.parseInt(beginDate.replaceAll("-", ""));
		Calendar c = Calendar.getInstance();
		Date currentDate = c.getTime();
		int currentDateValue = Integer.parseInt(DateUtil.formatDay(currentDate));
		if(currentDateValue < beginDateValue){
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"执行自动调拨策略："+policyInfo.getPolicyCode()+""+policyInfo.getPolicyName()+"未到生效日期，不需处理"+currentDateValue+"-"+beginDateValue);
			return null;
		}
		String currentTime = DateUtil.formatDayTime(currentDate);
		// The same leading "1" is added to the current time and to launchTime/endTime with colons
		// removed. For example, "09:30" becomes 10930. The comparison is valid only when
		// formatDayTime yields as many digits as those settings.
		int intCurrentTimeValue = Integer.parseInt("1"+currentTime);
		// 执行开始时间
		String startTime = policyInfo.getLaunchTime();
		if(startTime != null && !"".equals(startTime)){
			String checkStartTime = "1"+startTime.replaceAll(":", "");
			int intCheckStartTime = Integer.parseInt(checkStartTime);
			// Exactly at launchTime or endTime the policy still runs, because both checks are
			// strict.
			if(intCurrentTimeValue < intCheckStartTime){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"执行自动调拨策略："+policyInfo.getPolicyCode()+""+policyInfo.getPolicyName()+"未到开始时间，不需处理"+intCurrentTimeValue+"-"+intCheckStartTime);
				return null;
			}
		}
		// 执行截止时间
		String endTime = policyInfo.getEndTime();
		if(endTime != null && !"".equals(endTime)){
			String checkEndTime = "1"+endTime.replaceAll(":", "");
			int intCheckEndTime = Integer.parseInt(checkEndTime);
			if(intCurrentTimeValue > intCheckEndTime){
				LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"执行自动调拨策略："+policyInfo.getPolicyCode()+""+policyInfo.getPolicyName()+"超过截止时间，不需处理"+intCurrentTimeValue+"-"+intCheckEndTime);
				return null;
			}
		}
		// 如果已设置下次时间，则不到下次时间不会执行
		if(nextDate != null && currentDate.before(nextDate)){
			LogUtil.writeAllocate(policyInfo.getCorpCode(),policyInfo.getPolicyCode(),"执行自动调拨策略："+policyInfo.getPolicyCode()+""+policyInfo.getPolicyName()+"尚未到下次执行时间，不需处理"+currentDate+"-"+nextDate);
			return null;
		}
		// c still holds the current moment, so each interval below is added to now, not to the
		// previous nextDate.
		String frqMode = String.valueOf(policyInfo.getFrqMode());
		String serialDay = String.valueOf(policyInfo.getSerialDay());
		
		// Modes 2, 3 and 4 add serialDay minutes, hours or days; for example, mode 3 with
		// serialDay 2 gives now plus two hours. Modes 8 and 16 ignore serialDay and always add one
		// week or one month.
		if("2".equals(frqMode)){//分钟
			c.add(Calendar.MINUTE, Integer.parseInt(serialDay));
			return c.getTime();
		}else if("3".equals(frqMode)){//小时
			c.add(Calendar.HOUR_OF_DAY, Integer.parseInt(serialDay));
			return c.getTime();
		}else if("4".equals(frqMode)){//天
			c.add(Calendar.DATE, Integer.parseInt(serialDay));
			return c.getTime();
		}else if("8".equals(frqMode)){//周
			c.add(Calendar.WEEK_OF_YEAR, 1);// 增加1周
			return c.getTime();
		}else if("16".equals(frqMode)){// 月
			c.add(Calendar.MONTH, 1);// 增加1个月
			return c.getTime();
		}
		// An unknown frqMode returns null, which business() treats as not due, so the policy never
		// runs.
		return null;
	}
	
	/**
	 * Uses Oracle outer-join syntax (+) on a subquery limited to balance rows whose query_time
	 * falls on today's sysdate. An account without such a row is still returned, with null balance
	 * fields.
	 */
	private BankAccount selectBankAccountByAccount(String corpCode,String accountCode){
		String sql = "select a.corpCode,a.unitCode,a.bankType,a.accountCode,a.accountName,a.bankCode,a.bankName,a.canalCode," 
				+" a.provCode,a.provName,a.cityCode,a.cityName,a.currencyCode,a.currencyName,a.currencyFlag ," 
		        +" b.query_time queryTime,b.avail_bal availBal " 
		        +" from cms_account_info a ,(select * from bis_acc_bal where to_char(query_time,'yyyy-mm-dd') = to_char(sysdate,'yyyy-mm-dd') ) b "
				+" where a.corpCode=? and a.accountCode=? and a.accountCode = b.bank_acc(+)  "; 
		return (BankAccount) getJdbcUtil().getEntity(BankAccount.class, sql, corpCode , accountCode);
	}
	
}
