import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tradeideas.data.ListManager;
import com.tradeideas.gui.Environment;

import javax.swing.JList;
import javax.swing.ListModel;

import misafen.SingleListTester;
import misafen.SymbolListTester;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SymbolListTesterTest {
	private static ListManager lists;

	@BeforeClass
	public static void startServer() throws Exception {
		StandIn.start();
		lists = Environment.getInstance().getConnectionMaster().getListManager();
	}

	@After
	public void closeWindows() throws Exception {
		StandIn.closeAll();
	}

	@Test
	public void listsAreFetchedOpenedFoundAndDeleted() throws Exception {
		int id = lists.createList("Watch");
		SymbolListTester.main(new String[0]);
		SymbolListTester frame = StandIn.window(SymbolListTester.class, 1);
		ListModel shown = StandIn.all(frame, JList.class).get(0).getModel();
		StandIn.click(frame, "Get List of Lists");
		// The list made just above must be the last one fetched.
		StandIn.await("the lists", () -> "Watch".equals(shown.getElementAt(shown.getSize() - 1).toString()));
		JList list = StandIn.all(frame, JList.class).get(0);
		StandIn.onEdt(() -> {
			list.setSelectedIndex(shown.getSize() - 1);
			return null;
		});
		// A double click on the selected row opens a window titled "id: Watch".
		StandIn.doubleClick(list);
		assertEquals(id + ": Watch", StandIn.window(SingleListTester.class, 1).getTitle());

		StandIn.type(frame, 0, "abc");
		StandIn.click(frame, "Find List by Id");
		assertEquals("Unable to parse list id:  abc", StandIn.dialogMessage());
		StandIn.type(frame, 0, "99999");
		StandIn.click(frame, "Find List by Id");
		// An id the server lacks gives a dialog that starts "Unable to create list:  ".
		assertTrue(StandIn.dialogMessage().startsWith("Unable to create list:  "));

		// Both clicks are queued in order, so the fetch runs after the deletion and must return no
		// lists.
		StandIn.click(frame, "Delete All");
		StandIn.click(frame, "Get List of Lists");
		StandIn.await("no lists", () -> 0 == shown.getSize());
	}

	@Test
	public void oneListAddsAndRemovesSymbolsOnTheServer() throws Exception {
		int id = lists.createList("Edit");
		SymbolListTester.main(new String[0]);
		SymbolListTester frame = StandIn.window(SymbolListTester.class, 1);
		StandIn.type(frame, 0, Integer.toString(id));
		StandIn.click(frame, "Find List by Id");
		SingleListTester single = StandIn.window(SingleListTester.class, 1);
		StandIn.addTwoRemoveOne(single);
		assertEquals("[KO]", lists.find(id).getSymbols().toString());

		// The id field still holds the id, so this opens a second window, which must show the KO
		// left on the server.
		StandIn.click(frame, "Find List by Id");
		SingleListTester reopened = StandIn.window(SingleListTester.class, 2);
		assertEquals("KO", StandIn.onEdt(() -> StandIn.all(reopened, JList.class).get(0).getModel().getElementAt(0)));
	}
}
