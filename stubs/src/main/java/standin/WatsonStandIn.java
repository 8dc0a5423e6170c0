// Stand-in for IBM Watson Conversation, POST /conversation/api/v1/workspaces/{workspaceId}/message:
// it answers with a greeting, or a sentence that repeats what it was told, and carries the context on:
// a conversation_id (a new one when none came) and system.dialog_turn_counter one higher.
package standin;

import com.obrorex.ai.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatsonStandIn implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().matches("/conversation/api/v1/workspaces/[^/]+/message")) {
			StandInServer.answer(exchange, 404, "application/json", "{\"error\": \"Not found\", \"code\": 404}");
			return;
		}
		String body = new String(Utils.convertStreamToByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
		JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
		JSONObject input = request.optJSONObject("input") == null ? new JSONObject() : request.getJSONObject("input");
		String text = input.optString("text");
		JSONObject context = request.optJSONObject("context") == null ? new JSONObject() : request.getJSONObject("context");
		if (!context.has("conversation_id")) {
			context.put("conversation_id", UUID.randomUUID().toString());
		}
		JSONObject system = context.optJSONObject("system") == null ? new JSONObject() : context.getJSONObject("system");
		context.put("system", system.put("dialog_turn_counter", system.optInt("dialog_turn_counter") + 1));
		String reply = text.isEmpty() ? "Hello, how can I help you?" : "You told me: " + text;
		// Intents and entities are always empty in this stub, unlike Watson, which fills them from
		// the workspace's trained intents and entities.
		JSONObject response = new JSONObject().put("input", input).put("intents", new JSONArray())
				.put("entities", new JSONArray()).put("output", new JSONObject().put("text", new JSONArray().put(reply)))
				.put("context", context);
		StandInServer.answer(exchange, 200, "application/json", response.toString());
	}
}
