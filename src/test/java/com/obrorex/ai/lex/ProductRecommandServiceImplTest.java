/*
 * Posts a customer profile to the product recommendation router. It expects the three best-scored
 * products with two-decimal scores, or FAILED with the JSON error text when monthly income is
 * missing.
 */
package com.obrorex.ai.lex;

import static org.junit.Assert.assertEquals;

import com.obrorex.ai.StandIn;
import com.iexceed.obrorex.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProductRecommandServiceImplTest {

	/**
	 * The %s takes the income field together with its leading comma, so an empty string still
	 * leaves valid JSON.
	 */
	private static final String REQUEST = "{\"prodRecomdReq\": {\"age\": \"25\", \"job\": \"Student\", \"maritalStatus\": \"Single\","
			+ " \"education\": \"Tertiary\", \"creditDefaulter\": \"No\", \"housingLoan\": \"No\", \"personalLoan\": \"No\"%s}}";

	@BeforeClass
	public static void defaultRegionAndCredentials() {
		// The AWS SDK reads these system properties for its region and credentials, so its client
		// can be built with no further setup.
		System.setProperty("aws.region", "us-east-1");
		System.setProperty("aws.accessKeyId", "test");
		System.setProperty("aws.secretKey", "test");
	}

	private JSONObject recommend(String income) throws Exception {
		return StandIn.call(ProductRecommandServiceImpl.class, String.format(REQUEST, income))
				.getJSONObject("prodRecomdRes");
	}

	@Test
	public void recommendsTheThreeBestScoredProducts() throws Exception {
		JSONObject response = recommend(", \"monthlyIncome\": \"2000\"");
		assertEquals("SUCCESS", response.getString("status"));
		assertEquals("[{\"credit_card\":\"0.46\"},{\"personal_loan\":\"0.29\"},{\"fixed_deposit\":\"0.13\"}]",
				response.getJSONArray("recomendations").toString());
	}

	@Test
	public void requestWithoutIncomeFails() throws Exception {
		JSONObject response = recommend("");
		assertEquals("FAILED", response.getString("status"));
		// This is org.json's own message for a missing key, so the router must pass on the text of
		// that exception.
		assertEquals("JSONObject[\"monthlyIncome\"] not found.", response.getString("msg"));
	}
}
