/*
 * loadColors reads a gradient for each field from gradients.properties; setColumnInfo gives the
 * columns in the order to try, and GetColors walks them, taking the first column that has both a
 * gradient and a numeric value in the row and pairing its colour with a readable foreground.
 * loadColors must run before GetColors, which throws EmptyException while no gradients are loaded.
 */
package com.tradeideas.util;

import com.tradeideas.data.ColumnInfo;
import com.tradeideas.data.RowData;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Colours a row by the gradient of the first of its columns that has one. The gradients are read
 * from the resource gradients.properties: for each field, stops written value:#rrggbb and joined
 * by commas.
 */
public class GradientColorChooser {
	private static final Logger logger = Logger.getLogger(GradientColorChooser.class);

	public static class ColorPair {
		public final Color background;
		public final Color foreground;

		ColorPair(Color background) {
			this.background = background;
			// Black on a light background, white on a dark one.
			int brightness = (299 * background.getRed() + 587 * background.getGreen() + 114 * background.getBlue()) / 1000;
			// Weighted brightness; example: pure red gives 299*255/1000 = 76, below 128, so the
			// text is white.
			this.foreground = brightness < 128 ? Color.WHITE : Color.BLACK;
		}
	}

	private final Map<String, GradientInfo> gradients = new HashMap<String, GradientInfo>();
	/**
	 * Empty until setColumnInfo, so GetColors returns null before then.
	 */
	private List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

	public void loadColors() {
		Properties settings = new Properties();
		try (InputStream in = GradientColorChooser.class.getResourceAsStream("/gradients.properties")) {
			if (null == in)
				throw new IOException("not found");
			settings.load(in);
		} catch (IOException ex) {
			// A missing or unreadable file is logged and leaves no gradients.
			logger.warn("unable to read gradients.properties", ex);
		}
		for (String field : settings.stringPropertyNames()) {
			GradientInfo gradient = new GradientInfo();
			// Example: 0:#ff0000, 10:#00ff00 gives two stops; spaces around each stop are trimmed.
			for (String stop : settings.getProperty(field).split(",")) {
				String[] valueAndColor = stop.trim().split(":");
				gradient.addStop(Double.parseDouble(valueAndColor[0]), Color.decode(valueAndColor[1]));
			}
			gradients.put(field, gradient);
		}
	}

	public void setColumnInfo(List<ColumnInfo> columns) {
		this.columns = columns;
	}

	/**
	 * @return the colours of the first column that has a gradient and a number in the row, null
	 *         when none has
	 */
	public ColorPair GetColors(RowData row) throws GradientInfo.EmptyException {
		if (gradients.isEmpty())
			throw new GradientInfo.EmptyException();
		for (ColumnInfo column : columns) {
			GradientInfo gradient = gradients.get(column.getField());
			String value = row.getAsString(column.getField());
			if (null == gradient || null == value)
				continue;
			try {
				// Only NumberFormatException is caught, so a text value moves on to the next
				// column.
				return new ColorPair(gradient.getColor(Double.parseDouble(value)));
			} catch (NumberFormatException ex) {
				// not a number: try the next column
			}
		}
		return null;
	}
}
