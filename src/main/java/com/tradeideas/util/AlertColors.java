/*
 * Gives a fixed foreground and background colour for each alert colour; every foreground is black,
 * paired with a light background.
 */
package com.tradeideas.util;

import java.awt.Color;

/**
 * The colours of bullish, bearish and neutral alerts.
 */
public class AlertColors {
	/**
	 * Light tints, so the black foreground stays readable on them.
	 */
	private static final Color BULLISH_BG = new Color(198, 239, 206);
	private static final Color BEARISH_BG = new Color(255, 199, 206);
	private static final Color NEUTRAL_BG = new Color(230, 230, 230);

	public Color getBullishFg() {
		return Color.BLACK;
	}

	public Color getBullishBg() {
		return BULLISH_BG;
	}

	public Color getBearishFg() {
		return Color.BLACK;
	}

	public Color getBearishBg() {
		return BEARISH_BG;
	}

	public Color getNeutralFg() {
		return Color.BLACK;
	}

	public Color getNeutralBg() {
		return NEUTRAL_BG;
	}
}
