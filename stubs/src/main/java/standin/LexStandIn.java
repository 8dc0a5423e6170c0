// Stand-in for the Amazon Lex runtime's PostContent, POST /bot/{bot}/alias/{alias}/user/{userId}/content:
// it plays the bot in lex-bot.json. Intents are known by their sample words, slots are asked for in turn,
// and each user's dialog is kept until its intent is fulfilled or ready. It makes no speech and hears none.
package standin;

import com.obrorex.ai.util.Utils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LexStandIn implements HttpHandler {

	private static final Pattern ATTRIBUTE = Pattern.compile("\\[(\\w+)\\]");

	private final JSONObject bot = StandInServer.resource("lex-bot.json");

	/** The dialog in progress for each bot user: its intent, its slots and the slot asked for. */
	private final Map<String, JSONObject> dialogs = new ConcurrentHashMap<>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Headers in = exchange.getRequestHeaders();
		Headers out = exchange.getResponseHeaders();
		String attributes = in.getFirst("x-amz-lex-session-attributes");
		JSONObject session = new JSONObject(attributes == null ? "{}" : decode(attributes));
		String text = new String(Utils.convertStreamToByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
		JSONObject dialog = null;
		if (in.getFirst("Content-Type").startsWith("text/plain")) {
			out.set("x-amz-lex-input-transcript", text);
			dialog = turn(exchange.getRequestURI().getPath(), text);
		}
		if (dialog == null) {
			out.set("x-amz-lex-dialog-state", "ElicitIntent");
			out.set("x-amz-lex-message", bot.getString("repeat"));
		} else {
			JSONObject intent = dialog.getJSONObject("intent");
			JSONObject slots = new JSONObject();
			for (Object slot : intent.getJSONArray("slots")) {
				String name = ((JSONObject) slot).getString("name");
				Object value = dialog.getJSONObject("slots").opt(name);
				slots.put(name, value == null ? JSONObject.NULL : value);
			}
			out.set("x-amz-lex-intent-name", intent.getString("name"));
			out.set("x-amz-lex-slots", encode(slots.toString()));
			if (dialog.has("eliciting")) {
				out.set("x-amz-lex-dialog-state", "ElicitSlot");
				out.set("x-amz-lex-slot-to-elicit", dialog.getString("eliciting"));
				out.set("x-amz-lex-message", slot(intent, dialog.getString("eliciting")).getString("prompt"));
			} else {
				out.set("x-amz-lex-dialog-state", intent.getString("fulfilment"));
				if (intent.has("message")) {
					out.set("x-amz-lex-message", fill(intent.getString("message"), session));
				}
			}
		}
		out.set("x-amz-lex-session-attributes", encode(session.toString()));
		StandInServer.answer(exchange, 200, "audio/mpeg", "");
	}

	/** Places the text in the user's dialog, or starts one; null when the text names no intent. */
	private JSONObject turn(String user, String text) {
		JSONObject dialog = dialogs.remove(user);
		if (dialog != null) {
			JSONObject slot = slot(dialog.getJSONObject("intent"), dialog.getString("eliciting"));
			String value = named(slot, "values", text);
			dialog.getJSONObject("slots").put(slot.getString("name"), value == null ? text : value);
		} else {
			for (Object intent : bot.getJSONArray("intents")) {
				if (named((JSONObject) intent, "samples", text) != null) {
					dialog = new JSONObject().put("intent", intent).put("slots", new JSONObject());
					for (Object slot : ((JSONObject) intent).getJSONArray("slots")) {
						dialog.getJSONObject("slots").putOpt(((JSONObject) slot).getString("name"),
								named((JSONObject) slot, "values", text));
					}
					break;
				}
			}
			if (dialog == null) {
				return null;
			}
		}
		dialog.remove("eliciting");
		for (Object slot : dialog.getJSONObject("intent").getJSONArray("slots")) {
			String name = ((JSONObject) slot).getString("name");
			if (!((JSONObject) slot).optBoolean("optional") && !dialog.getJSONObject("slots").has(name)) {
				dialog.put("eliciting", name);
				dialogs.put(user, dialog);
				break;
			}
		}
		return dialog;
	}

	private static JSONObject slot(JSONObject intent, String name) {
		for (Object slot : intent.getJSONArray("slots")) {
			if (((JSONObject) slot).getString("name").equals(name)) {
				return (JSONObject) slot;
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The first of the words listed under key that stands in the text, or null. */
	private static String named(JSONObject owner, String key, String text) {
		JSONArray words = owner.optJSONArray(key);
		for (int i = 0; words != null && i < words.length(); i++) {
			if (text.toLowerCase().contains(words.getString(i).toLowerCase())) {
				return words.getString(i);
			}
		}
		return null;
	}

	/** Fills each [attribute] of the message from the session attributes, as Lex does. */
	private static String fill(String message, JSONObject session) {
		Matcher matcher = ATTRIBUTE.matcher(message);
		StringBuffer filled = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(filled, Matcher.quoteReplacement(session.optString(matcher.group(1))));
		}
		return matcher.appendTail(filled).toString();
	}

	private static String encode(String json) {
		return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
	}

	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}
