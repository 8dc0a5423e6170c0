// Stand-in server for the outside services that can't be reached here: Amazon Lex (PostContent)
// Amazon Machine Learning and IBM Watson Conversation.
// Argument: the port, 0 for a free one.
package standin;

import com.obrorex.ai.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class StandInServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Stand-in server listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/bot/", new LexStandIn());
		server.createContext("/", new MachineLearningStandIn());
		server.createContext("/conversation/", new WatsonStandIn());
		server.start();
		return server;
	}

	/** Reads a JSON file that lies beside the stand-ins. */
	static JSONObject resource(String name) {
		try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
			return new JSONObject(new String(Utils.convertStreamToByteArray(in), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}

	static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
