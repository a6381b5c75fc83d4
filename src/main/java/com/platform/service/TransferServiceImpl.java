/*
 * Handles each request from an enterprise client and returns either a reply encrypted with the
 * platform private key and the enterprise public key, or a plain "error=NNNN" code. It first
 * checks the inputs, looks up the enterprise record and checks its validity dates and public key.
 * It then reads the messageType tag from the signed text and branches to one of four request
 * kinds: login, upgrade, initialize and synchron. Login records a session string on the enterprise
 * record and caches that record. Initialize and synchron then read the session from the enterprise
 * record, so they depend on a prior login having stored it.
 */
package com.platform.service;

import com.platform.entity.CorpInfo;
import com.platform.toolkit.ConfigUtil;
import com.platform.toolkit.CryptoUtil;
import com.platform.toolkit.DateUtil;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.PlatformUtil;

import java.util.Date;

/**
 * 业务处理接口实现，根据签名信息处理相关业务
 */
public class TransferServiceImpl implements TransferService {

	@Override
	public String transfer(String corpCode, String signData) {
		try {
			// An enterprise code or signed text that is null or empty gives the same code 1000, so
			// the caller cannot tell which input was missing.
			if(corpCode == null) return "error=1000"; // 企业编码为空
			if(signData == null) return "error=1000"; // 传输信息为空
			if(corpCode.length() == 0) return "error=1000"; // 企业编码为空
			if(signData.length() == 0) return "error=1000"; // 传输信息为空
			
			// 根据企业编码查找证书
			CorpInfo corpInfo = PlatformUtil.getCorpInfo(corpCode);
			if(corpInfo == null) return "error=1001"; // 找不到相应的证书
			
			// 验证证书最大使用时间
			Date currentDate = new Date();
			long currentTime = currentDate.getTime();
			// Each date check is skipped when its date is null, and the first failing check wins;
			// for example, a record whose limit time and certificate end date have both passed
			// returns 1003, not 1008.
			if(corpInfo.getLimitTime() != null) {// 校验证书最大使用时间
				if(currentTime > corpInfo.getLimitTime().getTime()) {
					return "error=1003"; // 证书已超过最大使用时间
				}
			}
			
			if(corpInfo.getEndTime() != null) {// 校验证书有效期
				if(currentTime > corpInfo.getEndTime().getTime()) {
					return "error=1004"; // 证书使用已达有效期
				}
			}
			
			if(corpInfo.getPublicKey() == null) {
				return "error=1006"; // 证书未分配成功
			}
			
			if(corpInfo.getCertBeginDate() != null) {// 证书开始时间
				if(currentTime < corpInfo.getCertBeginDate().getTime()) {
					return "error=1007"; // 证书开始时间未到
				}
			}
			
			if(corpInfo.getCertEndDate() != null) {// 证书结束时间
				if(currentTime > corpInfo.getCertEndDate().getTime()) {
					return "error=1008"; // 证书已经过期
				}
			}
			
			// 获取报文类型和报文内容
			String messageType = CryptoUtil.splitValue(signData, "<messageType>", "</messageType>");
			String messageInfo = CryptoUtil.splitValue(signData, "<messageInfo>", "</messageInfo>");
			// Only the type tag is required here; 1009 is also used below when decryption fails,
			// so that code alone does not show which step failed.
			if(messageType == null) return "error=1009"; // 找不到相应的报文类型
			
			// Login decrypts the message to get a session string and stores it, with the login
			// time, on the enterprise record before caching it, so later requests have a session
			// to compare or key with.
			if("login".equals(messageType)) {// 登录操作
				// 解析传入的信息是否正确
				String loginSession = CryptoUtil.receive(messageInfo, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey());
				if(loginSession == null) return "error=1009"; // 解析传输报文出错，证书不匹配
				
				corpInfo.setLoginSession(loginSession); // 保存本次登录的会话串
				corpInfo.setLastLoginTime(currentDate);
				
				// 校验系统升级时间点
				long lazyTime = 0L;
				// lazyTime stays 0 unless an upgrade time is set and now falls before that time
				// plus this enterprise's upgrade delay; in that case it holds the remaining gap as
				// computed by DateUtil.getDifference.
				if(PlatformUtil.getCurrentUpgradeTime() != null) {
					Date upgradeTime = DateUtil.getAfterDate(PlatformUtil.getCurrentUpgradeTime(), corpInfo.getUpgradeDelay());
					if(currentTime < upgradeTime.getTime()) {
						lazyTime = DateUtil.getDifference(upgradeTime, currentDate);
					}
				}
				
				// 保存企业信息到缓存
				JedisUtil.set(PlatformUtil.getCorpCacheName(), corpCode, corpInfo);
				
				// 检测新版本的更新内容，返回给各企业端
				String sendMessage = PlatformUtil.getCurrentVersion(corpInfo, lazyTime);
				// 系统处理日志
				PlatformUtil.savePlatformMessage(corpCode, "登录成功！校验系统版本：\r\n" + sendMessage);
				// The reply describes the current version together with the computed delay, and it
				// is logged before being encrypted.
				return CryptoUtil.deliver(sendMessage, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey());
			}else if("upgrade".equals(messageType)) {// 处理升级文件
				// 解析传入的信息是否正确
				String clientVerison = CryptoUtil.receive(messageInfo, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey());
				// The decrypted text is taken as the client's version and handed to the upgrade
				// sync.
				if(clientVerison == null) return "error=1009"; // 解析传输报文出错，证书不匹配
				
				// 传输相关的升级文件
				String sendMessage = PlatformUtil.synchronUpgrade(corpCode, clientVerison);
				PlatformUtil.savePlatformMessage(corpCode, "传输升级文件：\r\n" + sendMessage);
				return CryptoUtil.deliver(sendMessage, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey());
			}else if("initialize".equals(messageType)) {// 初始化数据
				// depositFlag is the "true" or "false" value that ConfigUtil derives from runMode;
				// when it is set, the stored login session is passed as an extra key both to
				// decrypt the request and to encrypt the reply.
				String loginSession = null;
				// depositFlag开启时要使用loginSession作为密码来加密
				boolean depositFlag = "true".endsWith(ConfigUtil.getConfigByName("depositFlag"));
				if(depositFlag) {
					loginSession = CryptoUtil.receive(messageInfo, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey(), corpInfo.getLoginSession());
				}else {
					loginSession = CryptoUtil.receive(messageInfo, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey());
				}
				
				if(loginSession == null) return "error=1009"; // 解析传输报文出错，证书不匹配
				// The decrypted session must exactly equal the one saved on the enterprise record,
				// so initialize fails with 1010 until a login has stored a matching session.
				if(!loginSession.equals(corpInfo.getLoginSession())) return "error=1010"; // 登录验证失败
				
				// 读取企业相关的初始数据
				String sendMessage = PlatformUtil.synchronCorpInfo(corpCode);
				// 系统处理日志
				PlatformUtil.savePlatformMessage(corpCode, "读取初始数据：\r\n" + sendMessage);
				String returnStr = null;
				if(depositFlag) {
					returnStr = CryptoUtil.deliver(sendMessage, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey(), corpInfo.getLoginSession());
				}else {
					returnStr = CryptoUtil.deliver(sendMessage, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey());
				}
				
				return returnStr;
			}else if("synchron".equals(messageType)) {// 同步数据
				String synchronMessage = null; // 反馈信息
				// The session is read once, before decrypting, and that same value is used to
				// encrypt the reply.
				String loginSession = corpInfo.getLoginSession();
				
				// depositFlag开启时要使用loginSession作为密码来加密
				boolean depositFlag = "true".endsWith(ConfigUtil.getConfigByName("depositFlag"));
				if(depositFlag) {
					synchronMessage = CryptoUtil.receive(messageInfo, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey(), loginSession);
				}else {
					synchronMessage = CryptoUtil.receive(messageInfo, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey());
				}
				
				// The literal "empty message" means the client had no results; any other non-empty
				// text is split on CRLF, and each non-blank line is logged and processed
				// separately.
				if(synchronMessage != null && synchronMessage.length() > 0 && !"empty message".equals(synchronMessage)) {
					String[] realInfoList = synchronMessage.split("\r\n");
					if(realInfoList != null && realInfoList.length > 0) {
						for(String realInfo : realInfoList) {
							if(realInfo != null && realInfo.length() > 0) {
								// 系统处理日志
								PlatformUtil.savePlatformMessage(corpCode, "得到结果报文：\r\n" + realInfo);
								// 获取返回的报文，并进行解析处理
								PlatformUtil.synchronResultMessage(corpCode, realInfo);
							}
						}
					}
				}
				
				// 获取待发送的交易报文
				String sendMessage = PlatformUtil.synchronSendMessage(corpCode);
				// When nothing is waiting to be sent, the same "empty message" sentinel is
				// encrypted and returned, so the client always gets a non-empty payload.
				if(sendMessage == null || sendMessage.length() == 0) {
					sendMessage = "empty message";
				}
				
				// 系统处理日志
				PlatformUtil.savePlatformMessage(corpCode, "发送交易报文：\r\n" + sendMessage);
				
				String returnStr = null;
				if(depositFlag) {
					returnStr = CryptoUtil.deliver(sendMessage, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey(), loginSession);
				}else {
					returnStr = CryptoUtil.deliver(sendMessage, PlatformUtil.getPrivateKey(), corpInfo.getPublicKey());
				}
				return returnStr;
			}else {// 无法解析登记的报文类型
				return "error=9999"; // 其他未定义错误
			}
		}catch(Exception e) {
			// Any exception in any branch is logged against the enterprise code and reported as
			// the generic code 9999, the same code used for an unknown message type.
			e.printStackTrace();
			PlatformUtil.savePlatformMessage(corpCode, e);
			return "error=9999";
		}
	}

}
