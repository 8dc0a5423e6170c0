/*
 * Produces product recommendations from an Amazon Machine Learning model. It reads eight customer
 * attributes from prodRecomdReq, finds the model by a fixed name, and sends one real-time
 * prediction to that model's endpoint. The reply under prodRecomdRes holds the three
 * highest-scoring labels with their rounded scores. Income and balance features are all derived
 * from the monthly income. Any exception, such as a missing model, a non-integer income or fewer
 * than three scores, yields a FAILED response with null recommendations.
 */
package com.obrorex.ai.lex;

import com.amazonaws.services.machinelearning.model.MLModel;
import com.amazonaws.services.machinelearning.model.PredictRequest;
import com.amazonaws.services.machinelearning.model.PredictResult;
import com.obrorex.ai.adapter.AwsMachineLearningAdapter;
import com.obrorex.ai.util.Utils;
import com.iexceed.obrorex.iface.ExternalServicesRouter;
import com.iexceed.obrorex.json.JSONArray;
import com.iexceed.obrorex.json.JSONObject;
import com.iexceed.obrorex.logging.Logger;
import com.iexceed.obrorex.logging.LoggerFactory;
import com.iexceed.obrorex.message.Message;
import com.iexceed.obrorex.utils.ExternalServicesRouterException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.camel.InvalidPayloadException;
import org.apache.camel.spring.SpringCamelContext;
import org.apache.commons.httpclient.URIException;

public class ProductRecommandServiceImpl extends ExternalServicesRouter {
	private static final Logger LOG = LoggerFactory.getLoggerFactory().getFrameWorksLogger(
			"com.iexceed.obrorex.frameworks", LexClientImpl.class.toString());

	/**
	 * This exact name is passed to getModel; a null result stops the request with a FAILED
	 * response.
	 */
	public final static String PRODUCT_RECOMMAND_TRAINING_MODEL = "ML model: iExceed Product  recommand Traning Data 1";

	/**
	 * These constants are the JSON keys of the request and response objects.
	 */
	public final static String MONTHLY_INCOME = "monthlyIncome";
	public final static String PERSONAL_LOAN = "personalLoan";
	public final static String HOUSING_LOAN = "housingLoan";
	public final static String CREDIT_DEFAULTER = "creditDefaulter";
	public final static String EDUCATION = "education";
	public final static String MARITAL_STATUS = "maritalStatus";
	public final static String JOB = "job";
	public final static String AGE = "age";
	public final static String PROD_RECOMD_REQ = "prodRecomdReq";
	public final static String PROD_RECOMD_RES = "prodRecomdRes";
	public final static String RECOMENDATIONS = "recomendations";

	@Override
	public void serviceRequestDispatcher(Message pMessage, SpringCamelContext context)
			throws ExternalServicesRouterException, InvalidPayloadException, ClassNotFoundException, URIException {
		JSONObject response = null;
		try {
			JSONObject requestObject = pMessage.getRequestObject().getRequestJson();
			LOG.info("requestObject for ml product recommandation is: " + requestObject);
			JSONObject prodRecomdReq = requestObject.getJSONObject(PROD_RECOMD_REQ);

			AwsMachineLearningAdapter awsMLAdapter = AwsMachineLearningAdapter.getInstance();
			MLModel model = awsMLAdapter.getModel(PRODUCT_RECOMMAND_TRAINING_MODEL);
			LOG.debug("model received is: " + model);
			// Without a model there is no endpoint to call, so the request fails here rather than
			// inside predict.
			if (model == null) {
				LOG.error(
						PRODUCT_RECOMMAND_TRAINING_MODEL + " - Model is not present in the aws macine learning models");
				throw new Exception(
						PRODUCT_RECOMMAND_TRAINING_MODEL + " - Model is not present in the aws macine learning models");
			}

			PredictResult result = predict(prodRecomdReq, awsMLAdapter, model);
			LOG.debug("prediction result: " + result);
			if (result == null) {
				LOG.error("ERROR: result from the ml rediction w");
				throw new Exception("ERROR: result from the ml rediction went wrong");
			}

			LOG.debug("ML Result: " + result);
			LOG.debug("*** Result ****");
			String predictedLabel = result.getPrediction().getPredictedLabel();
			LOG.debug("Top Predicted Label: " + predictedLabel);
			// The top label's score is only logged; the recommendations are built from the sorted
			// scores below.
			Map<String, Float> preditScores = result.getPrediction().getPredictedScores();
			Float pridictScore = preditScores.get(predictedLabel);
			LOG.debug("Top Predicted Score: " + pridictScore);
			// The scores are sorted by value, highest first. For example, scores A 0.62, B 0.25, C
			// 0.10 and D 0.03 yield recommendations A, B and C, and D is dropped. With fewer than
			// three labels, get(1) or get(2) throws and the catch reports FAILED.
			List<Map.Entry<String, Float>> mapSortByValueDesc = Utils.mapSortByValueDesc(preditScores);
			String key1 = mapSortByValueDesc.get(0).getKey();
			String value1 = String.valueOf(Utils.round(mapSortByValueDesc.get(0).getValue()));
			String key2 = mapSortByValueDesc.get(1).getKey();
			String value2 = String.valueOf(Utils.round(mapSortByValueDesc.get(1).getValue()));
			String key3 = mapSortByValueDesc.get(2).getKey();
			String value3 = String.valueOf(Utils.round(mapSortByValueDesc.get(2).getValue()));
			// Each recommendation is a separate one-key object mapping label to rounded score,
			// kept in descending score order.
			JSONArray recomendations = new JSONArray();
			recomendations.put(new JSONObject().put(key1, value1));
			recomendations.put(new JSONObject().put(key2, value2));
			recomendations.put(new JSONObject().put(key3, value3));
			JSONObject res = new JSONObject();
			res.put(RECOMENDATIONS, recomendations);
			res.put("status", "SUCCESS");
			res.put("msg", "Successfuly Completed");
			response = new JSONObject().put(PROD_RECOMD_RES, res);

		} catch (Exception e) {
			LOG.error("Error in product recommandation: ", e);
			JSONObject res = new JSONObject();
			// On failure, recommendations is set to JSONArray.NULL rather than an empty array.
			res.put(RECOMENDATIONS, JSONArray.NULL);
			res.put("status", "FAILED");
			res.put("msg", e.getMessage());
			response = new JSONObject().put(PROD_RECOMD_RES, res);
		}
		LOG.info("ML response sent to the client: " + response);
		pMessage.getResponseObject().setResponseJson(response);

	}

