/*
 * Bridges the framework's message router to the AI HTTP service. serviceRequestDispatcher reads
 * the app and interface ids from the message header for logging and creates an AIHttpService
 * directly. It passes that service the message's request JSON together with the Camel context.
 * Whatever happens inside that call, the message's response object is then set to a JSON object,
 * at worst an empty one.
 */
package com.obrorex.ai.service;

import com.iexceed.obrorex.iface.ExternalServicesRouter;
import com.iexceed.obrorex.iface.IServicesBean;
import com.iexceed.obrorex.json.JSONObject;
import com.iexceed.obrorex.logging.Logger;
import com.iexceed.obrorex.logging.LoggerFactory;
import com.iexceed.obrorex.message.Message;
import com.iexceed.obrorex.utils.ExternalServicesRouterException;

import org.apache.camel.InvalidPayloadException;
import org.apache.camel.spring.SpringCamelContext;
import org.apache.commons.httpclient.URIException;

public class CustomHttpServicesImpl extends ExternalServicesRouter {
	
	private static final Logger LOG = LoggerFactory.getLoggerFactory().getFrameWorksLogger("com.iexceed.obrorex.frameworks",CustomHttpServicesImpl.class.toString());
	public static final String APZ_FM_EX_026 = "APZ_FM_EX_026";
	public static final String _ONE = "1";
	
	public void serviceRequestDispatcher(Message pMessage, SpringCamelContext context) throws ExternalServicesRouterException, InvalidPayloadException, ClassNotFoundException, URIException {
		LOG.info("[FrameworkServices] =>HTTPServices Implementation Dispatching request to Service Bean to process the request....");
		String lInterfaceId = pMessage.getHeader().getInterfaceId();
		String lAppId = pMessage.getHeader().getAppId();
		// Bean id of the form appId_interfaceId_service; here it appears only in log output.
		String lCamelID = lAppId + "_" + lInterfaceId + "_service";
		LOG.debug("[FrameworkServices] =>HTTPServices Application Id -:" + lAppId + ", InterfaceId -:" + lInterfaceId + ", Service BeanId -:" + lCamelID);
		LOG.debug("[FrameworkServices] =>HTTPServices Injecting HTTP Service bean with beanId -:" + lCamelID);
		IServicesBean httpService = new AIHttpService();
		LOG.info("[FrameworkServices] =>HTTPServices Calling Service Bean callService Method to post request and process the response....");
		JSONObject lResponse = null;
		try {
		    JSONObject requestJson = pMessage.getRequestObject().getRequestJson();
		    lResponse = (JSONObject) httpService.callService(pMessage, requestJson, context);
		}
        catch (Exception e) {
        	LOG.error("Error while calling the service: ",e);            
        }
		LOG.info("[FrameworkServices] =>HTTPServices Response received from the service is -:" + lResponse);	
		// Covers both a failed call and a service that returned null, so setResponseJson is never
		// handed null.
		if (lResponse == null ) {
			lResponse=  new JSONObject("{}");
		}
		pMessage.getResponseObject().setResponseJson(lResponse);
	}
}
