/*
 * Checks that ChartTester's buttons switch between the point series and the percent series with
 * its axis. Dataset 0 must hold eight items in series 1. Renderers 0 and 1 must follow "points",
 * and renderer 2 and range axis 2 must follow "percent".
 */
import static org.junit.Assert.assertEquals;

import misafen.ChartTester;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.After;
import org.junit.Test;

public class ChartTesterTest {
	@After
	public void closeWindows() throws Exception {
		StandIn.closeAll();
	}

	@Test
	public void buttonsSwitchTheSeriesAndThePercentAxis() throws Exception {
		ChartTester.main(new String[0]);
		ChartTester frame = StandIn.window(ChartTester.class, 1);
		XYPlot plot = StandIn.onEdt(() -> StandIn.all(frame, ChartPanel.class).get(0).getChart().getXYPlot());
		assertEquals(8, plot.getDataset(0).getItemCount(1));
		assertShown(plot, true, false);
		// click only queues the button press; assertShown then runs through invokeAndWait, which
		// is queued after it, so the press has already run.
		StandIn.click(frame, "Show Percent");
		assertShown(plot, false, true);
		StandIn.click(frame, "Show Both");
		assertShown(plot, true, true);
		StandIn.click(frame, "Show Points");
		assertShown(plot, true, false);
	}

	/**
	 * Checks series 0 and 1 of renderers 0 and 1 against points, and series 0 of renderer 2 and
	 * range axis 2 against percent.
	 */
	private static void assertShown(XYPlot plot, boolean points, boolean percent) throws Exception {
		StandIn.onEdt(() -> {
			for (int series = 0; series < 2; series++) {
				assertEquals(points, plot.getRenderer(0).isSeriesVisible(series));
				assertEquals(points, plot.getRenderer(1).isSeriesVisible(series));
			}
			assertEquals(percent, plot.getRenderer(2).isSeriesVisible(0));
			assertEquals(percent, plot.getRangeAxis(2).isVisible());
			return null;
		});
	}
}
