/*
 * Drives the Lex router through StandIn.call over whole conversations and checks its replies and
 * the SALARY balance that AIDAO holds afterwards. A transfer takes three turns (the intent phrase,
 * the beneficiary and the source account), and the amount is sent on each turn. JUnit builds a new
 * instance for each test, so each test gets its own random user id and its accounts and dialog
 * don't mix with those of other tests.
 */
package com.obrorex.ai.lex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazonaws.http.IdleConnectionReaper;
import com.obrorex.ai.StandIn;
import com.obrorex.ai.dao.AIDAO;
import com.obrorex.ai.entity.TbAccountDetail;
import com.obrorex.ai.entity.TbAccountDetailPK;
import com.obrorex.ai.service.BeneficiaryService;
import com.obrorex.ai.service.FromAccountService;
import com.iexceed.obrorex.json.JSONObject;

import java.util.UUID;

import org.junit.Test;

public class LexClientImplTest {

	private final String userId = UUID.randomUUID().toString();

	private void account(String type, String balance) {
		TbAccountDetailPK pk = new TbAccountDetailPK();
		pk.setUserId(userId);
		pk.setAccountType(type);
		TbAccountDetail account = new TbAccountDetail();
		account.setId(pk);
		account.setBalanceAmount(balance);
		AIDAO.getInstance().saveAccountDetails(account);
	}

	private JSONObject say(String userId, String text, double amount) throws Exception {
		JSONObject request = new JSONObject().put("userId", userId).put("inputType", "text").put("inputText", text)
				.put("fundTransfer", new JSONObject().put("amount", amount));
		return StandIn.call(LexClientImpl.class, new JSONObject().put("lexConvRequest", request).toString())
				.getJSONObject("lexConvResponse");
	}

	/**
	 * The first two replies must offer exactly the options that BeneficiaryService and
	 * FromAccountService give for a null input, compared as text.
	 */
	private JSONObject transfer(double amount) throws Exception {
		assertEquals(BeneficiaryService.getInstance().process(null).toString(),
				say(userId, "I want to transfer money", amount).getJSONArray("options").toList().toString());
		assertEquals(FromAccountService.getInstance().process(null).toString(),
				say(userId, "Mother", amount).getJSONArray("options").toList().toString());
		return say(userId, "Salary Account", amount);
	}

	private String salaryBalance() {
		return AIDAO.getInstance().getAccountDetals(userId, "SALARY").getBalanceAmount();
	}

	@Test
	public void transferDebitsTheChosenAccount() throws Exception {
		account("SALARY", "5000");
		JSONObject response = transfer(1200);
		assertEquals("SUCCESS", response.getString("status"));
		// 5000 less 1200 gives 3800.0; the text in double format shows that the new balance was
		// written back, while the failing transfers below must leave the original "500" and "5000"
		// untouched.
		assertEquals("3800.0", salaryBalance());
	}

	@Test
	public void transferAboveTheBalanceFails() throws Exception {
		account("SALARY", "500");
		JSONObject response = transfer(1200);
		assertEquals("FAILED", response.getString("status"));
		assertEquals("Transfer amount is greater than the balance amount", response.getString("msg"));
		assertEquals("500", salaryBalance());
	}

	@Test
	public void negativeTransferFails() throws Exception {
		account("SALARY", "5000");
		JSONObject response = transfer(-500);
		assertEquals("FAILED", response.getString("status"));
		assertEquals("Invalid transfer amount", response.getString("msg"));
		assertEquals("5000", salaryBalance());
	}

	@Test
	public void requestsShareOneLexClient() throws Exception {
		// Counts the connection managers that the AWS SDK has registered with its idle reaper; two
		// requests may add at most one, so a Lex client built anew for each request and left open
		// fails this test.
		int pools = IdleConnectionReaper.getRegisteredConnectionManagers().size();
		say(userId, "What is my balance?", 0);
		say(userId, "What is my balance?", 0);
		assertTrue(IdleConnectionReaper.getRegisteredConnectionManagers().size() <= pools + 1);
	}

	@Test
	public void balanceInquiryAnswersTheBalancesRead() throws Exception {
		account("SALARY", "5000");
		account("WIFE", "700");
		String text = say(userId, "What is my balance?", 0).getString("responseText");
		// The reply must carry the balances as JSON keyed by the capitalised account names, with
		// Salary before Wife.
		assertTrue(text, text.contains("{\"Salary\":\"5000\",\"Wife\":\"700\"}"));
	}

	@Test
	public void emptyUserIdFails() throws Exception {
		// An empty user id must give FAILED rather than a balance reply.
		assertEquals("FAILED", say("", "What is my balance?", 0).getString("status"));
	}
}
