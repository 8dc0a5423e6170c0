/*
 * Static helpers shared by the services: Base64 conversion, reading a whole stream, turning JSON
 * text into maps through one shared Jackson mapper, and ordering and rounding scores.
 */
package com.obrorex.ai.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.iexceed.obrorex.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Utils {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private Utils() {

	}

	public static byte[] decode(String base64) {
		return Base64.getDecoder().decode(base64);
	}

	public static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] convertStreamToByteArray(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Copies up to 4096 bytes per read until read returns -1 at end of stream; the stream is
		// left open for its caller to close.
		while ((read = stream.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	/**
	 * Gets the slots that Lex returns as a map; Lex sends no slots before it
	 * knows an intent.
	 */
	public static Map<String, String> getSlots(String slots) throws IOException {
		if (slots == null) {
			return Collections.emptyMap();
		}
		return MAPPER.readValue(slots, new TypeReference<Map<String, String>>() {
		});
	}

	public static Map<String, Object> toMap(JSONObject json) throws IOException {
		return MAPPER.readValue(json.toString(), new TypeReference<Map<String, Object>>() {
		});
	}

	public static List<Map.Entry<String, Float>> mapSortByValueDesc(Map<String, Float> map) {
		List<Map.Entry<String, Float>> entries = new ArrayList<>(map.entrySet());
		// Reversed value order puts the largest value first, so {a=0.2, b=0.7} gives b then a;
		// only the copied list is sorted, so the map is unchanged.
		entries.sort(Collections.reverseOrder(Map.Entry.comparingByValue()));
		return entries;
	}

	public static float round(Float value) {
		// Keeps two decimals: 0.456 times 100 is 45.6, which rounds to 46, then divides back to
		// 0.46.
		return Math.round(value * 100) / 100f;
	}
}
