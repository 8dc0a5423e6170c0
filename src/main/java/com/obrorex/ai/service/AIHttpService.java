/*
 * Sends a request to an HTTP service chosen by configuration and parses the reply as JSON. The URL
 * is looked up through PropertiesFileUtil under a key built from the message header. The request's
 * toString is posted as UTF-8 JSON, and any status other than 200 becomes an IOException that
 * carries the reply body.
 */
package com.obrorex.ai.service;

import com.obrorex.ai.util.PropertiesFileUtil;
import com.iexceed.obrorex.iface.IServicesBean;
import com.iexceed.obrorex.json.JSONObject;
import com.iexceed.obrorex.logging.Logger;
import com.iexceed.obrorex.logging.LoggerFactory;
import com.iexceed.obrorex.message.Message;

import java.io.IOException;

import org.apache.camel.spring.SpringCamelContext;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

public class AIHttpService implements IServicesBean {

	private static final Logger LOG = LoggerFactory.getLoggerFactory().getFrameWorksLogger("com.iexceed.obrorex.frameworks",AIHttpService.class.toString());

	/**
	 * Posts the request JSON to the URL set for the message's app and interface
	 * and returns the JSON reply.
	 */
	public Object callService(Message pMessage, Object pRequest, SpringCamelContext context) throws Exception {
		// For app id A1 and interface id I2 the key is A1_I2_service.url, and a system property of
		// that name takes precedence over ai.properties.
		String lUrlKey = pMessage.getHeader().getAppId() + "_" + pMessage.getHeader().getInterfaceId() + "_service.url";
		String lUrl = PropertiesFileUtil.getValue(lUrlKey);
		LOG.debug("[FrameworkServices] =>HTTPServices Posting the request to -:" + lUrl);
		if (lUrl == null) {
			throw new IOException("No URL set under " + lUrlKey);
		}
		PostMethod lPost = new PostMethod(lUrl);
		try {
			lPost.setRequestEntity(new StringRequestEntity(pRequest.toString(), "application/json", "UTF-8"));
			int lStatus = new HttpClient().executeMethod(lPost);
			String lBody = lPost.getResponseBodyAsString();
			if (lStatus != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + lStatus + " from " + lUrl + ": " + lBody);
			}
			return new JSONObject(lBody);
		} finally {
			// Runs even when the post or the JSON parsing throws, so the connection is always
			// handed back to the client.
			lPost.releaseConnection();
		}
	}
}
