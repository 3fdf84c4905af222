package com.velrotro.lifesense.sdk.widget.halfcricleview;

/**
 * bpm is passed unchanged to PulseCaculate.getAngle.
 */
public class PulseArgs {
	double bpm;

	public PulseArgs(double bpm) {
		super();
		this.bpm = bpm;
	}
	
}
