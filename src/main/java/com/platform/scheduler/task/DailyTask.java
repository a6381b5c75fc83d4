/*
 * Runs two daily jobs in sequence. First it finds account records still waiting for history
 * details and, for each matching bank account, pushes a QueryHisDtl request message onto a send
 * queue through JedisUtil. Then it brings the internal-deduction balance table up to date. For
 * each account's latest balance day it either recomputes that day's interest or inserts
 * carry-forward rows for the missing days. All database work goes through one lazily fetched
 * JdbcUtil bean.
 */
package com.platform.scheduler.task;

import com.platform.entity.BankAccount;
import com.platform.entity.MessageBean;
import com.platform.toolkit.ArithUtil;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.ConfigUtil;
import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.JdbcUtil;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 日计划任务
 * 	内扣账户日余处理
 * 	清分子户历史明细处理
 */
public class DailyTask extends BaseTask{
	/**
	 * Stays null until getJdbcUtil fetches it from ContextUtil; always read it through that
	 * method.
	 */
	private JdbcUtil jdbcUtil;
	
	/**
	 * Picks records whose hisDtlFlag is -1 and whose recordCode is below today's trade date, which
	 * is taken from DateUtil.getTranDate and bound as an Integer.
	 */
	private final static String BUS_ACCOUNT_RECORD = "select corpCode,accountCode,tradeDate from bus_account_record where recordCode<? and hisDtlFlag=-1";
	
	/**
	 * Gives one row per corpCode/accountCode with its highest balanceCode, aliased balanceDate;
	 * parseInternalBalance compares that value as a string with yesterday's date.
	 */
	private final static String BUS_INTERNAL_BALANCE = "select corpCode,accountCode,max(balanceCode) balanceDate from bus_internal_balance group by corpCode,accountCode";
	
	//获得jdbcUtil
	private JdbcUtil getJdbcUtil() {
		if (jdbcUtil == null) {
			jdbcUtil = (JdbcUtil) ContextUtil.getBean("jdbcUtil");
		}
		return jdbcUtil;
	}
	
	@Override
	public void business() throws Exception {
		// History detail runs first; an exception escaping either step ends this run and is only
		// printed by BaseTask.execute.
		System.out.println("日结处理线程开始！");
		//清分子户历史明细处理
		parseHistoryDetail();
		//内扣账户日余额处理
		parseInternalBalance();
		System.out.println("日结处理线程结束！");
	}

