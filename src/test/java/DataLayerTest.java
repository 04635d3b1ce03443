import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tradeideas.data.ConnectionMaster;
import com.tradeideas.data.GeneralInfoManager;
import com.tradeideas.data.HistoryManager;
import com.tradeideas.data.IHistory;
import com.tradeideas.data.IStreamingAlerts;
import com.tradeideas.data.ListManager;
import com.tradeideas.data.RowData;
import com.tradeideas.gui.Environment;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the connection that the windows rest on. */
public class DataLayerTest {
	private static ConnectionMaster connection;

	@BeforeClass
	public static void connect() throws Exception {
		StandIn.start();
		connection = Environment.getInstance().getConnectionMaster();
	}

	@Test
	public void ampersandsAndEqualsSurviveTheWire() {
		ListManager lists = connection.getListManager();
		// The name and the symbol contain &, = and %, and must come back unchanged after going to
		// the server and back.
		int id = lists.createList("R&D = 50%");
		lists.find(id).addSymbol("A&B=C");
		ListManager.List found = lists.find(id);
		assertEquals("R&D = 50%", found.getName());
		assertEquals("[A&B=C]", found.getSymbols().toString());
	}

	@Test
	public void anIdTheServerLacksIsARuntimeException() {
		try {
			// An id the server lacks must throw a RuntimeException whose message includes the id.
			connection.getListManager().find(99999);
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("99999"));
		}
	}

	@Test
	public void anAlertTypeTheServerDidNotListHasNoColour() throws Exception {
		GeneralInfoManager info = connection.getGeneralInfoManager();
		// Alert types arrive asynchronously, so this waits until NHP has a colour; CBO must be
		// Bearish and the unlisted XHALT null.
		StandIn.await("the alert types", () -> null != info.getAlertColor("NHP"));
		assertEquals(GeneralInfoManager.AlertColor.Bearish, info.getAlertColor("CBO"));
		assertNull(info.getAlertColor("XHALT"));
	}

	@Test
	public void historyIsMoreAvailableUntilTheLastRowIsSent() throws Exception {
		// With no limit the history stops at 10 rows with more available; with a limit of 100 all
		// 14 rows arrive and it reports Done.
		assertEquals("MoreAvailable 10", history(null));
		assertEquals("Done 14", history(100));
	}

	/**
	 * Creates the request on the Swing thread, sets callbacks before starting, checks that start
	 * leaves it Working, then polls until it leaves Working; the result reads, for example, "Done
	 * 14".
	 */
	private String history(Integer maxCount) throws Exception {
		HistoryManager.HistoryRequest request = new HistoryManager.HistoryRequest();
		request.setMaxCount(maxCount);
		List<RowData> rows = new ArrayList<RowData>();
		IHistory history = StandIn.onEdt(() -> connection.getHistoryManager().getHistory(request));
		history.setCallbacks(new IHistory.Callbacks() {
			@Override
			public void onHistoryData(List<RowData> data, IHistory sender) {
				rows.addAll(data);
			}

			@Override
			public void onHistoryStatus(IHistory sender) {
			}
		});
		StandIn.onEdt(() -> {
			history.start();
			assertEquals(IHistory.HistoryDisposition.Working, history.getHistoryDisposition());
			return null;
		});
		StandIn.await("the history", () -> IHistory.HistoryDisposition.Working != history.getHistoryDisposition());
		return history.getHistoryDisposition() + " " + rows.size();
	}

	@Test
	public void stoppedAlertsDeliverNothingMore() throws Exception {
		List<RowData> rows = new ArrayList<RowData>();
		IStreamingAlerts alerts = connection.getStreamingAlertsManager().getAlerts("name=Stopped");
		alerts.setCallbacks(new IStreamingAlerts.Callbacks() {
			@Override
			public void streamingAlertsConfig(IStreamingAlerts source) {
			}

			@Override
			public void streamingAlertsData(List<RowData> data, IStreamingAlerts source) {
				rows.addAll(data);
			}
		});
		StandIn.onEdt(() -> {
			alerts.start();
			return null;
		});
		StandIn.await("an alert", () -> !rows.isEmpty());
		// Stops the alerts and counts the rows in one Swing task so that no delivery can slip in
		// between; after 300 ms the count must be unchanged.
		int seen = StandIn.onEdt(() -> {
			alerts.stop();
			return rows.size();
		});
		Thread.sleep(300);
		assertEquals(seen, (int)StandIn.onEdt(() -> rows.size()));
		assertEquals("Stopped", alerts.getWindowName());
	}
}
