/*
 * Logged-in user profile holding the session token and the identity, organization and group
 * fields. It is serializable for storage and cloneable for copies. check() treats the record as
 * usable only when both token and userId are non-empty. The remaining fields are plain values
 * reached through getters and setters, and setParent hands the object to CheckableHelper.
 */
package com.briterel.aa.entry;

import java.io.Serializable;

import unnamed.CheckableEntity;
import unnamed.CheckableHelper;

public class User2 implements Cloneable, Serializable, CheckableEntity {

	/**
	 * Fixes the stream version for Java serialization. Changing it makes previously serialized
	 * User2 objects fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 349958646652328620L;

	// 用户id
	public String userId;

	public String userCode;

	/**
	 * userType 用户类型 1.普通用户2.代理人3.主任4.总经理5.销售经理
	 */
	public int userType;

	/**
	 * token 用户token
	 */
	public String token;

	/**
	 * username 用户名称
	 */
	public String username;

	/**
	 * mobile 手机号
	 */
	public String mobile;

	/**
	 * icon 头像
	 */
	public String icon;

	/**
	 * 真实姓名
	 */
	public String realName;

	/**
	 * 身份证号
	 */
	public String certificateNumber;

	/**
	 * 身份证号
	 */
	public String idNo;

	/**
	 * 机构ID
	 */
	public String mechanId;

	public String workNo;

	/**
	 * 机构名称
	 */
	public String organizationName;

	public String realMobile;

	/**
	 * Kept as a String, not a boolean. It can be changed through setFirstLogin, and nothing here
	 * interprets its value.
	 */
	public String firstLogin;

	/**
	 * nickName 昵称
	 */
	public String nickName;

	/**
	 * qualificationFlag 资质标识（0表示无资质，1表示有资质）
	 */
	public String qualificationFlag;

	/**
	 * 是否有绑定银行卡
	 */
	public boolean hasBankCard;

	/**
	 * 员工归属组织群ID
	 */
	public String groupId;

	/**
	 * 员工归属组织群名称
	 */
	public String groupName;

	/**
	 * 员工归属组织群编号
	 */
	public String groupNum;

	/**
	 * false-员工 true-组长
	 */
	public boolean isGroupLeader;

	/**
	 * 机构创建日期
	 */
	public String orgCreateTime;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUsername() {
		return username;
	}

	public String getIcon() {
		return icon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getQualificationFlag() {
		return qualificationFlag;
	}

	public int getUserType() {
		return userType;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getRealName() {
		return realName;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getRealMobile() {
		return realMobile;
	}

	public String getFirstLogin() {
		return firstLogin;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getMechanId() {
		return mechanId;
	}

	public String getWorkNo() {
		return workNo;
	}

	public boolean isHasBankCard() {
		return hasBankCard;
	}

	/**
	 * hasBankCard is one of the two boolean fields and the only one with a setter method.
	 * isGroupLeader has no setter and is read through isEmployee.
	 */
	public void setHasBankCard(boolean hasBankCard) {
		this.hasBankCard = hasBankCard;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupNum() {
		return groupNum;
	}

	/**
	 * Returns the negation of isGroupLeader. A group leader gets false; everyone else gets true,
	 * including a default instance whose flag was never set.
	 */
	public boolean isEmployee() {
		return !isGroupLeader;
	}

	public String getOrgCreateTime() {
		return orgCreateTime;
	}

	public void setFirstLogin(String firstLogin) {
		this.firstLogin = firstLogin;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOrgCreateTime(String orgCreateTime) {
		this.orgCreateTime = orgCreateTime;
	}

	public void setQualificationFlag(String qualificationFlag) {
		this.qualificationFlag = qualificationFlag;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setRealMobile(String realMobile) {
		this.realMobile = realMobile;
	}

	@Override
	public boolean check() {
		// Both null and zero length fail. For example, token "a1" with userId "" passes the first
		// test and returns false at the second. A token made only of spaces has a length above
		// zero and passes.
		if (null == token || token.length() <= 0) {
			return false;
		}
		if (null == userId || userId.length() <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * Shallow copy through Object.clone. Every field is a String, int or boolean, so assigning a
	 * field on the copy leaves the original unchanged.
	 */
	@Override
	public User2 clone() {
		try {
			User2 newUser = (User2) super.clone();
			return newUser;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setParent(Object obj) {
		CheckableHelper.bindParent(this, obj);
	}
}