	private synchronized void parseHistoryDetail(){
		//获得电子对账申请日期之前的要处理的账户信息
		Integer currentDate = Integer.valueOf(DateUtil.getTranDate());
		List<Map> accountRecordList = this.getJdbcUtil().select(BUS_ACCOUNT_RECORD, currentDate);
		if(accountRecordList!=null&&accountRecordList.size()>0){
			for(Map dataMap:accountRecordList){
				String corpCode = EntityUtil.getStringValue(dataMap, "corpCode");
				String accountCode = EntityUtil.getStringValue(dataMap, "accountCode");
				String tradeDate = EntityUtil.getStringValue(dataMap, "tradeDate");
				//通过企业代码和账户编号获得银行账户信息
				BankAccount bankAccount = PlatformUtil.getBankAccount(corpCode, accountCode);
				// Records with no bank account from PlatformUtil are skipped; with service queries
				// switched on, accounts on the service canal are skipped too.
				if(bankAccount!=null){
					//未开通服务行查询，或者账户不属于服务行时，才发送查询报文
					if(!ConfigUtil.isServiceQueryFlag()||!bankAccount.getCanalCode().equals(ConfigUtil.getServiceCanalCode())){
						//组织报文准备查询
						MessageBean messageBean = new MessageBean();
						messageBean.addHead("tradeName", "QueryHisDtl");
						messageBean.addHead("serialId", EntityUtil.getUUID());
						messageBean.addHead("sendTime", DateUtil.getSignDate());
						messageBean.addHead("corpCode", bankAccount.getCorpCode());
						messageBean.addHead("canalCode",bankAccount.getCanalCode());
						messageBean.addData("accNo", bankAccount.getAccountCode());
						messageBean.addData("accName", bankAccount.getAccountName());
						messageBean.addData("openBranchName", bankAccount.getBankName());
						//省份、城市相关信息
						messageBean.addData("prov", bankAccount.getProvName());
						messageBean.addData("city", bankAccount.getCityName());
						//币种
						messageBean.addData("cur", bankAccount.getCurrencyFlag());
						
						// The requested range runs from the day before tradeDate to tradeDate
						// itself.
						Date queryDate = DateUtil.parseDay(tradeDate);
						//查询头一天明细
						Date prevDate = DateUtil.getPrevDay(queryDate);
						String startDate = DateUtil.formatDate(prevDate);
						String endDate = DateUtil.formatDate(queryDate);
						
						messageBean.addData("startDate", startDate);
						messageBean.addData("endDate", endDate);
						
						try{
							//报文发送队列
							String queueName = null;
							// Deposit mode uses the corporation's own queue corpCode.SEND;
							// otherwise the message goes to the account canal's queue
							// manager.<canalCode>.SEND.
							if(PlatformUtil.isDepositFlag()){
								queueName = corpCode+".SEND";
							}else{
								queueName = "manager."+bankAccount.getCanalCode()+".SEND";
							}
							String sendMessage = messageBean.toMessage();
							// A failure while building, pushing or logging the message is printed,
							// and the loop moves on to the next record.
							JedisUtil.push(queueName, sendMessage);
							LogUtil.writeMessage(corpCode, "daily", "查询"+bankAccount.getAccountCode()+"["+tradeDate+"]历史交易明细:"+sendMessage);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	private synchronized void parseInternalBalance(){
		// Compared by string equality with balanceDate, so both must share one date format for the
		// update branch to be chosen.
		String tranDate = DateUtil.getDayBefore();
		//获得内扣账户信息，计算日余额信息。如果上次结算后最后一个日余在昨天，那么只要更新利率。否则将上次日余的下一天到昨天全部加入历史
		List<Map> dataList = this.getJdbcUtil().select(BUS_INTERNAL_BALANCE);
		if(dataList!=null){
			for(Map dataMap:dataList){
				String corpCode = EntityUtil.getStringValue(dataMap, "corpCode");
				String accountCode = EntityUtil.getStringValue(dataMap, "accountCode");
				String balanceDate = EntityUtil.getStringValue(dataMap, "balanceDate");
				// Accounts with an empty latest balanceDate are skipped.
				if(CheckUtil.isNotEmpty(balanceDate)){
					if(tranDate.equals(balanceDate)){
						//如果最后一个内扣账日余结算日期为昨日，那么将更新昨日利息
						updateInternalBalance(corpCode,accountCode,Integer.parseInt(balanceDate));
					}else{
						//如果为其他情况那么将上次日余的额度新增到各日结余里面去
						List<Date> checkDateList = queryDateList(balanceDate);
						// Each filled day copies the balance of the last stored day. For example,
						// a last row on day D with three missing days gives three new rows, each
						// carrying D's tradeMoney; an empty date list inserts nothing.
						for(Date checkDate:checkDateList){
							int balanceCode = Integer.parseInt(DateUtil.formatDay(checkDate));
							//如果为其他日期那么将余额信息插入到数据库中
							insertInternalBalance(corpCode, accountCode,Integer.parseInt(balanceDate),balanceCode);
						}
					}
				}
			}
		}
	}

	/**更新日余交易利息：结存为正按利率计算利息，为负按透支利率计算罚息**/
	private void updateInternalBalance(String corpCode,String accountCode,int balanceDate){
		// If no rate is in force by the end of the balance day, the row is left unchanged.
		Map rateMap = queryInternalRate(corpCode, accountCode,balanceDate);
		if(rateMap==null){
			return;
		}
		double interestRate = EntityUtil.getDoubleValue(rateMap, "interestRate");
		double overdrawRate = 0;
		// If CheckUtil.isEmpty judges the overdraw rate empty, 0 is used, so negative balances
		// then earn zero interest.
		if(CheckUtil.isEmpty(EntityUtil.getDoubleValue(rateMap, "overdrawRate"))){
			overdrawRate = 0;
		}else{
			overdrawRate = EntityUtil.getDoubleValue(rateMap, "overdrawRate");
		}
		//利率使用标准的百分值
		//获得账户额度
		double tradeMoney = queryInernalBalance(corpCode, accountCode, balanceDate);
		double interestMoney = 0;
		// Balances of zero or more take the normal rate; negative ones take the overdraw rate,
		// which is then stored as interestRate. Example: -3600 at rate 5 gives -3600*5/100/360 =
		// -0.5.
		if(tradeMoney>=0){
			interestMoney = getInterestMoney(tradeMoney, interestRate);
			String sql = "update bus_internal_balance set interestRate=?,interestMoney=? where corpCode=? and accountCode=? and balanceCode=?";
			this.getJdbcUtil().execute(sql, interestRate,interestMoney,corpCode,accountCode,balanceDate);
		}else{
			interestMoney = getInterestMoney(tradeMoney, overdrawRate);
			String sql = "update bus_internal_balance set interestRate=?,interestMoney=? where corpCode=? and accountCode=? and balanceCode=?";
			this.getJdbcUtil().execute(sql, overdrawRate,interestMoney,corpCode,accountCode,balanceDate);
		}
	}
	
	/**获得内扣账户利率对象*/
	private Map queryInternalRate(String corpCode,String accountCode,int balanceDate){
		//取该日期结束前最后一次生效的利率
		StringBuffer sb = new StringBuffer();
		// The subquery finds the latest executeTime up to the end-of-day bound built from
		// balanceDate by DateUtil.getEndDate. The outer query returns the rate row with exactly
		// that time, and callers treat a null result as no rate.
		sb.append("select a.newInterestRate interestRate,a.newOverdrawRate overdrawRate from bus_internal_rate a ");
		sb.append(" WHERE a.corpCode = ? and a.accountCode=? ");
		sb.append(" and a.executeTime = (select	max(b.executeTime) from	bus_internal_rate b where ");
		sb.append(" b.corpCode = ? and b.accountCode=? and b.executeTime<=?)");
		return this.getJdbcUtil().getMapObject(sb.toString(), corpCode,accountCode,corpCode,accountCode,DateUtil.getEndDate(DateUtil.formatDate(DateUtil.isDateFormat(""+balanceDate))));
	}
	
	/**插入日结数据**/
	private void insertInternalBalance(String corpCode,String accountCode,int balanceDate,int balanceCode) {
		// The rate is taken for balanceDate, the last stored day, not for the new day; with no
		// rate the day is not inserted.
		Map rateMap = queryInternalRate(corpCode, accountCode,balanceDate);
		if(rateMap==null){
			return;
		}
		double interestRate = EntityUtil.getDoubleValue(rateMap, "interestRate");
		double overdrawRate = 0;
		if(CheckUtil.isEmpty(EntityUtil.getDoubleValue(rateMap, "overdrawRate"))){
			overdrawRate = 0;
		}else{
			overdrawRate = EntityUtil.getDoubleValue(rateMap, "overdrawRate");
		}
		//利率使用标准的百分值
		String sql = "insert into bus_internal_balance (linkUUID,corpCode,accountCode,balanceCode,tradeMoney,tradeTime,interestRate,interestMoney) values (?,?,?,?,?,?,?,?)";
		//获得账户额度 
		double tradeMoney = queryInernalBalance(corpCode, accountCode, balanceDate);
		double interestMoney = 0;
		// linkUUID joins corp, account and the new day key with underscores, so C1, A9 and 123
		// give C1_A9_123; tradeTime is that key parsed back into a Date.
		String linkUUID = corpCode+"_"+accountCode+"_"+balanceCode;
		Date tradeTime = DateUtil.isDateFormat(""+balanceCode); 
		if(tradeMoney>=0){
			interestMoney = getInterestMoney(tradeMoney, interestRate);
			this.getJdbcUtil().execute(sql, linkUUID,corpCode, accountCode,balanceCode,tradeMoney,tradeTime,interestRate,interestMoney);
		}else{
			interestMoney = getInterestMoney(tradeMoney, overdrawRate);
			this.getJdbcUtil().execute(sql, linkUUID,corpCode, accountCode,balanceCode,tradeMoney,tradeTime,overdrawRate,interestMoney);
		}
	}
	
	/**
	 * 计算利息，额度*利率/100/360
	 * @param tradeMoney
	 * @param interestRate
	 * @return
	 */
	public double getInterestMoney(double tradeMoney,double interestRate){
		//利率使用标准的百分值
		double interestMoney = ArithUtil.mul(tradeMoney, interestRate);
		// The result is balance times the percent rate, divided by 100 and then by 360 through
		// ArithUtil: 36000 at 2 gives 72000, then 720, then 2.
		interestMoney = ArithUtil.div(interestMoney, 100d);
		interestMoney = ArithUtil.div(interestMoney, 360d);
		return interestMoney;
	}
	
	/**获得内扣账户当前日期的额度**/
	private double queryInernalBalance(String corpCode,String accountCode,int balanceDate){
		String sql = "select tradeMoney from bus_internal_balance where corpCode=? and accountCode=? and balanceCode=?";
		Map dataMap = this.getJdbcUtil().getMapObject(sql, corpCode, accountCode, balanceDate);
		// A missing row counts as a balance of 0, which gives zero interest and, for inserted
		// days, a zero balance.
		if(dataMap!=null){
			return EntityUtil.getDoubleValue(dataMap, "tradeMoney");
		}
		return 0d;
	}
	
	/**获得上次结利息日期到昨天的时间集合**/
	private List<Date> queryDateList(String prevDate){
		List<Date> addDateList = new ArrayList<Date>();
		Calendar c = Calendar.getInstance(); 
		Date currentDate = c.getTime();
		Date checkPrevDate = DateUtil.parseDay(prevDate);
		c.setTime(checkPrevDate);
		// Candidates start the day after prevDate and advance one calendar day while
		// DateUtil.getDayDiff(now, candidate) stays at least 1; if the first candidate fails that
		// test, the list is empty.
		c.add(Calendar.DAY_OF_MONTH, 1);
		checkPrevDate = c.getTime();
		int dayDiff = DateUtil.getDayDiff(currentDate, checkPrevDate);
		while(dayDiff>=1){
			addDateList.add(checkPrevDate);
			c.add(Calendar.DAY_OF_MONTH, 1);
			checkPrevDate = c.getTime();
			dayDiff = DateUtil.getDayDiff(currentDate,checkPrevDate);
		}
		return addDateList;
	}
}
