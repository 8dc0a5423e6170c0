/*
 * Checks that a saved account is found again by user and type and in the user's full list, and
 * that a save with no user id in its key throws a RuntimeException.
 */
package com.obrorex.ai.dao;

import static org.junit.Assert.assertEquals;

import com.obrorex.ai.entity.TbAccountDetail;
import com.obrorex.ai.entity.TbAccountDetailPK;

import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class AIDAOTest {

	@Test
	public void savedAccountIsReadBack() {
		String userId = UUID.randomUUID().toString();
		TbAccountDetailPK pk = new TbAccountDetailPK();
		pk.setUserId(userId);
		pk.setAccountType("SAVINGS");
		TbAccountDetail account = new TbAccountDetail();
		account.setId(pk);
		account.setBalanceAmount("8000");
		AIDAO.getInstance().saveAccountDetails(account);

		// The row is stored as SAVINGS but asked for as savings, so the lookup must match the
		// account type regardless of case.
		assertEquals("8000", AIDAO.getInstance().getAccountDetals(userId, "savings").getBalanceAmount());
		List<TbAccountDetail> accounts = AIDAO.getInstance().getAllAccountBalance(userId);
		// The random user id keeps rows from other runs apart, so exactly one account is expected.
		assertEquals(1, accounts.size());
		assertEquals(pk, accounts.get(0).getId());
	}

	@Test(expected = RuntimeException.class)
	public void failedSaveIsReported() {
		TbAccountDetailPK pk = new TbAccountDetailPK();
		pk.setAccountType("SAVINGS");
		TbAccountDetail account = new TbAccountDetail();
		account.setId(pk);
		account.setBalanceAmount("8000");
		AIDAO.getInstance().saveAccountDetails(account);
	}
}
