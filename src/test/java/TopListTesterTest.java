/*
 * Checks that TopListTester replaces its rows on each update instead of adding to them, that rows
 * take their colour from the gradient, and that closing stops updates. It waits for nine rows in
 * four columns, then waits 300 ms to confirm the count stays at nine.
 */
import static org.junit.Assert.assertEquals;

import com.tradeideas.util.RowDataTable;

import java.awt.Color;
import java.awt.Component;

import misafen.TopListTester;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TopListTesterTest {
	@BeforeClass
	public static void startServer() throws Exception {
		StandIn.start();
	}

	@After
	public void closeWindows() throws Exception {
		StandIn.closeAll();
	}

	@Test
	public void rowsAreReplacedOnEachUpdateAndColouredByGradient() throws Exception {
		TopListTester.main(new String[] { "name=Gainers" });
		TopListTester frame = StandIn.window(TopListTester.class, 1);
		RowDataTable table = StandIn.all(frame, RowDataTable.class).get(0);
		StandIn.await("the top list", () -> 9 == table.getRowCount() && 4 == table.getColumnCount());
		Thread.sleep(300);
		StandIn.onEdt(() -> {
			assertEquals(9, table.getRowCount());
			assertEquals("NVDA", table.getValueAt(0, 0));
			Component nvda = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
			// NVDA's change cell gets background 0x00A000 with white text; the ninth row, NEWCO,
			// keeps the table's own background.
			assertEquals(new Color(0x00A000), nvda.getBackground());
			assertEquals(Color.WHITE, nvda.getForeground());
			assertEquals("NEWCO", table.getValueAt(8, 0));
			assertEquals(table.getBackground(), table.prepareRenderer(table.getCellRenderer(8, 1), 8, 1).getBackground());
			return null;
		});
		StandIn.close(frame);
		// Empties the table after closing; if an update still arrived during the next 300 ms, the
		// count would be above zero.
		StandIn.onEdt(() -> {
			table.removeAllRows();
			return null;
		});
		Thread.sleep(300);
		assertEquals("no update after closing", 0, (int)StandIn.onEdt(() -> table.getRowCount()));
	}
}
