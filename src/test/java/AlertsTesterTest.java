import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tradeideas.util.AlertColors;
import com.tradeideas.util.RowDataTable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import misafen.AlertsTester;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class AlertsTesterTest {
	/**
	 * The title the window shows in live mode; tests wait for it to know live alerts are running.
	 */
	private static final String LIVE_TITLE = "My Alerts --DEMO Mode-All Data Delayed 20 Minutes";

	private AlertsTester frame;
	private RowDataTable table;

	@BeforeClass
	public static void startServer() throws Exception {
		StandIn.start();
	}

	@After
	public void closeWindows() throws Exception {
		StandIn.closeAll();
	}

	/**
	 * A count of 1 takes the newest showing AlertsTester; the first RowDataTable in it holds the
	 * alerts.
	 */
	private void openLive() throws Exception {
		AlertsTester.main(new String[] { "name=My Alerts" });
		frame = StandIn.window(AlertsTester.class, 1);
		table = StandIn.all(frame, RowDataTable.class).get(0);
		StandIn.await("the live title", () -> LIVE_TITLE.equals(frame.getTitle()));
	}

	@Test
	public void liveAlertsArriveNewestOnTopColouredByType() throws Exception {
		openLive();
		StandIn.await("seven alerts", () -> table.getRowCount() >= 7);
		StandIn.onEdt(() -> {
			assertEquals("[TIME, SYMBOL, TYPE, DESCRIPTION, PRICE]", headers().toString());
			// The last row is expected to hold AAPL and the one above it MSFT.
			int last = table.getRowCount() - 1;
			assertEquals("AAPL", table.getValueAt(last, 1));
			assertEquals("MSFT", table.getValueAt(last - 1, 1));
			AlertColors colors = new AlertColors();
			// Checks the last seven rows: types starting NH, or CAO, get the bullish background;
			// NL, or CBO, the bearish one; HPRE the neutral one; any other type keeps the table's
			// own background. For example, "NHP" must be bullish.
			for (int row = last; row > last - 7; row--) {
				String type = (String)table.getValueAt(row, 2);
				Color expected = type.startsWith("NH") || "CAO".equals(type) ? colors.getBullishBg()
						: type.startsWith("NL") || "CBO".equals(type) ? colors.getBearishBg()
						: "HPRE".equals(type) ? colors.getNeutralBg() : table.getBackground();
				assertEquals(type, expected, background(row));
			}
			return null;
		});
	}

	@Test
	public void historyReplacesLiveAlertsAndLiveComesBack() throws Exception {
		openLive();
		// The live toggle is the first item of the third component of the table's popup menu, a
		// JMenu.
		JCheckBoxMenuItem live = (JCheckBoxMenuItem)((JMenu)table.getComponentPopupMenu().getComponent(2)).getItem(0);
		StandIn.onEdt(() -> {
			live.doClick();
			return null;
		});
		// Unchecking live switches to history: ten rows, BAC first, still five columns.
		StandIn.await("the history", () -> "History: My Alerts  (More available)".equals(frame.getTitle()));
		StandIn.onEdt(() -> {
			assertEquals(10, table.getRowCount());
			assertEquals("BAC", table.getValueAt(0, 1));
			assertEquals(5, headers().size());
			assertTrue(!live.isSelected());
			live.doClick();
			return null;
		});
		StandIn.await("live alerts again", () -> LIVE_TITLE.equals(frame.getTitle()) && table.getRowCount() >= 2);
		StandIn.onEdt(() -> {
			assertEquals(5, headers().size());
			assertEquals("AAPL", table.getValueAt(table.getRowCount() - 1, 1));
			assertTrue(live.isSelected());
			return null;
		});
	}

	@Test
	public void closingStopsTheLiveAlerts() throws Exception {
		openLive();
		StandIn.await("an alert", () -> table.getRowCount() > 0);
		// Sends WINDOW_CLOSING, waits for the table to empty, then waits 300 ms to show that no
		// further alerts refill it.
		StandIn.close(frame);
		StandIn.await("the table emptied", () -> 0 == table.getRowCount());
		Thread.sleep(300);
		assertEquals(0, (int)StandIn.onEdt(() -> table.getRowCount()));
	}

	private List<Object> headers() {
		List<Object> headers = new ArrayList<Object>();
		for (int column = 0; column < table.getColumnCount(); column++)
			headers.add(table.getColumnModel().getColumn(column).getHeaderValue());
		return headers;
	}

	/**
	 * Reads the colour the renderer gives column 0, which is what the table would paint for the
	 * row.
	 */
	private Color background(int row) {
		return table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getBackground();
	}
}