	private PredictResult predict(JSONObject prodRecomdReq, AwsMachineLearningAdapter awsMLAdapter, MLModel model)
			throws IOException {
		LOG.info("Starting the prediction");

		// All eight fields are read with getString, so each one must be present in the request.
		String age = prodRecomdReq.getString(AGE);
		String job = prodRecomdReq.getString(JOB);
		String maritalStatus = prodRecomdReq.getString(MARITAL_STATUS);
		String education = prodRecomdReq.getString(EDUCATION);
		String creditDefaulter = prodRecomdReq.getString(CREDIT_DEFAULTER);
		String housingLoan = prodRecomdReq.getString(HOUSING_LOAN);
		String personalLoan = prodRecomdReq.getString(PERSONAL_LOAN);
		String monthlyIncome = prodRecomdReq.getString(MONTHLY_INCOME);

		PredictRequest request = new PredictRequest();
		request.setMLModelId(model.getMLModelId());
		request.setPredictEndpoint(model.getEndpointInfo().getEndpointUrl());

		// Income must parse as an int. For example, monthly income 5000 gives quarterly 15000 and
		// annual 60000, and balances taken as 20% give 1000, 3000 and 12000. The integer division
		// truncates, so 999 gives 199.
		int mIncome = Integer.valueOf(monthlyIncome);
		int qIncome = mIncome * 3;
		int yIncome = mIncome * 12;
		int mBal = (mIncome * 20) / 100;
		int qBal = (qIncome * 20) / 100;
		int yBal = (yIncome * 20) / 100;

		// Text features are lowercased before sending, while age and monthly income are passed
		// exactly as received; the record keys are the model's attribute names.
		request.addRecordEntry("age", age).addRecordEntry("job", job.toLowerCase())
				.addRecordEntry("marital_status", maritalStatus.toLowerCase())
				.addRecordEntry("education", education.toLowerCase())
				.addRecordEntry("credit_default", creditDefaulter.toLowerCase())
				.addRecordEntry("housing_loan", housingLoan.toLowerCase())
				.addRecordEntry("personal_loan", personalLoan.toLowerCase())
				.addRecordEntry("avg_mon_inc", monthlyIncome)
				.addRecordEntry("avg_qtr_inc", String.valueOf(qIncome))
				.addRecordEntry("avg_ann_inc", String.valueOf(yIncome)).addRecordEntry("avg_mon_bal", String.valueOf(mBal))
				.addRecordEntry("avg_qtr_bal", String.valueOf(qBal)).addRecordEntry("avg_ann_bal", String.valueOf(yBal));

		LOG.info("Sending prediction request for: " + request.getRecord());

		// Only the remote predict call is timed, and the duration is written to the info log.
		long start = System.currentTimeMillis();
		PredictResult result = awsMLAdapter.getClient().predict(request);
		long end = System.currentTimeMillis();
		LOG.info((end - start) + " ms is the time taken");
		LOG.info("result: " + result);
		return result;
	}

}
