/*
 * Sets up a parent account PM and a sub account PS for corp PU01, with today's balances of 50,000
 * and 7,500. It then calls PolicyUtil.insertAllocateOrder with policies built by policy and reads
 * back the orders it writes. Setup first deletes the corp's accounts, balances and orders, so the
 * order table holds only this run's rows.
 */
package com.platform.toolkit;

import static org.junit.Assert.assertEquals;

import com.platform.Platform;
import com.platform.entity.PolicyDetail;
import com.platform.entity.PolicyInfo;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PolicyUtil.insertAllocateOrder on a parent and a sub account with today's balances, called
 * directly: AllocateTask's account lookup needs Oracle.
 */
public class PolicyUtilTest {

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
		Platform.jdbc.update("delete from bus_account_info where corpCode='PU01'");
		Platform.jdbc.update("delete from bis_acc_bal where im_cust_no='PU01'");
		Platform.jdbc.update("delete from bus_allocate_order where corpCode='PU01'");
		Platform.jdbc.update("insert into bus_account_info (corpCode,accountCode,unitCode,bankType,bankCode,cityCode,accountName,statusCode) values "
				+ "('PU01','PM','U1','102','B1','0755','主账户',1),('PU01','PS','U1','102','B1','0755','子账户',1)");
		Platform.jdbc.update("insert into bis_acc_bal (serial_id,im_cust_no,bank_acc,query_time,cur_bal,avail_bal) values "
				+ "('PU-M','PU01','PM',now(),50000,50000),('PU-S','PU01','PS',now(),7500,7500)");
	}

	/**
	 * Every policy has gather type 2, a target of 10,000 and one detail that links PS to PM; only
	 * the policy code and the gather mode vary.
	 */
	private static PolicyInfo policy(String policyCode, String gatherMode) {
		PolicyDetail detail = new PolicyDetail();
		detail.setCorpCode("PU01");
		detail.setParentAcc("PM");
		detail.setBankAcc("PS");
		PolicyInfo policy = new PolicyInfo();
		policy.setCorpCode("PU01");
		policy.setPolicyCode(policyCode);
		policy.setGatherType(2);
		policy.setGatherMode(gatherMode);
		policy.setGatherAmt(10000d);
		policy.setDetailList(Collections.singletonList(detail));
		return policy;
	}

	/** Supply (7, no minimum amount set) and margin (4) top the sub account's 7,500 up to 10,000. */
	@Test
	public void topUpModesFillTheSubAccountUpToTheTarget() throws Exception {
		// The jdbcUtil bean from the Spring context is passed in because insertAllocateOrder takes
		// its data access as an argument.
		JdbcUtil jdbcUtil = (JdbcUtil) ContextUtil.getBean("jdbcUtil");
		PolicyUtil.insertAllocateOrder(policy("PU7", "7"), jdbcUtil);
		PolicyUtil.insertAllocateOrder(policy("PU4", "4"), jdbcUtil);
		// 10,000 minus the 7,500 balance is 2,500.00 for both modes; ordering by policyCode keeps
		// the list's text the same on every run.
		assertEquals("[{policyCode=PU4, tradeMoney=2500.00}, {policyCode=PU7, tradeMoney=2500.00}]",
				Platform.jdbc.queryForList("select policyCode,tradeMoney from bus_allocate_order where corpCode='PU01' order by policyCode").toString());
	}
}
