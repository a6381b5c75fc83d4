/*
 * Holds one user's profile, login window, session token and certificate data as a serializable
 * bean of plain getters and setters. The certificate arrives as text in certInfo and becomes a
 * usable key only when loadPublicKey runs and stores the parsed PublicKey in publicKey. No other
 * code here links the two fields. Every field starts null. The Date getters return the stored
 * instances themselves, so a caller who changes a returned Date changes this object.
 */
package com.platform.entity;

import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.CryptoUtil;

import java.io.Serializable;
import java.security.PublicKey;
import java.util.Date;

/**
 * @接收用户数据
 */
public class CorpInfo implements Serializable {

	private static final long serialVersionUID = 5705720313410052549L;

	private String corpCode; // 用户代码
	
	private String corpName; // 用户名称
	
	private Date limitTime;  // 访问权限有效期限
	
	private Date startTime;	 // 登录使用起始日期
	
	private Date endTime;	 // 登录使用截止日期
	
	private String certInfo; // 证书公钥内容
	
	private Date certBeginDate; // 证书生效日期
	
	private Date certEndDate; // 证书失效日期
	
	private Date lastLoginTime;	// 上次登录日期
	
	private Date lastVisitTime;	// 最近操作时间
	
	private String loginSession; // 登录令牌
	
	private String corpBank; // 签约银行
	
	private Integer upgradeDelay; // 是否扫描下载升级包
	
	private Integer statusCode; // 发送状态：0-未发送;1-已经发送

	private String certType; // 证书类型
	
	private PublicKey publicKey; // 公钥对象
	
	/**
	 * Parses certInfo through CryptoUtil.loadPublicKey and stores the result. When
	 * CheckUtil.isEmpty reports certInfo empty, it returns at once and leaves publicKey as it was,
	 * so a key loaded earlier survives after certInfo is cleared. Call it again after setCertInfo,
	 * because the setter does not refresh the key.
	 */
	public void loadPublicKey() {
		if (CheckUtil.isEmpty(certInfo)) return;
		// 配置公钥验签
		this.publicKey  = CryptoUtil.loadPublicKey(this.certInfo);
	}
	
	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public Date getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(Date limitTime) {
		this.limitTime = limitTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getCertInfo() {
		return certInfo;
	}

	/**
	 * Only stores the text; publicKey keeps its old value until loadPublicKey is called.
	 */
	public void setCertInfo(String certInfo) {
		this.certInfo = certInfo;
	}

	public Date getCertBeginDate() {
		return certBeginDate;
	}

	public void setCertBeginDate(Date certBeginDate) {
		this.certBeginDate = certBeginDate;
	}

	public Date getCertEndDate() {
		return certEndDate;
	}

	public void setCertEndDate(Date certEndDate) {
		this.certEndDate = certEndDate;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public Date getLastVisitTime() {
		return lastVisitTime;
	}

	public void setLastVisitTime(Date lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	/**
	 * Sets the key directly and bypasses certInfo, so the two can disagree until loadPublicKey
	 * runs again.
	 */
	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public String getLoginSession() {
		return loginSession;
	}

	public void setLoginSession(String loginSession) {
		this.loginSession = loginSession;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getCorpBank() {
		return corpBank;
	}

	public void setCorpBank(String corpBank) {
		this.corpBank = corpBank;
	}

	public Integer getUpgradeDelay() {
		return upgradeDelay;
	}

	public void setUpgradeDelay(Integer upgradeDelay) {
		this.upgradeDelay = upgradeDelay;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}
}
