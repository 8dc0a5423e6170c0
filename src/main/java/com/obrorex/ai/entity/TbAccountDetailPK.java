/*
 * Composite primary key made of a user id and an account type, embedded in an entity so each pair
 * names one row; equals and hashCode compare both fields and allow nulls, so keys built from the
 * same values match in maps and in the persistence context.
 */
package com.obrorex.ai.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The primary key class for the TB_ACCOUNT_DETAILS database table.
 * 
 */
@Embeddable
public class TbAccountDetailPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "USER_ID")
	private String userId;

	@Column(name = "ACCOUNT_TYPE")
	private String accountType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof TbAccountDetailPK)) {
			return false;
		}
		TbAccountDetailPK castOther = (TbAccountDetailPK) other;
		return java.util.Objects.equals(userId, castOther.userId)
				&& java.util.Objects.equals(accountType, castOther.accountType);
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal keys always share a hash code.
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(userId, accountType);
	}

	@Override
	public String toString() {
		return "TbAccountDetailPK [userId=" + userId + ", accountType=" + accountType + "]";
	}

}
