/*
 * Tests the symbol list cache windows and the cache's listener rules. The first test lists,
 * creates, selects and finds lists in SymbolListCacheTester. The second edits one cached list and
 * checks the result on the server. The third checks that listeners run on the Swing thread and
 * stop after removal. Lists are made either through the cache on the Swing thread or directly
 * through the ListManager, which the cache only learns about on refresh.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tradeideas.data.ListManager;
import com.tradeideas.gui.Environment;
import com.tradeideas.util.SymbolListsCacheManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListModel;

import misafen.SingleListCacheTester;
import misafen.SymbolListCacheTester;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SymbolListCacheTesterTest {
	private static ListManager lists;
	private static SymbolListsCacheManager cache;

	@BeforeClass
	public static void startServer() throws Exception {
		StandIn.start();
		lists = Environment.getInstance().getConnectionMaster().getListManager();
		// The cache is fetched on the Swing thread once for the whole class.
		cache = StandIn.onEdt(() -> Environment.getInstance().getSymbolListsCacheManager());
	}

	@After
	public void closeWindows() throws Exception {
		StandIn.closeAll();
	}

	@Test
	public void cacheWindowCreatesListsShowsThemAndRefreshes() throws Exception {
		SymbolListCacheTester.main(new String[0]);
		SymbolListCacheTester frame = StandIn.window(SymbolListCacheTester.class, 1);
		JTextArea status = StandIn.all(frame, JTextArea.class).get(0);
		// Waits for the cache before making a list behind its back, so the refresh below is what
		// brings it in.
		StandIn.await("the cache", () -> cache.getReady());
		int elsewhere = lists.createList("Elsewhere");
		lists.find(elsewhere).addSymbol("IBM");
		StandIn.click(frame, "Refresh from Server");
		// The status log must show a line with "onChange() READY" and, on the line right after,
		// "onChange() Not Ready"; (?s) lets .* cross lines and \R matches the line break.
		StandIn.await("a refresh", () -> status.getText().matches("(?s).*onChange\\(\\) READY\\R[^\\n]*onChange\\(\\) Not Ready.*"));

		// Text field 1 holds the new list's name; Create opens a one-list window whose label shows
		// "Cached".
		StandIn.type(frame, 1, "Cached");
		StandIn.click(frame, "Create");
		SingleListCacheTester single = StandIn.window(SingleListCacheTester.class, 1);
		assertEquals("Cached", StandIn.all(single, JLabel.class).get(0).getText());

		StandIn.click(frame, "Get List of Lists");
		JList shown = StandIn.all(frame, JList.class).get(0);
		ListModel symbols = StandIn.all(frame, JList.class).get(1).getModel();
		StandIn.onEdt(() -> {
			int last = shown.getModel().getSize() - 1;
			assertEquals("Cached", shown.getModel().getElementAt(last).toString());
			// Selecting the last two lists shows each name followed by its symbols in the second
			// JList.
			shown.setSelectedIndices(new int[] { last - 1, last });
			assertEquals("[Elsewhere, IBM, Cached]", contents(symbols).toString());
			return null;
		});

		StandIn.type(frame, 0, "abc");
		StandIn.click(frame, "Find by Id");
		// The dialog text for an id that won't parse, with two spaces before the input.
		assertEquals("Unable to parse list id:  abc", StandIn.dialogMessage());
	}

	@Test
	public void oneCachedListEditsThroughTheCache() throws Exception {
		// Created through the cache on the Swing thread, so the cache already knows the id.
		int id = StandIn.onEdt(() -> cache.createList("Cached Edit"));
		SymbolListCacheTester.main(new String[0]);
		SymbolListCacheTester frame = StandIn.window(SymbolListCacheTester.class, 1);
		StandIn.type(frame, 0, Integer.toString(id));
		StandIn.click(frame, "Find by Id");
		SingleListCacheTester single = StandIn.window(SingleListCacheTester.class, 1);
		StandIn.addTwoRemoveOne(single);
		// Edits made through the cache must reach the server, read back here through the
		// ListManager.
		assertEquals("[KO]", lists.find(id).getSymbols().toString());

		StandIn.type(frame, 0, "99999");
		StandIn.click(frame, "Find by Id");
		// A second one-list window opens even for an unknown id and shows the "no list" message.
		SingleListCacheTester missing = StandIn.window(SingleListCacheTester.class, 2);
		assertEquals("The cache has no list with id 99999.", StandIn.all(missing, JLabel.class).get(0).getText());
	}

	@Test
	public void listenersHearOnTheSwingThreadUntilRemoved() throws Exception {
		List<Boolean> heard = new ArrayList<Boolean>();
		// Records, for each call, whether it ran on the Swing thread.
		SymbolListsCacheManager.Listener listener = sender -> heard.add(EventQueue.isDispatchThread());
		cache.addListener(listener);
		int id = StandIn.onEdt(() -> cache.createList("Heard"));
		StandIn.await("a change", () -> !heard.isEmpty());
		// Adding a symbol and removing the listener in one Swing task, then running an empty task,
		// makes sure any call queued by the addition has run before the count is checked again.
		int changes = StandIn.onEdt(() -> {
			cache.addSymbol(id, "IBM");
			cache.removeListener(listener);
			return heard.size();
		});
		StandIn.onEdt(() -> null);
		assertEquals(changes, heard.size());
		assertFalse(heard.contains(false));
	}

	private static List<Object> contents(ListModel model) {
		List<Object> contents = new ArrayList<Object>();
		for (int i = 0; i < model.getSize(); i++)
			contents.add(model.getElementAt(i));
		return contents;
	}
}
