// Stand-in for the obrorex host framework's message: the header, the request JSON and the response JSON.
package com.iexceed.obrorex.message;

import com.iexceed.obrorex.json.JSONObject;

public class Message {

	private final Header header;
	private final RequestObject requestObject;
	private final ResponseObject responseObject = new ResponseObject();

	public Message(String appId, String interfaceId, JSONObject requestJson) {
		header = new Header(appId, interfaceId);
		requestObject = new RequestObject(requestJson);
	}

	public Header getHeader() {
		return header;
	}

	public RequestObject getRequestObject() {
		return requestObject;
	}

	public ResponseObject getResponseObject() {
		return responseObject;
	}

	public static class Header {
		private final String appId;
		private final String interfaceId;

		Header(String appId, String interfaceId) {
			this.appId = appId;
			this.interfaceId = interfaceId;
		}

		public String getAppId() {
			return appId;
		}

		public String getInterfaceId() {
			return interfaceId;
		}
	}

	public static class RequestObject {
		private final JSONObject requestJson;

		RequestObject(JSONObject requestJson) {
			this.requestJson = requestJson;
		}

		public JSONObject getRequestJson() {
			return requestJson;
		}
	}

	public static class ResponseObject {
		private JSONObject responseJson;

		public JSONObject getResponseJson() {
			return responseJson;
		}

		public void setResponseJson(JSONObject responseJson) {
			this.responseJson = responseJson;
		}
	}
}
