/*
 * Reads unread rows from the cms_synchron_info table on each scheduled run and applies each row by
 * its syncType. A row either refreshes corp or gather-policy entries in two paired Redis caches,
 * or becomes an XML message pushed onto a channel SEND queue. business() calls parseSynchcronInfo,
 * which picks this side's read-flag column from the serviceBankFlag setting and sets the shared
 * static update statement to match. It then hands each row to loadSynchcronInfo and marks the row
 * read. Instruction rows (syncType 6) are rebuilt from bis_exc, and for some voucher types from
 * bis_exc_dtl, through createExcInfo and queryBisExcDetail.
 */
package com.platform.scheduler.task;

import com.platform.entity.BankAccount;
import com.platform.entity.BisExcDetail;
import com.platform.entity.BisExcInfo;
import com.platform.entity.CorpInfo;
import com.platform.entity.PolicyDetail;
import com.platform.entity.PolicyInfo;
import com.platform.entity.SynchronInfo;
import com.platform.scheduler.handler.UnifyHandler;
import com.platform.toolkit.CloneUtil;
import com.platform.toolkit.ConfigUtil;
import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.JdbcUtil;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.PlatformUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncDataTask extends BaseTask{

	/**
	 * Cases 1, 3 and 6 of loadSynchcronInfo read this field directly rather than through
	 * getJdbcUtil. They rely on parseSynchcronInfo having called getJdbcUtil first, which it does
	 * before any record is processed.
	 */
	private JdbcUtil jdbcUtil;
	
	/**
	 * Base query only. parseSynchcronInfo appends this side's unread condition, so with
	 * serviceBankFlag "1" the text ends in "where  cgnbreadflag='0'".
	 */
	private static final String select_cms_synchron_info = "select * from cms_synchron_info where ";

	/**
	 * Not final: every parseSynchcronInfo run rewrites it so that it sets this side's flag column.
	 * Being static, it is shared by all instances of the task.
	 */
	private static String update_cms_synchron_info = null;
	
	/**
	 * Removes a row only once both flag columns are '1'. A row therefore stays in the table until
	 * each side has processed it.
	 */
	private static final String delete_cms_synchron_info = "delete from cms_synchron_info where cgnbreadflag='1' and otherreadflag='1'";
	
	/**
	 * Supplies canalCode and directBank, which case 2 uses to choose create or delete and to route
	 * the message.
	 */
	private static final String select_bus_account_info = "select corpCode,accountCode,canalCode,directBank,statusCode from bus_account_info where corpCode=? and accountCode=?   ";
	
	/**
	 * The full account row, used to build the create message and to cache the account.
	 */
	private static final String select_cms_account_info = "select * from cms_account_info where corpCode=? and accountCode=?   ";
	
	/**
	 * Fetches every detail row of one instruction, by its serial id.
	 */
	private static final String query_bis_exc_dtl = "select * from bis_exc_dtl where serial_id=?";
	
	/**
	 * The bean is fetched from ContextUtil on the first call and then reused.
	 */
	private JdbcUtil getJdbcUtil(){
		if (jdbcUtil == null) {
			jdbcUtil = (JdbcUtil)ContextUtil.getBean("jdbcUtil");
		}
		return jdbcUtil;
	}
	
	@Override
	public void business() throws Exception {
		parseSynchcronInfo();
	}
	
	/**
	 * 从cms_synchron_info取出本端未读的待同步记录，逐条处理并在处理成功后标记已读，
	 * 最后删除两端均已读的记录
	 */
	private synchronized void parseSynchcronInfo() {
		
		// "1" selects the cgnbreadflag column. Any other value, including a missing setting,
		// selects otherreadflag, because "1".equals tolerates null.
		String serviceBankFlag = ConfigUtil.getConfigByName("serviceBankFlag");
		String readflag = null;
		if ("1".equals(serviceBankFlag)) {
			readflag = " cgnbreadflag='0'";
			// The statement must be set here, before the loop below uses it to mark rows read.
			update_cms_synchron_info = "update cms_synchron_info set cgnbreadflag='1' where serialID=?";
		}else{
			readflag = " otherreadflag='0'";
			update_cms_synchron_info = "update cms_synchron_info set otherreadflag='1' where serialID=?";
		}
		
		List<SynchronInfo> synchronInfoList = getJdbcUtil().query(SynchronInfo.class, select_cms_synchron_info+readflag);
		// A null or empty result skips both the processing and the cleanup delete.
		if(synchronInfoList != null && synchronInfoList.size()>0){
			for (SynchronInfo synchronInfo:synchronInfoList) {
				// One failing record is only printed and does not stop the rest of the batch. The
				// row is marked read only after it is processed, so a record whose processing
				// throws stays unread and is picked up again on a later run.
				try {
					loadSynchcronInfo(synchronInfo);
					getJdbcUtil().execute(update_cms_synchron_info,synchronInfo.getSerialID());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Runs once per non-empty batch. It can also remove rows that were marked read earlier
			// by the other side.
			getJdbcUtil().execute(delete_cms_synchron_info);
		}
	}
	
	/**
	 * 根据同步类型处理SynchronInfo实体，加载到redis缓存或者发送报文到各通道队列中
	 * @param entity 
	 * @throws Exception 
	 */
	private void loadSynchcronInfo(SynchronInfo entity) throws Exception {

		// Compared below with the channel of each account or instruction, to choose between the
		// corp's queue and the manager queue.
		String serviceCanalCode = ConfigUtil.getConfigByName("serviceCanalCode");
		
		int syncType = entity.getSyncType();
		int syncFlag = entity.getSyncFlag();
		String queueName;
		
		// A syncType other than 1, 2, 3 or 6 matches no case, so nothing happens and the caller
		// still marks the record read.
		switch(syncType){
		case 1: // 企业信息同步
			
			// Each cache name has a paired name with or without the "manager_" prefix, so both
			// sides' caches are kept in step. For example, a name N pairs with manager_N, and
			// manager_N pairs with N.
			String corpCacheName = PlatformUtil.getCorpCacheName();
			String otherCorpCacheName ="";
			if(PlatformUtil.getCorpCacheName().startsWith("manager_")){
				otherCorpCacheName = corpCacheName.replace("manager_", "");
			}else{
				otherCorpCacheName = "manager_"+ corpCacheName;
			}
			
			// syncFlag 3 removes the corp from both caches, keyed by linkUUID, without reading the
			// database.
			if (syncFlag == 3) {
				JedisUtil.del(corpCacheName, entity.getLinkUUID());
				JedisUtil.del(otherCorpCacheName, entity.getLinkUUID());
				break;
			}
			
			String sql = "select a.corpCode,a.corpName,a.limitTime,a.startTime,a.endTime," +
					"a.certBeginDate,a.certEndDate,a.corpBank,a.upgradeDelay,a.statusCode,"+
					"b.certInfo,b.certType from sys_corp_info a " +
					"LEFT JOIN sys_server_cert b ON a.corpCode=b.corpCode where a.corpCode=? ";
			// Here linkUUID holds the corp code. A corp that is not found ends the record with no
			// cache change, and the record is still marked read.
			CorpInfo corpInfo = (CorpInfo)jdbcUtil.getEntity(CorpInfo.class, sql, entity.getLinkUUID());
			if (corpInfo == null) {
				return;
			}
			// Only corps already cached are refreshed; a missing entry is not created. The cached
			// object is updated field by field, so any field not copied here keeps its cached
			// value.
			CorpInfo oldCorpInfo = (CorpInfo)JedisUtil.get(corpCacheName, corpInfo.getCorpCode());
			if (oldCorpInfo != null) {
				oldCorpInfo.setCorpCode(corpInfo.getCorpCode());
				oldCorpInfo.setCorpName(corpInfo.getCorpName());
				oldCorpInfo.setLimitTime(corpInfo.getLimitTime());
				oldCorpInfo.setStartTime(corpInfo.getStartTime());
				oldCorpInfo.setEndTime(corpInfo.getEndTime());
				oldCorpInfo.setCertInfo(corpInfo.getCertInfo());
				oldCorpInfo.setCertBeginDate(corpInfo.getCertBeginDate());
				oldCorpInfo.setCertEndDate(corpInfo.getCertEndDate());
				oldCorpInfo.setCorpBank(corpInfo.getCorpBank());
				oldCorpInfo.setUpgradeDelay(corpInfo.getUpgradeDelay());
				oldCorpInfo.setCertType(corpInfo.getCertType());
				JedisUtil.set(corpCacheName, corpInfo.getCorpCode(), oldCorpInfo);
			}
			// Same refresh for the paired cache. Either cache can be present or absent
			// independently of the other.
			CorpInfo otherOldCorpInfo = (CorpInfo)JedisUtil.get(otherCorpCacheName, corpInfo.getCorpCode());
			if (otherOldCorpInfo != null) {
				otherOldCorpInfo.setCorpCode(corpInfo.getCorpCode());
				otherOldCorpInfo.setCorpName(corpInfo.getCorpName());
				otherOldCorpInfo.setLimitTime(corpInfo.getLimitTime());
				otherOldCorpInfo.setStartTime(corpInfo.getStartTime());
				otherOldCorpInfo.setEndTime(corpInfo.getEndTime());
				otherOldCorpInfo.setCertInfo(corpInfo.getCertInfo());
				otherOldCorpInfo.setCertBeginDate(corpInfo.getCertBeginDate());
				otherOldCorpInfo.setCertEndDate(corpInfo.getCertEndDate());
				otherOldCorpInfo.setCorpBank(corpInfo.getCorpBank());
				otherOldCorpInfo.setUpgradeDelay(corpInfo.getUpgradeDelay());
				otherOldCorpInfo.setCertType(corpInfo.getCertType());
				JedisUtil.set(otherCorpCacheName, corpInfo.getCorpCode(), otherOldCorpInfo);
			}
			break;

		case 2: // 同步账号
			// The message is an XML string: the platform header, then a body whose tradeName is
			// syncAccount.
			StringBuffer message = new StringBuffer();
			message.append(PlatformUtil.getHeadInfo());
			message.append("<body>");
			message.append("<tradeName>syncAccount</tradeName>");
			
			String corpCode = entity.getCorpCode();
			String accountCode = entity.getLinkUUID();
			// Stays empty when no bus_account_info row is found. The body then carries only the
			// tradeName.
			String canalCode = "";

			BankAccount bankAccount = (BankAccount)getJdbcUtil().getEntity(BankAccount.class, select_bus_account_info, corpCode,accountCode);
			if (bankAccount != null) {
				canalCode = bankAccount.getCanalCode();
				// syncFlag 1 or 5 sends a create, and so does 2 when directBank is 1. Every other
				// flag sends a delete; for example, syncFlag 2 with directBank 0 gives a delete.
				if(syncFlag == 1 || syncFlag == 5 || (syncFlag == 2&&bankAccount.getDirectBank()==1)){
					// The account is reloaded from cms_account_info to get the full fields. The
					// canalCode already taken from bus_account_info is the one used in the message
					// and for routing.
					bankAccount = (BankAccount)getJdbcUtil().getEntity(BankAccount.class, select_cms_account_info, corpCode,accountCode);
					//保存银行信息到缓存中
					PlatformUtil.setBankAccount(bankAccount);
					
					message.append("<syncFlag>create</syncFlag>");
					message.append("<accountCode>"+ accountCode+"</accountCode>");
					// Values are concatenated straight into the XML, so string concatenation
					// writes a null field as the text null.
					message.append("<accountName>"+ bankAccount.getAccountName() +"</accountName>");
					message.append("<bankName>"+ bankAccount.getBankName() +"</bankName>");
					message.append("<canalCode>"+ canalCode +"</canalCode>");
					message.append("<provCode>"+ bankAccount.getProvCode() +"</provCode>");
					message.append("<provName>"+ bankAccount.getProvName() +"</provName>");
					message.append("<cityCode>"+ bankAccount.getCityCode() +"</cityCode>");
					message.append("<cityName>"+ bankAccount.getCityName() +"</cityName>");
					message.append("<currencyCode>"+ bankAccount.getCurrencyCode() +"</currencyCode>");
					message.append("<currencyName>"+ bankAccount.getCurrencyName() +"</currencyName>");
					message.append("<currencyFlag>"+ bankAccount.getCurrencyFlag() +"</currencyFlag>");
					message.append("<corpCode>"+ bankAccount.getCorpCode() +"</corpCode>");
				}else{
					message.append("<syncFlag>delete</syncFlag>");
					message.append("<accountCode>"+ accountCode+"</accountCode>");
					message.append("<canalCode>"+ canalCode +"</canalCode>");
				}
			}
			message.append("</body>");
			
			queueName = null;
			// An account on another channel goes to the corp's queue, e.g. corp C1 gives
			// "C1.SEND". An account on this service's own channel goes to
			// "manager.<canalCode>.SEND".
			if(!serviceCanalCode.equals(canalCode)){
				queueName = corpCode+".SEND";
			}else {
				queueName = "manager."+ canalCode +".SEND";
			}
			JedisUtil.push(queueName, message.toString());
			break;

		case 3: // 同步归集策略
			
			//设置归集策略缓存
			String allocateCacheName = PlatformUtil.getAllocateCacheName();
			String otherAllocateCacheName = "";
			//设置执行缓存
			String exectimeCacheName = PlatformUtil.getExectimeCacheName();
			String otherExectimeCacheName = "";
				
			// Only the allocate cache name's prefix is checked. The exectime pair is derived from
			// that same test.
			if(allocateCacheName.startsWith("manager_")){
				otherAllocateCacheName = allocateCacheName.replace("manager_", "");
				otherExectimeCacheName = exectimeCacheName.replace("manager_", "");
			}else{
				otherAllocateCacheName = "manager_"+ allocateCacheName;
				otherExectimeCacheName = "manager_"+ exectimeCacheName;
			}
			
			// syncFlag 2, 3 or 4 removes the policy from both allocate caches only. The exectime
			// entries are left as they are.
			if (syncFlag == 2||syncFlag == 3 ||syncFlag == 4) {
				JedisUtil.del(allocateCacheName, entity.getLinkUUID());
				JedisUtil.del(otherAllocateCacheName, entity.getLinkUUID());
				break;
			}

			//查询归集策略
			sql = "select linkUUID,corpCode,policyCode,policyName,defDate,frqMode,serialDay,launchTime,endTime," +
					"minAmt,gatherMode,gatherAmt,gatherType,urgencyFlag,execTime,nextTime,policyStatus from bis_gather_policy " +
					"where corpCode=? and linkUUID=?";
			// The policy is looked up by corpCode and linkUUID. If it is not found, the record
			// ends with no cache change.
			PolicyInfo policyInfo = (PolicyInfo)jdbcUtil.getEntity(PolicyInfo.class, sql, entity.getCorpCode(),entity.getLinkUUID());
			if (policyInfo == null) {
				return;
			}
			//停止归集策略
			if (policyInfo.getPolicyStatus() == 0) {
				// A stopped policy (policyStatus 0) is removed from both allocate caches. The
				// method returns before the exectime caches are touched.
				JedisUtil.del(allocateCacheName, entity.getLinkUUID());
				JedisUtil.del(otherAllocateCacheName, entity.getLinkUUID());
				return;
			}
			// Saved before any details are attached, for the exectime update at the end.
			String nextTime = policyInfo.getNextTime();
			// Its own copy, without the shared detail list, so each cache gets only its channel's details.
			PolicyInfo otherPolicyInfo = new PolicyInfo();
			CloneUtil.copy(policyInfo, otherPolicyInfo);
			otherPolicyInfo.setDetailList(null);
			
			//查询账户策略信息
			sql = "select linkUUID,parentAcc,bankAcc,bifCode,corpCode from bis_acc_gather_policy " +
					"where corpCode=? and policyCode=?";
			// The account details are looked up by the policy's code, not by linkUUID.
			List<PolicyDetail> policyDetailList = jdbcUtil.query(PolicyDetail.class, sql, entity.getCorpCode(),policyInfo.getPolicyCode());
			if (policyDetailList != null) {
				for (PolicyDetail policyDetail:policyDetailList) {
					// Details whose bifCode matches this service's channel go to policyInfo, and
					// all others go to the copy. For example, with local channel B1, a detail with
					// bifCode B1 goes to policyInfo and one with B2 goes to otherPolicyInfo.
					if (serviceCanalCode.equals(policyDetail.getBifCode())) {
						policyInfo.addPolicyDetail(policyDetail);
					}else{
						otherPolicyInfo.addPolicyDetail(policyDetail);
					}
				}
			}
			
			// Whichever name this side uses, the manager_ cache always receives policyInfo,
			// holding the local-channel details. The unprefixed cache always receives
			// otherPolicyInfo.
			if(allocateCacheName.startsWith("manager_")){
				JedisUtil.set(allocateCacheName, entity.getLinkUUID(), policyInfo);
				JedisUtil.set(otherAllocateCacheName, entity.getLinkUUID(), otherPolicyInfo);
			}else{
				JedisUtil.set(allocateCacheName, entity.getLinkUUID(), otherPolicyInfo);
				JedisUtil.set(otherAllocateCacheName, entity.getLinkUUID(), policyInfo);
			}
			
			// With no next time, the scheduled time is removed from both exectime caches.
			// Otherwise both caches receive the same parsed date-time.
			if (nextTime == null || "".equals(nextTime)) {
				JedisUtil.del(exectimeCacheName, entity.getLinkUUID());
				JedisUtil.del(otherExectimeCacheName, entity.getLinkUUID());
			}else{
				JedisUtil.set(exectimeCacheName, entity.getLinkUUID(),DateUtil.getDateTime(nextTime));
				JedisUtil.set(otherExectimeCacheName, entity.getLinkUUID(),DateUtil.getDateTime(nextTime));
			}
			break;

		case 6: // 查询指令
			sql = "select * from bis_exc where corp_code=? and SERIAL_ID=? ";
			// Here linkUUID carries the instruction's serial id. A missing row ends the record
			// without pushing anything.
			Map<String,Object> dataMap = jdbcUtil.getMapObject(sql, entity.getCorpCode(),entity.getLinkUUID());
			if (dataMap != null) {
				BisExcInfo bisExcInfo = createExcInfo(dataMap);
				String queryTradeInfo ="";
				// syncFlag 3 or 4 sends a delete notice for that serial. Other flags send the
				// query message built by UnifyHandler.
				if (syncFlag==3 || syncFlag ==4) {
					queryTradeInfo = syncQueryResult(entity.getLinkUUID(),bisExcInfo.getBIF_CODE());
				}else{
					queryTradeInfo = UnifyHandler.query(bisExcInfo);
				}
				// Uses the same routing rule as accounts, keyed on the instruction's BIF_CODE.
				if(!serviceCanalCode.equals(bisExcInfo.getBIF_CODE())){
					queueName = entity.getCorpCode()+".SEND";
				}else {
					queueName = "manager."+ bisExcInfo.getBIF_CODE() +".SEND";
				}
				JedisUtil.push(queueName, queryTradeInfo);
			}
			break;
		}
	}
	
	/**
	 * Builds a syncQueryResult delete message that names the serial and its channel. Case 6 uses
	 * it for syncFlag 3 and 4.
	 */
	private String syncQueryResult(String serialId,String canalCode) {
		StringBuffer message = new StringBuffer();
		message.append(PlatformUtil.getHeadInfo());
		message.append("<body>");
		message.append("<tradeName>syncQueryResult</tradeName>");
		message.append("<syncFlag>delete</syncFlag>");
		message.append("<serialId>"+ serialId+"</serialId>");
		message.append("<canalCode>"+ canalCode +"</canalCode>");
		message.append("</body>");
		return message.toString();
	}
	
	/**
	 * 指令信息实体赋值
	 * @param dataMap key为字段名
	 * @return
	 */
	private BisExcInfo createExcInfo(Map dataMap){
		// Copies the bis_exc columns, looked up by upper-case key, into a new BisExcInfo.
		// Converting each value to its type is left to EntityUtil.
		BisExcInfo entity = new BisExcInfo();
		entity.setSERIAL_ID(EntityUtil.getStringValue(dataMap, "SERIAL_ID"));
		entity.setCORP_CODE(EntityUtil.getStringValue(dataMap, "CORP_CODE"));
		entity.setBILL_CODE(EntityUtil.getStringValue(dataMap, "BILL_CODE"));
		entity.setBIF_CODE(EntityUtil.getStringValue(dataMap, "BIF_CODE"));
		
		entity.setPAYER_ACC_NO(EntityUtil.getStringValue(dataMap, "PAYER_ACC_NO"));
		entity.setPAYER_BANK_NAME(EntityUtil.getStringValue(dataMap, "PAYER_BANK_NAME"));
		entity.setPAYER_ACC_NAME(EntityUtil.getStringValue(dataMap, "PAYER_ACC_NAME"));
		entity.setPAYER_PROV(EntityUtil.getStringValue(dataMap, "PAYER_PROV"));
		entity.setPAYER_CITY(EntityUtil.getStringValue(dataMap, "PAYER_CITY"));
		
		entity.setPAYEE_ACC_NO(EntityUtil.getStringValue(dataMap, "PAYEE_ACC_NO"));
		entity.setPAYEE_BANK(EntityUtil.getStringValue(dataMap, "PAYEE_BANK"));
		entity.setPAYEE_NAME(EntityUtil.getStringValue(dataMap, "PAYEE_NAME"));
		entity.setPAYEE_PROV(EntityUtil.getStringValue(dataMap, "PAYEE_PROV"));
		entity.setPAYEE_CITY(EntityUtil.getStringValue(dataMap, "PAYEE_CITY"));
		entity.setPAYEE_BANKNO(EntityUtil.getStringValue(dataMap, "PAYEE_BANKNO"));
		entity.setURGENCY_FLAG(EntityUtil.getIntegerValue(dataMap, "URGENCY_FLAG"));
		
		entity.setDIF_BANK(EntityUtil.getIntegerValue(dataMap, "DIF_BANK"));
		entity.setAREA_SIGN(EntityUtil.getIntegerValue(dataMap, "AREA_SIGN"));
		entity.setTRADE_AMT(EntityUtil.getDoubleValue(dataMap, "TRADE_AMT"));
		entity.setCUR_CODE(EntityUtil.getStringValue(dataMap, "CUR_CODE"));
		entity.setABS_INFO(EntityUtil.getStringValue(dataMap, "ABS_INFO"));
		entity.setUSE_FOR(EntityUtil.getStringValue(dataMap, "USE_FOR"));
		entity.setPOST_SCRIPT(EntityUtil.getStringValue(dataMap, "POST_SCRIPT"));
		entity.setVERIFY_STR(EntityUtil.getStringValue(dataMap, "VERIFY_STR"));
		entity.setPOLICY_CODE(EntityUtil.getStringValue(dataMap, "POLICY_CODE"));
		
		entity.setVOUCHER_TYPE(EntityUtil.getIntegerValue(dataMap, "VOUCHER_TYPE"));
		entity.setVOUCHER_STAT(EntityUtil.getIntegerValue(dataMap, "VOUCHER_STAT"));
		entity.setREQ_DATE(EntityUtil.getDateValue(dataMap, "REQ_DATE"));
		entity.setTRANS_TIME(EntityUtil.getDateValue(dataMap, "TRANS_TIME"));
		entity.setRETURN_TIME(EntityUtil.getDateValue(dataMap, "RETURN_TIME"));
		entity.setRETURN_MSG(EntityUtil.getStringValue(dataMap, "RETURN_MSG"));
		entity.setPRIVATE_FLAG(EntityUtil.getIntegerValue(dataMap, "PRIVATE_FLAG"));
		
		entity.setBALANCE_FLAG(EntityUtil.getIntegerValue(dataMap, "BALANCE_FLAG"));
		String bankSerialId = EntityUtil.getStringValue(dataMap, "BANKSERIALID");
		// A missing bank serial is stored as an empty string, so the field is never null.
		if (bankSerialId == null) {
			bankSerialId = "";
		}
		entity.setBANKSERIALID(bankSerialId);
		
		int voucherType = entity.getVOUCHER_TYPE();
		// Only voucher types 2 and 3 load detail rows from bis_exc_dtl. Other types get no detail
		// list set.
		if (voucherType == 2 || voucherType == 3) {
			List<BisExcDetail> bisExcDetailList = queryBisExcDetail(entity.getSERIAL_ID());
			entity.setDetailList(bisExcDetailList);
		}
		return entity;
	}
	
	/**
	 * 查询指令明细并赋值到实体
	 * @param serialID 指令流水号
	 * @return
	 */
	private List<BisExcDetail> queryBisExcDetail(String serialID){
		// Each row is a map keyed by column name. A null result still yields an empty list, so the
		// caller always receives a list.
		List<Map> dataList = getJdbcUtil().select(query_bis_exc_dtl, serialID);
		List<BisExcDetail> result = new ArrayList<BisExcDetail>();
		if (dataList != null) {
			for (Map dataMap:dataList) {
				BisExcDetail entity = new BisExcDetail();
				entity.setDETAIL_ID(EntityUtil.getStringValue(dataMap, "DETAIL_ID"));
				entity.setSERIAL_ID(EntityUtil.getStringValue(dataMap, "SERIAL_ID"));
				entity.setCORP_CODE(EntityUtil.getStringValue(dataMap, "CORP_CODE"));
				entity.setBILL_CODE(EntityUtil.getStringValue(dataMap, "BILL_CODE"));
				
				entity.setPAYEE_ACC_NO(EntityUtil.getStringValue(dataMap, "PAYEE_ACC_NO"));
				entity.setPAYEE_BANK(EntityUtil.getStringValue(dataMap, "PAYEE_BANK"));
				entity.setPAYEE_NAME(EntityUtil.getStringValue(dataMap, "PAYEE_NAME"));
				entity.setPAYEE_PROV(EntityUtil.getStringValue(dataMap, "PAYEE_PROV"));
				entity.setPAYEE_CITY(EntityUtil.getStringValue(dataMap, "PAYEE_CITY"));
				entity.setPAYEE_BANKNO(EntityUtil.getStringValue(dataMap, "PAYEE_BANKNO"));
				
				entity.setDIF_BANK(EntityUtil.getIntegerValue(dataMap, "DIF_BANK"));
				entity.setAREA_SIGN(EntityUtil.getIntegerValue(dataMap, "AREA_SIGN"));
				entity.setTRADE_AMT(EntityUtil.getDoubleValue(dataMap, "TRADE_AMT"));
				entity.setUSE_FOR(EntityUtil.getStringValue(dataMap, "USE_FOR"));
				
				entity.setVOUCHER_TYPE(EntityUtil.getIntegerValue(dataMap, "VOUCHER_TYPE"));
				entity.setVOUCHER_STAT(EntityUtil.getIntegerValue(dataMap, "VOUCHER_STAT"));
				entity.setTRANS_TIME(EntityUtil.getDateValue(dataMap, "TRANS_TIME"));
				entity.setRETURN_TIME(EntityUtil.getDateValue(dataMap, "RETURN_TIME"));
				entity.setRETURN_MSG(EntityUtil.getStringValue(dataMap, "RETURN_MSG"));
				result.add(entity);
			}
		}
		return result;
	}
	
}
