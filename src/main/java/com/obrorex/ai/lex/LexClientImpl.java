/*
 * Handles one turn of an Amazon Lex conversation: it reads lexConvRequest from the message, sends
 * text or decoded audio to the bot named in the properties file, and writes a lexConvResponse JSON
 * back onto the same message. The business service that supplies options is looked up from the
 * slot Lex is asking for. Depending on the dialog state and intent, it calls a fund transfer
 * service before replying, or resends the transcript with balance data as session attributes so
 * Lex can answer with the balance. Any exception becomes a FAILED response that carries whatever
 * fields were filled before the failure.
 */
package com.obrorex.ai.lex;

import com.amazonaws.services.lexruntime.AmazonLexRuntime;
import com.amazonaws.services.lexruntime.model.PostContentRequest;
import com.amazonaws.services.lexruntime.model.PostContentResult;
import com.obrorex.ai.adapter.AWSLexAdapter;
import com.obrorex.ai.intent.Action;
import com.obrorex.ai.service.ProcessAction;
import com.obrorex.ai.service.ServiceFactory;
import com.obrorex.ai.util.PropertiesFileUtil;
import com.obrorex.ai.util.Utils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.iexceed.obrorex.iface.ExternalServicesRouter;
import com.iexceed.obrorex.json.JSONObject;
import com.iexceed.obrorex.logging.Logger;
import com.iexceed.obrorex.logging.LoggerFactory;
import com.iexceed.obrorex.message.Message;
import com.iexceed.obrorex.utils.ExternalServicesRouterException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.InvalidPayloadException;
import org.apache.camel.spring.SpringCamelContext;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.lang.StringUtils;

public class LexClientImpl extends ExternalServicesRouter {

	private static final Logger LOG = LoggerFactory.getLoggerFactory().getFrameWorksLogger(
			"com.iexceed.obrorex.frameworks", LexClientImpl.class.toString());

