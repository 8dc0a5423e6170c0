// Stand-in for the obrorex host framework's router exception.
package com.iexceed.obrorex.utils;

public class ExternalServicesRouterException extends Exception {

	private static final long serialVersionUID = 1L;
}
