// Stand-in for the obrorex host framework's router base class (the framework is its maker's and no registry serves it).
package com.iexceed.obrorex.iface;

import com.iexceed.obrorex.message.Message;
import com.iexceed.obrorex.utils.ExternalServicesRouterException;

import org.apache.camel.InvalidPayloadException;
import org.apache.camel.spring.SpringCamelContext;
import org.apache.commons.httpclient.URIException;

public abstract class ExternalServicesRouter {

	public abstract void serviceRequestDispatcher(Message pMessage, SpringCamelContext context)
			throws ExternalServicesRouterException, InvalidPayloadException, ClassNotFoundException, URIException;
}
