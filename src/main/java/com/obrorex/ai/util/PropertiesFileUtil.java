package com.obrorex.ai.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesFileUtil {

	private static final String PROPERTIES_FILE = "/ai.properties";

	private static Properties properties;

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
		return load().getProperty(key);
	}

	/** Reads ai.properties once. */
	private static synchronized Properties load() throws IOException {
		if (properties == null) {
			Properties loaded = new Properties();
			try (InputStream stream = PropertiesFileUtil.class.getResourceAsStream(PROPERTIES_FILE)) {
				loaded.load(stream);
			}
			properties = loaded;
		}
		return properties;
	}
}