	public void serviceRequestDispatcher(final Message pMessage, final SpringCamelContext pContext)
			throws ExternalServicesRouterException, InvalidPayloadException, ClassNotFoundException, URIException {
		LOG.debug("Request received for Lex Converstaion service");

		/* Initialize variables */
		JSONObject response = null;
		// These locals are declared outside the try so the catch block can still report whatever
		// Lex returned before a failure; status and msg keep their success defaults unless the
		// fund transfer service replaces them.
		String responsetext = "";
		String userId = "";
		String sessionAttributes = null;
		List<String> options = Collections.emptyList();
		String intentName = "";
		String slotToElicit = "";
		String dialogState = "";
		String inputText = "";
		String inputTranscript = "";
		String reqAudioStream = "";
		InputStream aStream = null;
		String slots = "";
		String status = "SUCCESS";
		String msg = "Successfuly Completed";

		/* Extract request from the message */
		try {
			JSONObject requestObject = pMessage.getRequestObject().getRequestJson();
			LOG.info("requestObject for lex conversation is: " + requestObject);
			JSONObject lexConvRequest = requestObject.getJSONObject("lexConvRequest");
			userId = lexConvRequest.getString("userId");
			// An empty or missing userId throws here, and the catch below turns it into a FAILED
			// response with this message.
			if (StringUtils.isEmpty(userId)) {
				LOG.error("User id cannot be emptyor null: " + userId);
				throw new Exception("User id cannot be emptyor null: " + userId);
			}
			PostContentRequest postContentRequest = new PostContentRequest();
			// The text path needs inputText to be present and inputType to equal "text" in any
			// case; every other request is treated as audio and must carry audioStream.
			if (lexConvRequest.has("inputText") && lexConvRequest.getString("inputType").equalsIgnoreCase("text")) {
				inputText = lexConvRequest.getString("inputText");
				LOG.debug("Input request is text and conversation text is: " + inputText);
				postContentRequest.setContentType("text/plain; charset=utf-8");
				aStream = new ByteArrayInputStream(inputText.getBytes(StandardCharsets.UTF_8));
			} else {
				LOG.debug("Input request is audio stream");
				// Audio is declared as 16 kHz, single-channel, 16-bit linear PCM, so the decoded
				// bytes must already be in that format.
				postContentRequest.setContentType("audio/x-l16; sample-rate=16000; channel-count=1");
				reqAudioStream = lexConvRequest.getString("audioStream");
				byte[] audioBytes = Utils.decode(reqAudioStream);
				aStream = new ByteArrayInputStream(audioBytes);
			}
			postContentRequest.setBotName(PropertiesFileUtil.getValue("aws.lex.botname"));
			postContentRequest.setBotAlias(PropertiesFileUtil.getValue("aws.lex.botalias"));
			postContentRequest.setUserId(userId);
			// Lex is asked to reply with MPEG audio; that stream is later encoded by Utils.encode
			// into the audioStream response field.
			postContentRequest.setAccept("audio/mpeg");
			postContentRequest.setInputStream(aStream);
			// Client-supplied session attributes are forwarded as a JSON string, which lets the
			// client carry conversation state from one turn to the next.
			if (lexConvRequest.has("sAttributes")) {
				LOG.debug("Request as session attributes");
				JSONObject sAttributes = lexConvRequest.getJSONObject("sAttributes");
				postContentRequest.setSessionAttributes(sAttributes.toString());
			}

			LOG.debug("session attribute in the request is: " + postContentRequest.getSessionAttributes());

			/* Send the message to the lex and get the response */
			AmazonLexRuntime lexClient = AWSLexAdapter.getInstance().buildPropFileAuthClient();
			LOG.debug("Message sent to the lex: " + postContentRequest);
			PostContentResult postContentResult = lexClient.postContent(postContentRequest);
			LOG.debug("Responce from lex: " + postContentResult);

			/* Build response */
			inputTranscript = postContentResult.getInputTranscript();
			// When Lex returns no transcript, the sent text is used instead, so the transcript
			// stays usable for the balance inquiry resend.
			if (inputTranscript == null) {
				inputTranscript = inputText;
			}
			dialogState = postContentResult.getDialogState();
			LOG.debug("dialogState: " + dialogState);
			responsetext = postContentResult.getMessage();
			LOG.debug("responsetext is: " + responsetext);
			sessionAttributes = postContentResult.getSessionAttributes();
			LOG.debug("sessionAttributes: " + sessionAttributes);
			// Options are gathered before the intent branches, so they reflect the slot from the
			// first Lex call even when a second call follows.
			options = populateOptions(postContentResult);
			intentName = postContentResult.getIntentName();
			slotToElicit = postContentResult.getSlotToElicit();
			slots = postContentResult.getSlots();
			final Map<String, String> slotsMap = Utils.getSlots(slots);
			// For a fund transfer ready to fulfil, the amount comes from the client's fundTransfer
			// object, not from a slot. For example, FromAccount slot "Savings" and amount 500 give
			// the map {userId, AccountType "Savings", Amount "500.0"}, and the service's status
			// and msg replace the defaults.
			if (dialogState.equals("ReadyForFulfillment")) {
				LOG.debug("ReadyForFulfillment intentName: " + intentName + " slots: " + slots);
				if (!StringUtils.isEmpty(intentName) && intentName.equalsIgnoreCase(Action.FUND_Transfer.getActionName())) {
					JSONObject fundTransfer = lexConvRequest.getJSONObject("fundTransfer");
					Double amount = fundTransfer.getDouble("amount");
					Map<String, String> fundtransferInput = new HashMap<String, String>();
					fundtransferInput.put("userId", userId);
					fundtransferInput.put("AccountType", slotsMap.get("FromAccount"));
					fundtransferInput.put("Amount", String.valueOf(amount));
					ProcessAction pc = ServiceFactory.getInstance().getService(Action.FUND_Transfer);
					@SuppressWarnings("unchecked")
					Map<String, String> ftResponseMap = (Map<String, String>) pc.process(fundtransferInput);
					status = ftResponseMap.get("status");
					msg = ftResponseMap.get("msg");
				}
			} else if (!StringUtils.isEmpty(intentName)
					&& intentName.equalsIgnoreCase(Action.BALANCE_INQUIRY.getActionName()) && dialogState.equals("Fulfilled")) {
				LOG.debug("balance inquiry recalling the reqest with fresh session attribute");
				postContentResult = recallBalanceInquiryIntent(postContentRequest, lexClient, postContentResult,
						inputTranscript, slotsMap);
				/* Build response */
				responsetext = postContentResult.getMessage();
				LOG.debug("received message after setting session attribute: " + responsetext);
			}
			// The audio stream of whichever result is current is read fully into bytes and then
			// encoded for the JSON reply.
			response = buildResponse(userId, responsetext, status, msg, sessionAttributes,
					Utils.encode(Utils.convertStreamToByteArray(postContentResult.getAudioStream())), options,
					intentName, slotToElicit, dialogState, inputTranscript, slots);
		} catch (Exception e) {
			LOG.error("Unexpected ERROR: ", e);
			// A failure sends no audio, and the message of the caught exception becomes msg.
			response = buildResponse(userId, responsetext, "FAILED", e.getMessage(), sessionAttributes, null, options,
					intentName, slotToElicit, dialogState, inputTranscript, slots);
		}
		LOG.info("response sent to the client: " + response);
		pMessage.getResponseObject().setResponseJson(response);
	}

