// Stand-in for the obrorex host framework's service bean interface.
package com.iexceed.obrorex.iface;

import com.iexceed.obrorex.message.Message;

import org.apache.camel.spring.SpringCamelContext;

public interface IServicesBean {

	Object callService(Message pMessage, Object pRequest, SpringCamelContext context) throws Exception;
}
