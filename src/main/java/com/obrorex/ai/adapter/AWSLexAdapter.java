/*
 * Provides one shared adapter that builds Lex runtime clients in the region named by the
 * aws.lex.region property. buildPropFileAuthClient loads credentials from a properties file on the
 * classpath, builds its client once and caches it. buildEnvAuthClient uses the SDK's default
 * credential lookup and builds a new client on every call.
 */
package com.obrorex.ai.adapter;

import com.amazonaws.auth.ClasspathPropertiesFileCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lexruntime.AmazonLexRuntime;
import com.amazonaws.services.lexruntime.AmazonLexRuntimeClientBuilder;
import com.obrorex.ai.util.PropertiesFileUtil;

import java.io.IOException;

public class AWSLexAdapter {

	private static AWSLexAdapter instance;

	private AmazonLexRuntime propFileAuthClient;

	private AWSLexAdapter() {

	}

	public static AWSLexAdapter getInstance() {
		// The unlocked check lets later calls skip synchronization, and the second check inside
		// the lock stops two racing threads from each creating an adapter.
		if (instance == null) {
			synchronized (AWSLexAdapter.class) {
				if (instance == null) {
					instance = new AWSLexAdapter();
				}
			}
		}
		return instance;
	}

	public synchronized AmazonLexRuntime buildPropFileAuthClient() throws IOException {

		// The method is synchronized, so concurrent first calls build only one client. If the
		// property lookup or Regions.fromName throws, the field stays null and the next call tries
		// again.
		if (propFileAuthClient == null) {
			propFileAuthClient = AmazonLexRuntimeClientBuilder.standard().withCredentials(new ClasspathPropertiesFileCredentialsProvider())
					.withRegion(Regions.fromName(PropertiesFileUtil.getValue("aws.lex.region"))).build();
		}
		return propFileAuthClient;
	}

	public AmazonLexRuntime buildEnvAuthClient() throws IOException {
		// Need to set environment variables of AWS ACCESS KEY and SECRET Key.
		// Amazon will get the values from environment variables

		return AmazonLexRuntimeClientBuilder.standard()
				.withRegion(Regions.fromName(PropertiesFileUtil.getValue("aws.lex.region"))).build();
	}

}
