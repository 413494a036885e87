/*
 * Keeps the last N samples in a ring that overwrites the oldest slot on each push, and averages
 * over the whole window.
 */
package com.lorsavia.android.AccountingToday.helpers;

/***
 * 
 * A class to provide a simple moving average (average of the last N samples)
 *
 */
public class MovingAverage {
	
	private int windowSize = 4;
	private int index = 0;
	private float [] samples;
	
	public MovingAverage(int windowSize) {
		this.windowSize  = windowSize;
		samples = new float[this.windowSize];
	}
	
	public float addAndGetAverage(float sample) {
		pushSample(sample);
		return getAverage();
	}
	
	
	public void pushSample(float sample) {
		samples[index] = sample;
		index++;
		// Wraps to slot 0, so with window 4 the fifth push overwrites the first sample.
		if (index > samples.length -1) {
			index = 0;
		}
	}
	
	public void clear() {
		index = 0;
		for (int i=0; i < samples.length; i++) {
			samples[i] = 0;
		}
	}
	
	public void fillWith(float value) {
		index = 0;
		for (int i=0; i < samples.length; i++) {
			samples[i] = value;
		}
	}
	
	public float getAverage() {
		
		float total = 0;
		for (float f : samples) {
			total += f;
		}
		
		// Divides by the window size, not by how many samples were pushed, so unfilled slots count
		// as zero: window 4 after one push of 8 averages 2.
		return total/samples.length;
	}

	public int getWindowSize() {
		return windowSize;
	}
	
	
}
