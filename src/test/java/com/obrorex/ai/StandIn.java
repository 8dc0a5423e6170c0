package com.obrorex.ai;

import com.iexceed.obrorex.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.Host;
import standin.StandInServer;

/** Starts the stand-in server once on a free port, and calls routers as the host does. */
public final class StandIn {

	public static final String URL;

	static {
		try {
			// Port 0 lets the system pick a free port; the URL uses the port actually bound.
			URL = "http://127.0.0.1:" + StandInServer.start(0).getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// LocalEndpointHandler reads this property and sends every AWS client request to this
		// server.
		System.setProperty("standin.aws.url", URL);
	}

	private StandIn() {
	}

	public static JSONObject call(Class<?> router, String request) throws Exception {
		return Host.dispatch(router.getName(), new JSONObject(request), "ai", "test");
	}
}
