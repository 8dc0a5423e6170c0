// Stand-in for the obrorex server's part in hosting a router: it creates the router class named,
// hands it a Message with the request JSON read from a file, and prints the response JSON.
// Arguments: router class name, request file, optionally the app id and the interface id.
package standin;

import com.iexceed.obrorex.iface.ExternalServicesRouter;
import com.iexceed.obrorex.json.JSONObject;
import com.iexceed.obrorex.message.Message;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Host {

	public static void main(String[] args) throws Exception {
		String request = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		JSONObject response = dispatch(args[0], new JSONObject(request), args.length > 2 ? args[2] : null,
				args.length > 3 ? args[3] : null);
		System.out.println(response.toString(2));
	}

	/** Calls the router as the server does; the camel context is null, for no project code reads it. */
	public static JSONObject dispatch(String routerClass, JSONObject request, String appId, String interfaceId)
			throws Exception {
		ExternalServicesRouter router = (ExternalServicesRouter) Class.forName(routerClass).newInstance();
		Message message = new Message(appId, interfaceId, request);
		router.serviceRequestDispatcher(message, null);
		return message.getResponseObject().getResponseJson();
	}
}
