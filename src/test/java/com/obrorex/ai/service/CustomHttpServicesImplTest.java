/*
 * Dispatches a chat question to CustomHttpServicesImpl under two interface ids: with a service URL
 * set it expects the service's answer text, and without one it expects an empty JSON object.
 */
package com.obrorex.ai.service;

import static org.junit.Assert.assertEquals;

import com.obrorex.ai.StandIn;
import com.iexceed.obrorex.json.JSONObject;

import org.junit.Test;

import standin.Host;

public class CustomHttpServicesImplTest {

	private static final String REQUEST = "{\"input\": {\"text\": \"What is the loan rate?\"}}";

	private JSONObject post(String interfaceId) throws Exception {
		return Host.dispatch(CustomHttpServicesImpl.class.getName(), new JSONObject(REQUEST), "ai", interfaceId);
	}

	@Test
	public void answersTheServiceReplyToTheRequest() throws Exception {
		// Set as a system property, this value wins over ai.properties wherever it is read through
		// PropertiesFileUtil.getValue.
		System.setProperty("ai_chat_service.url", StandIn.URL + "/conversation/api/v1/workspaces/any/message");
		JSONObject response = post("chat");
		assertEquals("You told me: What is the loan rate?",
				response.getJSONObject("output").getJSONArray("text").getString(0));
	}

	@Test
	public void answersEmptyWithoutAServiceUrl() throws Exception {
		assertEquals("{}", post("unset").toString());
	}
}