	/**
	 * Resends the transcript to Lex with session attributes filled by the
	 * balance inquiry service.
	 */
	private PostContentResult recallBalanceInquiryIntent(PostContentRequest postContentRequest,
			AmazonLexRuntime lexClient, PostContentResult postContentResult, String inputTranscript,
			Map<String, String> slotsMap) throws IOException, JsonParseException, JsonMappingException, Exception {
		// With an AccountType slot, the transcript is replaced by a fixed question; for example,
		// "Savings" gives "What is my Savings account balance ?". Otherwise the original
		// transcript is sent again.
		if (slotsMap.containsKey("AccountType") && slotsMap.get("AccountType") != null) {
			inputTranscript = "What is my " + slotsMap.get("AccountType") + " account balance ?";
		}
		// The original request object is reused and switched to text, because the first call may
		// have sent audio.
		postContentRequest.setAccept("audio/mpeg");
		postContentRequest.setContentType("text/plain; charset=utf-8");
		InputStream stream = new ByteArrayInputStream(inputTranscript.getBytes(StandardCharsets.UTF_8));
		postContentRequest.setInputStream(stream);
		LOG.debug("Intent is to get the balance inquiry, populating the Savings and current account balance");
		// The balance service receives the request itself, and its returned map becomes the whole
		// set of session attributes, replacing any the client sent.
		ProcessAction pc = ServiceFactory.getInstance().getService(Action.BALANCE_INQUIRY);
		@SuppressWarnings("unchecked")
		Map<String, String> balInqMap = (Map<String, String>) pc.process(postContentRequest);
		LOG.debug("session map to be populated by the balance inquiry service: " + balInqMap);
		postContentRequest.setSessionAttributes(new JSONObject(balInqMap).toString());
		postContentResult = lexClient.postContent(postContentRequest);
		return postContentResult;
	}

	/**
	 * Gets the options for the slot to elicit from its business service, if any.
	 */
	@SuppressWarnings("unchecked")
	private List<String> populateOptions(PostContentResult postContentResult) throws Exception {
		List<String> options = Collections.emptyList();
		// The slot being elicited is mapped to an Action by the case-insensitive lookup; a slot
		// with no matching constant yields a null Action.
		ProcessAction pc = ServiceFactory.getInstance().getService(Action.getAction(postContentResult.getSlotToElicit()));
		// When the factory returns no service, the immutable empty list is returned as is.
		if (pc != null) {
			LOG.debug("call the business service to get the details");
			options = (List<String>) pc.process(postContentResult);
		}
		return options;
	}

	private JSONObject buildResponse(String userId, String responsetext, final String status, final String msg,
			final String sAttributes, final String audioStream, final List<String> options, final String intentName,
			final String slotToElicit, final String dialogState, final String inputTranscript, final String slots) {
		JSONObject response = new JSONObject();
		response.put("userId", userId);
		response.put("responseText", responsetext);
		response.put("status", status);
		response.put("msg", msg);
		// A null session-attribute string is not parsed; an object built from JSONObject.NULL is
		// stored instead. Otherwise the string is parsed as JSON, so a malformed string would
		// throw here.
		response.put("sAttributes", sAttributes == null ? new JSONObject(JSONObject.NULL) : new JSONObject(sAttributes));
		response.put("audioStream", audioStream);
		response.put("options", options);
		response.put("intentName", intentName);
		response.put("slotToElicit", slotToElicit);
		response.put("dialogState", dialogState);
		response.put("inputTranscript", inputTranscript);
		response.put("slots", slots);
		// Every field is nested under lexConvResponse, the key the client reads.
		return new JSONObject().put("lexConvResponse", response);
	}

	/**
	 * Prints what the null branch of the session-attribute handling in buildResponse produces.
	 */
	public static void main(String[] args) throws Exception {
		String sAttributes = null;
		System.out.println(sAttributes == null ? new JSONObject(JSONObject.NULL) : new JSONObject(sAttributes));
	}

}
