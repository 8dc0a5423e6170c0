/*
 * JPA entity for one TB_ACCOUNT_DETAILS row. Its key is the embedded TbAccountDetailPK, which
 * holds the user id and account type that AIDAO sets. Besides the key it carries the balance as a
 * string column and a single CUSTOM1 column.
 */
package com.obrorex.ai.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the TB_ACCOUNT_DETAILS database table.
 * 
 */
@Entity
@Table(name = "TB_ACCOUNT_DETAILS")
@NamedQuery(name = "TbAccountDetail.findAll", query = "SELECT t FROM TbAccountDetail t")
public class TbAccountDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TbAccountDetailPK id;

	/**
	 * Held as a String rather than a number, so callers must parse it before doing arithmetic.
	 */
	@Column(name = "BALANCE_AMOUNT")
	private String balanceAmount;

	@Column(name = "CUSTOM1")
	private String custom1;

	public TbAccountDetailPK getId() {
		return id;
	}

	public void setId(TbAccountDetailPK id) {
		this.id = id;
	}

	public String getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(String balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public String getCustom1() {
		return custom1;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}

	@Override
	public String toString() {
		// Prints the key through TbAccountDetailPK's own toString, and this text appears in
		// AIDAO's debug logs.
		return "TbAccountDetail [id=" + id + ", balanceAmount=" + balanceAmount + ", custom1=" + custom1 + "]";
	}

}
