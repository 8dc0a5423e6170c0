// Stand-in for Amazon Machine Learning (AWS JSON 1.1 on POST /): DescribeMLModels lists the one model in
// ml-model.json, and Predict scores each of its labels from the record with the weights kept there
// (a numeric field times its weight, a text field by the weight of "field=value", plus a bias), the
// scores made to sum to 1 (softmax) and the highest predicted.
package standin;

import com.obrorex.ai.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class MachineLearningStandIn implements HttpHandler {

	private final JSONObject model = StandInServer.resource("ml-model.json");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
		JSONObject request = new JSONObject(new String(Utils.convertStreamToByteArray(exchange.getRequestBody()),
				StandardCharsets.UTF_8));
		String type = "application/x-amz-json-1.1";
		if (target.endsWith(".DescribeMLModels")) {
			JSONObject endpoint = new JSONObject().put("EndpointStatus", "READY")
					.put("EndpointUrl", "http://" + exchange.getRequestHeaders().getFirst("Host"));
			JSONObject described = new JSONObject().put("MLModelId", model.getString("id"))
					.put("Name", model.getString("name")).put("Status", "COMPLETED").put("EndpointInfo", endpoint);
			StandInServer.answer(exchange, 200, type, new JSONObject().put("Results", new JSONArray().put(described))
					.toString());
		} else if (target.endsWith(".Predict") && model.getString("id").equals(request.optString("MLModelId"))) {
			StandInServer.answer(exchange, 200, type, new JSONObject().put("Prediction",
					predict(request.getJSONObject("Record"))).toString());
		} else {
			StandInServer.answer(exchange, 400, type, new JSONObject().put("__type", "ResourceNotFoundException")
					.put("message", "No such model or operation: " + target + " " + request.optString("MLModelId"))
					.toString());
		}
	}

	private JSONObject predict(JSONObject record) {
		JSONObject labels = model.getJSONObject("labels");
		JSONObject scores = new JSONObject();
		double sum = 0;
		String predicted = null;
		for (String label : labels.keySet()) {
			JSONObject weights = labels.getJSONObject(label);
			double z = weights.optDouble("bias", 0);
			for (String field : record.keySet()) {
				String value = record.getString(field);
				z += value.matches("-?\\d+(\\.\\d+)?") ? weights.optDouble(field, 0) * Double.parseDouble(value)
						: weights.optDouble(field + "=" + value, 0);
			}
			scores.put(label, Math.exp(z));
			sum += scores.getDouble(label);
			if (predicted == null || scores.getDouble(label) > scores.getDouble(predicted)) {
				predicted = label;
			}
		}
		for (String label : labels.keySet()) {
			scores.put(label, scores.getDouble(label) / sum);
		}
		return new JSONObject().put("predictedLabel", predicted).put("predictedScores", scores);
	}
}
