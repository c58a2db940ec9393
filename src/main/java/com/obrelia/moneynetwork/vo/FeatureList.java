/*
 * Wraps a single features string, set once by the constructor through a private setter and read
 * back with getFeatures; its contents are not parsed here.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class FeatureList implements Serializable{
	private static final long serialVersionUID = -3859805434602530223L;

	private String features;

	public FeatureList(String features)
	{
		setFeatures(features);
	}

	public String getFeatures() {
		return features;
	}

	private void setFeatures(String features) {
		this.features = features;
	}

	@Override
	public String toString()
	{
		return "FeatureList [features=" + features + "]";
	}

}
