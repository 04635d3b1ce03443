/*
 * Keeps the stops sorted by value in a TreeMap and gives the colour for a value by linear
 * interpolation of red, green and blue between the nearest stops at or below it and at or above
 * it.
 */
package com.tradeideas.util;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

/**
 * One field's colour stops: the colour of a value is interpolated between the two stops around
 * it, and is the end colour outside them.
 */
public class GradientInfo {
	/** There is no colour to give. */
	public static class EmptyException extends Exception {
		public EmptyException() {
			super("no colour stops");
		}
	}

	/**
	 * A second stop at the same value replaces the first.
	 */
	private final TreeMap<Double, Color> stops = new TreeMap<Double, Color>();

	void addStop(double value, Color color) {
		stops.put(value, color);
	}

	public Color getColor(double value) throws EmptyException {
		if (stops.isEmpty())
			throw new EmptyException();
		Map.Entry<Double, Color> below = stops.floorEntry(value);
		Map.Entry<Double, Color> above = stops.ceilingEntry(value);
		// below is null only when the value is under every stop, and then above is the lowest
		// stop.
		if (null == below)
			return above.getValue();
		if (null == above || below.getKey().equals(above.getKey()))
			return below.getValue();
		// Example: stops 0 black and 10 white, value 2.5: f = 0.25, and each channel is round(0 +
		// 255*0.25) = 64.
		double f = (value - below.getKey()) / (above.getKey() - below.getKey());
		Color from = below.getValue();
		Color to = above.getValue();
		return new Color(mix(from.getRed(), to.getRed(), f), mix(from.getGreen(), to.getGreen(), f),
				mix(from.getBlue(), to.getBlue(), f));
	}

	private static int mix(int from, int to, double f) {
		return (int)Math.round(from + (to - from) * f);
	}
}
