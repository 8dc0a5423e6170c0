/*
 * Runs one turn of an IBM Watson Conversation dialog. It reads inputText and an optional context
 * from watsonConvRequest, builds a message through the adapter, and replies under
 * watsonConvResponse with the first output text and Watson's updated context. The client continues
 * a dialog by sending that returned context back on its next request; without it, a null context
 * is passed, as for a first turn. Failures produce a FAILED response with empty text and a null
 * context.
 */
package com.obrorex.ai.lex;

import com.obrorex.ai.adapter.WatSonConversationAdapter;
import com.obrorex.ai.util.Utils;
import com.ibm.watson.developer_cloud.conversation.v1.model.MessageRequest;
import com.ibm.watson.developer_cloud.conversation.v1.model.MessageResponse;
import com.iexceed.obrorex.iface.ExternalServicesRouter;
import com.iexceed.obrorex.json.JSONObject;
import com.iexceed.obrorex.logging.Logger;
import com.iexceed.obrorex.logging.LoggerFactory;
import com.iexceed.obrorex.message.Message;
import com.iexceed.obrorex.utils.ExternalServicesRouterException;

import java.util.Map;

import org.apache.camel.InvalidPayloadException;
import org.apache.camel.spring.SpringCamelContext;
import org.apache.commons.httpclient.URIException;

public class WatsonConversationClientImpl extends ExternalServicesRouter {

	private static final Logger LOG = LoggerFactory.getLoggerFactory().getFrameWorksLogger(
			"com.iexceed.obrorex.frameworks", WatsonConversationClientImpl.class.toString());

	public void serviceRequestDispatcher(final Message pMessage, final SpringCamelContext sContext)
			throws ExternalServicesRouterException, InvalidPayloadException, ClassNotFoundException, URIException {
		LOG.debug("Request received for watson conversation service");
		/* Initialize variables */
		JSONObject outReponse = null;
		/* Extract request from the message */
		try {
			JSONObject requestObject = pMessage.getRequestObject().getRequestJson();
			LOG.info("RequestObject for watson conversation is: " + requestObject);
			JSONObject watsonConvRequest = requestObject.getJSONObject("watsonConvRequest");
			// inputText is required; if it is missing, the call throws and the catch reports
			// FAILED.
			String inputText = watsonConvRequest.getString("inputText");
			LOG.debug("Input request conversation text is: " + inputText);

			// Context is optional; when it is present, Utils.toMap converts it to the map form the
			// adapter expects.
			JSONObject wContext = watsonConvRequest.has("context") ? watsonConvRequest.getJSONObject("context") : null;
			LOG.debug("Watson context is: " + wContext);

			WatSonConversationAdapter wAdapter = WatSonConversationAdapter.getInstance();
			MessageRequest newMessage = null;
			if (wContext == null) {
				LOG.debug("First conversation text, There is no context built sending null context");
				newMessage = wAdapter.buildMessagerequest(inputText, null);
			} else {
				LOG.debug("Request is a conversational request, passing the context to the watson service");
				newMessage = wAdapter.buildMessagerequest(inputText, Utils.toMap(wContext));
			}
			MessageResponse response = wAdapter.execute(newMessage);
			LOG.debug("Response from the conversation service: " + response);
			// Only the first output text is returned, even when Watson produces several.
			String outputText = wAdapter.getFirstOutputText(response);
			LOG.debug("Output text from the responce: " + outputText);
			// Watson's context is returned so the client can send it back on the next turn and
			// keep the dialog state.
			outReponse = buildResponse(outputText, "SUCCESS", "Successfuly Completed", response.getContext());
		} catch (Exception e) {
			LOG.error("Unexpected ERROR: Watson conversation service failed: ", e);
			// A null context in the failure reply means a client that resends it starts the dialog
			// over.
			outReponse = buildResponse("", "FAILED", e.getMessage(), null);
		}
		LOG.info("response sent to the client: " + outReponse);
		pMessage.getResponseObject().setResponseJson(outReponse);
	}

	private JSONObject buildResponse(String responsetext, final String status, final String msg,
			final Map<String, Object> context) {
		JSONObject response = new JSONObject();
		response.put("responseText", responsetext);
		response.put("status", status);
		response.put("msg", msg);
		response.put("context", context);
		// Every field is nested under watsonConvResponse, the key the client reads.
		return new JSONObject().put("watsonConvResponse", response);
	}

	public static void main(String[] args) {

	}

}
