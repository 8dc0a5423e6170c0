/*
 * Provides a shared singleton that builds Amazon Machine Learning clients and finds a model by its
 * name. getStandardClient relies entirely on the SDK's default region and credential lookup.
 * getClient instead uses credentials from a classpath properties file and the region stored under
 * the aws.lex.region key. getModel always goes through the standard client.
 */
package com.obrorex.ai.adapter;

import com.amazonaws.auth.ClasspathPropertiesFileCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.machinelearning.AmazonMachineLearning;
import com.amazonaws.services.machinelearning.AmazonMachineLearningClientBuilder;
import com.amazonaws.services.machinelearning.model.DescribeMLModelsResult;
import com.amazonaws.services.machinelearning.model.MLModel;
import com.obrorex.ai.util.PropertiesFileUtil;

import java.io.IOException;

public class AwsMachineLearningAdapter {

	private static AwsMachineLearningAdapter instance;

	private AwsMachineLearningAdapter() {

	}

	public static AwsMachineLearningAdapter getInstance() {
		if (instance == null) {
			synchronized (AwsMachineLearningAdapter.class) {
				if (instance == null) {
					instance = new AwsMachineLearningAdapter();
				}
			}
		}
		return instance;
	}

	public AmazonMachineLearning getStandardClient() {
		return AmazonMachineLearningClientBuilder.standard().build();
	}

	public AmazonMachineLearning getClient() throws IOException {
		return AmazonMachineLearningClientBuilder.standard()
				.withCredentials(new ClasspathPropertiesFileCredentialsProvider())
				.withRegion(Regions.fromName(PropertiesFileUtil.getValue("aws.lex.region"))).build();
	}

	/**
	 * Builds a new standard client on each call and scans the models returned by a single
	 * describeMLModels call for an exact, case-sensitive name match. It returns the first match,
	 * or null when no returned model has that name.
	 */
	public MLModel getModel(String modelName) {
		AmazonMachineLearning client = getStandardClient();
		DescribeMLModelsResult models = client.describeMLModels();
		MLModel model = null;

		for (MLModel m : models.getResults()) {

			if (m.getName().equals(modelName)) {
				model = m;
				break;
			}
		}
		return model;
	}
}
