// Stand-in for the obrorex host framework's JSON array: hands on to org.json.
package com.iexceed.obrorex.json;

public class JSONArray extends org.json.JSONArray {

	public static final Object NULL = org.json.JSONObject.NULL;
}
