package com.velrotro.lifesense.sdk.widget.halfcricleview;

import com.velrotro.lifesense.sdk.standards.entity.WeightEntity;

/**
 * The entity goes to WeightCaculate.getAngle as is, with no null check here.
 */
public class WeightArgs {
	WeightEntity weightEntity;

	public WeightArgs(WeightEntity weightEntity) {
		super();
		this.weightEntity = weightEntity;
	}
	
}
