package com.obrorex.ai.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesFileUtil {

	private static final String PROPERTIES_FILE = "/ai.properties";

	private PropertiesFileUtil() {

	}

	/**
	 * Gets the value of the key from ai.properties; a system property of the
	 * same name takes its place.
	 */
	public static String getValue(String key) throws IOException {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		Properties properties = new Properties();
		try (InputStream stream = PropertiesFileUtil.class.getResourceAsStream(PROPERTIES_FILE)) {
			properties.load(stream);
		}
		return properties.getProperty(key);
	}
}
