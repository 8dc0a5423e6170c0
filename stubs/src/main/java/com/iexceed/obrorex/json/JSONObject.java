// Stand-in for the obrorex host framework's JSON object: hands on to org.json.
package com.iexceed.obrorex.json;

import java.util.Map;

public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
	}

	public JSONObject(String source) {
		super(source);
	}

	public JSONObject(Map<?, ?> map) {
		super(map);
	}

	public JSONObject(Object bean) {
		super(bean);
	}

	@Override
	public JSONObject getJSONObject(String key) {
		return new JSONObject(super.getJSONObject(key).toString());
	}

	@Override
	public JSONObject put(String key, Object value) {
		super.put(key, value);
		return this;
	}
}
