// Stand-in for the obrorex host framework's logger factory.
package com.iexceed.obrorex.logging;

public class LoggerFactory {

	private static final LoggerFactory INSTANCE = new LoggerFactory();

	public static LoggerFactory getLoggerFactory() {
		return INSTANCE;
	}

	public Logger getFrameWorksLogger(String framework, String name) {
		return new Logger(framework + "." + name);
	}
}
