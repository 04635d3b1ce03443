import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Starts the server stand-in once for all tests, and drives the windows as a user would. */
final class StandIn {
	/**
	 * One server per JVM, shared by every test class.
	 */
	private static StandInServer server;

	/**
	 * Synchronized with a null check so that test classes calling start more than once share one
	 * server; port 0 lets the system pick a free port.
	 */
	static synchronized void start() throws IOException {
		if (null == server) {
			server = new StandInServer(0, Paths.get("stubs/data"), 50);
			System.setProperty("server.port", Integer.toString(server.getPort()));
		}
	}

	/**
	 * Runs the task with invokeAndWait and returns its result; an exception from the task comes
	 * back from get wrapped in an ExecutionException, and this can't be called from the Swing
	 * thread itself.
	 */
	static <T> T onEdt(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	/**
	 * Evaluates the condition on the Swing thread every 20 ms and fails after 10 seconds; the
	 * message names what was awaited.
	 */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** @return the newest showing window of the type, once there are at least count of them */
	static <T extends Window> T window(final Class<T> type, final int count) throws Exception {
		// Waits until there are at least count showing windows of the type, then returns the last
		// one in Window.getWindows order.
		await(count + " " + type.getSimpleName(), () -> windows(type).size() >= count);
		return onEdt(() -> windows(type).get(windows(type).size() - 1));
	}

	/**
	 * Only showing windows count, so windows disposed by earlier tests are ignored.
	 */
	private static <T extends Window> List<T> windows(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				result.add(type.cast(window));
		return result;
	}

	static void closeAll() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
			return null;
		});
	}

	/** Closes the window as its close button does. */
	static void close(Window window) throws Exception {
		onEdt(() -> {
			// WINDOW_CLOSING makes the window run its default close operation and its listeners,
			// as the title bar close button would.
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			return null;
		});
	}

	/**
	 * Searches depth first, taking each component before its children, for example the table
	 * inside a scroll pane; the caller decides which thread it runs on.
	 */
	static <T> List<T> all(Container in, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component c : in.getComponents()) {
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Container)
				result.addAll(all((Container)c, type));
		}
		return result;
	}

	/** Clicks the button with this text, later on the Swing thread, so a modal dialog can't block the test. */
	static void click(final Container in, final String text) {
		SwingUtilities.invokeLater(() -> {
			for (AbstractButton button : all(in, AbstractButton.class))
				if (text.equals(button.getText()))
					button.doClick();
		});
	}

	static void type(Container in, int field, String text) throws Exception {
		onEdt(() -> {
			all(in, JTextField.class).get(field).setText(text);
			return null;
		});
	}

	static void doubleClick(Component c) {
		// A single MOUSE_CLICKED event at (5, 5) with a click count of 2, queued for later.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(
				new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
	}

	/** In a one-list window: adds IBM and KO, then removes IBM. */
	static void addTwoRemoveOne(Container single) throws Exception {
		// type waits for the Swing thread but click is only queued, so the "IBM" click runs before
		// "KO" is typed into the field.
		for (String symbol : new String[] { "IBM", "KO" }) {
			type(single, 0, symbol);
			click(single, "Add");
		}
		JList symbols = all(single, JList.class).get(0);
		// Waits, because the clicks are asynchronous and the list may redraw only after a listener
		// call.
		await("two symbols", () -> 2 == symbols.getModel().getSize());
		onEdt(() -> {
			symbols.setSelectedValue("IBM", false);
			return null;
		});
		click(single, "Remove Selected");
		await("the removal", () -> 1 == symbols.getModel().getSize() && "KO".equals(symbols.getModel().getElementAt(0)));
	}

	/** @return the message of the dialog now showing, which it closes */
	static String dialogMessage() throws Exception {
		// Waits for a showing dialog, disposes it, then reads the message from its JOptionPane,
		// which stays readable after dispose.
		JDialog dialog = window(JDialog.class, 1);
		return onEdt(() -> {
			dialog.dispose();
			return String.valueOf(all(dialog, JOptionPane.class).get(0).getMessage());
		});
	}
}
