/*
 * Sends two turns to the Watson conversation router, the second carrying the context that the
 * first returned. It checks that the conversation id survives and that the turn counter reaches 2,
 * and that a request without inputText fails.
 */
package com.obrorex.ai.lex;

import static org.junit.Assert.assertEquals;

import com.obrorex.ai.StandIn;
import com.ibm.watson.developer_cloud.util.CredentialUtils;
import com.iexceed.obrorex.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class WatsonConversationClientImplTest {

	@BeforeClass
	public static void pointWatsonAtTheStandIn() {
		// Watson's credential lookup gets a services JSON whose conversation URL points at the
		// local server, which StandIn starts when StandIn.URL is first read.
		CredentialUtils.setServices("{\"conversation\": [{\"plan\": \"standard\", \"credentials\": {\"url\": \""
				+ StandIn.URL + "/conversation/api\"}}]}");
	}

	private JSONObject converse(JSONObject request) throws Exception {
		return StandIn.call(WatsonConversationClientImpl.class,
				new JSONObject().put("watsonConvRequest", request).toString()).getJSONObject("watsonConvResponse");
	}

	@Test
	public void secondTurnCarriesTheContextOn() throws Exception {
		JSONObject first = converse(new JSONObject().put("inputText", "I lost my card"));
		assertEquals("SUCCESS", first.getString("status"));
		JSONObject second = converse(new JSONObject().put("inputText", "Block it please")
				.put("context", first.getJSONObject("context")));
		assertEquals("SUCCESS", second.getString("status"));
		// The reply echoes the input text after "You told me: ".
		assertEquals("You told me: Block it please", second.getString("responseText"));
		JSONObject context = second.getJSONObject("context");
		assertEquals(first.getJSONObject("context").getString("conversation_id"), context.getString("conversation_id"));
		assertEquals(2, context.getJSONObject("system").getInt("dialog_turn_counter"));
	}

	@Test
	public void requestWithoutInputTextFails() throws Exception {
		assertEquals("FAILED", converse(new JSONObject()).getString("status"));
	}
}
