/*
 * Wraps the Watson Conversation v1 client behind a lazily created singleton. buildMessagerequest
 * turns user text and an optional context into a request, execute sends it to the workspace whose
 * id is read from properties, and the output helpers pull the reply text back out. The service
 * date, username and password are also read from property keys each time getConversationService
 * runs.
 */
package com.obrorex.ai.adapter;

import com.obrorex.ai.util.PropertiesFileUtil;
import com.ibm.watson.developer_cloud.conversation.v1.ConversationService;
import com.ibm.watson.developer_cloud.conversation.v1.model.MessageRequest;
import com.ibm.watson.developer_cloud.conversation.v1.model.MessageResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class WatSonConversationAdapter {

	private static WatSonConversationAdapter instance;

	private WatSonConversationAdapter() {

	}

	public static WatSonConversationAdapter getInstance() {
		if (instance == null) {
			synchronized (WatSonConversationAdapter.class) {
				if (instance == null) {
					instance = new WatSonConversationAdapter();
				}
			}
		}
		return instance;
	}

	/**
	 * Takes index 0 of getOutputTextList, so an empty reply list throws IndexOutOfBoundsException.
	 */
	public String getFirstOutputText(MessageResponse response) {
		return getOutputTextList(response).get(0);
	}

	/**
	 * Expects the output map's "text" entry to be an ArrayList. A missing entry returns null, and
	 * any other type fails with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<String> getOutputTextList(MessageResponse response) {
		return (ArrayList<String>) response.getOutput().get("text");
	}

	/**
	 * A non-null context is attached unchanged so the service can continue the conversation from
	 * that state.
	 */
	public MessageRequest buildMessagerequest(String inputText, Map<String, Object> context) {
		MessageRequest newMessage;
		// Start conversation without a context.
		if (context == null) {
			newMessage = getMessageBuilder().inputText(inputText).build();
		}
		// Send the user input and current context to Watson.
		else {
			newMessage = getMessageBuilder().inputText(inputText).context(context).build();
		}
		return newMessage;
	}

	public MessageRequest.Builder getMessageBuilder() {
		return new MessageRequest.Builder();
	}

	public ConversationService getConversationService() throws IOException

	{

		ConversationService service = new ConversationService(PropertiesFileUtil.getValue("watson.conv.service.date"));
		service.setUsernameAndPassword(PropertiesFileUtil.getValue("watson.conv.service.username"),
				PropertiesFileUtil.getValue("watson.conv.service.password"));
		return service;
	}

	public MessageResponse execute(ConversationService service, MessageRequest newMessage) throws IOException {

		return service
				.message(PropertiesFileUtil.getValue("watson.conv.service.worspace.id"), newMessage)
				.execute();

	}

	/**
	 * Builds a fresh service on every call, which re-reads the credentials from properties. The
	 * two-argument overload reuses a service the caller already holds.
	 */
	public MessageResponse execute(MessageRequest newMessage) throws IOException {

		return getConversationService()
				.message(PropertiesFileUtil.getValue("watson.conv.service.worspace.id"), newMessage)
				.execute();

	}
}
