/*
 * Tests the gradient colours the top list rows use. GradientInfo blends between stops and uses the
 * end colour outside them, and throws EmptyException with no stops. GradientColorChooser colours a
 * row by the first column that has a gradient and a number, after loadColors has been called.
 */
package com.tradeideas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tradeideas.data.ColumnInfo;
import com.tradeideas.data.RowData;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GradientColorChooserTest {
	@Test
	public void colourIsInterpolatedBetweenStopsAndTheEndColourOutside() throws Exception {
		GradientInfo gradient = new GradientInfo();
		gradient.addStop(10, new Color(200, 100, 0));
		// Stops are added out of order; 2.5 lies a quarter of the way from 0 to 10, so black
		// blends to (50, 25, 0); -3 gives the low end, black, and 42 gives the high end.
		gradient.addStop(0, Color.BLACK);
		assertEquals(new Color(50, 25, 0), gradient.getColor(2.5));
		assertEquals(Color.BLACK, gradient.getColor(-3));
		assertEquals(new Color(200, 100, 0), gradient.getColor(42));
	}

	@Test(expected = GradientInfo.EmptyException.class)
	public void aGradientWithoutStopsIsEmpty() throws Exception {
		new GradientInfo().getColor(1);
	}

	@Test
	public void theFirstColumnWithAGradientAndANumberColoursTheRow() throws Exception {
		GradientColorChooser chooser = new GradientColorChooser();
		chooser.setColumnInfo(Arrays.asList(new ColumnInfo("SYMBOL", "Symbol"),
				new ColumnInfo("CHANGE_PCT", "Change"), new ColumnInfo("VOLUME", "Volume")));
		// Before loadColors there are no stops, so the lookup throws EmptyException.
		try {
			chooser.GetColors(row("5", "0"));
			fail("nothing loaded");
		} catch (GradientInfo.EmptyException expected) {
		}
		chooser.loadColors();
		assertEquals(new Color(0x00A000), chooser.GetColors(row("5", "0")).background);
		// "n/a" is not a number, so CHANGE_PCT is passed over and VOLUME "0" picks white on black.
		GradientColorChooser.ColorPair volume = chooser.GetColors(row("n/a", "0"));
		assertEquals(Color.WHITE, volume.background);
		assertEquals(Color.BLACK, volume.foreground);
		// With no number in any coloured column the chooser returns null.
		assertNull(chooser.GetColors(row("n/a", null)));
	}

	/**
	 * Builds a row with a fixed symbol and the given change and volume, either of which may be
	 * null.
	 */
	private static RowData row(String change, String volume) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("SYMBOL", "ABC");
		fields.put("CHANGE_PCT", change);
		fields.put("VOLUME", volume);
		return new RowData(fields);
	}
}
