/*
 * A Swing window that exercises the shared symbol list cache taken from the environment. Its
 * buttons ask the cache for its lists, reload it from the server, report whether it is ready,
 * create a list, or open a list by id. The constructor builds the widgets and swaps the
 * placeholder models for two DefaultListModels. It also registers a listener whose change notices,
 * like the button status reports, go to the top of a timestamped log. Selecting lists fills the
 * right-hand view with their symbols, while double clicks and the id or create buttons open a
 * SingleListCacheTester per list id. Closing the window disposes it and unregisters the listener,
 * so the cache stops calling into it.
 */
package misafen;

import com.tradeideas.gui.Environment;
import com.tradeideas.util.SymbolListsCacheManager;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Demonstrate and verify the functionality of SymbolListsCache.
 */
public class SymbolListCacheTester extends JFrame {
	/**
	 * Reports listener callbacks that arrive off the Swing thread or after the window was closed,
	 * and logs the listener's removal.
	 */
	private static final Logger logger = Logger.getLogger(SymbolListCacheTester.class);
	/**
	 * Fetched once from the Environment singleton; every button handler and the listener act on
	 * this same instance.
	 */
	private final SymbolListsCacheManager cache;
	/**
	 * Holds the SymbolListInfo objects returned by the cache; the selection handler casts entries
	 * back to that type.
	 */
	private final DefaultListModel listOfListsModel;
	/**
	 * Holds symbol strings and, when several lists are selected, the list objects themselves as
	 * separators between their symbols.
	 */
	private final DefaultListModel listOfSymbolsModel;
	
	public SymbolListCacheTester() {
		cache = Environment.getInstance().getSymbolListsCacheManager();
		listOfListsModel = new DefaultListModel();
		listOfSymbolsModel = new DefaultListModel();
		// Must run before the models are attached and before statusMessage writes to
		// statusTextArea, because it is what creates those widget fields; earlier they are still
		// null.
		initComponents();
		// Replaces the five placeholder items that initComponents installed.
		listOfListsList.setModel(listOfListsModel);
		listOfSymbolsList.setModel(listOfSymbolsModel);
		// The listener field is already set here, since Java runs field initializers before the
		// constructor body even though the field is declared further down.
		cache.addListener(listener);
		statusMessage("Initial status:  " + cacheStatus());
	}
	
	/**
	 * Registered in the constructor and removed in formWindowClosed, so it lives exactly as long
	 * as the window is open.
	 */
	private final SymbolListsCacheManager.Listener listener =
			new SymbolListsCacheManager.Listener() {
		@Override
		public void onChange(SymbolListsCacheManager sender) {
			// The update touches a Swing text area, so it is only done on the event dispatch
			// thread. After disposal isDisplayable is false, which marks a callback that came
			// after removal. In both bad cases the notice is logged and the update is skipped.
			if (!EventQueue.isDispatchThread())
				logger.error("The cache did not use the right thread!");
			else if (!isDisplayable())
				logger.error("Received message after removing listener!");
			else
				statusMessage("onChange() " + cacheStatus());
		}
	};
	
	/**
	 * Get a string using a human readable message 
	 * to represent current state of the cache.  
	 */
	private String cacheStatus() {
		// Every status line uses one of these two fixed labels, taken from the cache's ready flag.
		if (cache.getReady())
			return "READY";
		else
			return "Not Ready";
	}
	
	/**
	 * Show a message in the user interface, 
	 * retaining the existing messages.
	 */
	private void statusMessage(String toAdd) {
		// Prepends, so the newest message is on top. For example, with existing text "A", adding
		// "READY" gives "<date>: READY", a platform line break, then "A". The whole text is
		// rebuilt on each call, so the cost grows with the log.
		statusTextArea.setText(String.format(
				"%s: %s%n%s",
				new Date(),
				toAdd,
				statusTextArea.getText()));
	}

	/**
	 * Creates every widget and wires each event to its handler method; the list models set here
	 * are placeholders the constructor replaces.
	 */
	private void initComponents() {

		getListOfListsButton = new JButton();
		jLabel1 = new JLabel();
		listIdTextField = new JTextField();
		findByIdButton = new JButton();
		refreshFromServerButton = new JButton();
		refreshStatusButton = new JButton();
		jScrollPane3 = new JScrollPane();
		statusTextArea = new JTextArea();
		jScrollPane4 = new JScrollPane();
		listOfListsList = new JList();
		jScrollPane5 = new JScrollPane();
		listOfSymbolsList = new JList();
		createButton = new JButton();
		nameTextField = new JTextField();

		// Dispose rather than exit, so closing this frame fires windowClosed and the cache
		// listener gets unregistered.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent evt) {
				formWindowClosed(evt);
			}
		});

		getListOfListsButton.setText("Get List of Lists");
		getListOfListsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				getListOfListsButtonActionPerformed(evt);
			}
		});

		jLabel1.setText("Double click on a list to bring up a new window, single click to see the contents.");

		// Default text for the id that findByIdButtonActionPerformed parses.
		listIdTextField.setText("100");

		findByIdButton.setText("Find by Id");
		findByIdButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				findByIdButtonActionPerformed(evt);
			}
		});

		refreshFromServerButton.setText("Refresh from Server");
		refreshFromServerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				refreshFromServerButtonActionPerformed(evt);
			}
		});

		refreshStatusButton.setText("Refresh Status");
		refreshStatusButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				refreshStatusButtonActionPerformed(evt);
			}
		});

		statusTextArea.setColumns(10);
		statusTextArea.setRows(5);
		jScrollPane3.setViewportView(statusTextArea);

		// Placeholder items, replaced by listOfListsModel in the constructor.
		listOfListsList.setModel(new AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
			@Override
			public int getSize() { return strings.length; }
			@Override
			public Object getElementAt(int i) { return strings[i]; }
		});
		listOfListsList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				listOfListsListMouseClicked(evt);
			}
		});
		// Selection changes drive the symbol view, while the mouse listener above only acts on
		// double clicks.
		listOfListsList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent evt) {
				listOfListsListValueChanged(evt);
			}
		});
		jScrollPane4.setViewportView(listOfListsList);

		listOfSymbolsList.setModel(new AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
			@Override
			public int getSize() { return strings.length; }
			@Override
			public Object getElementAt(int i) { return strings[i]; }
		});
		jScrollPane5.setViewportView(listOfSymbolsList);

		createButton.setText("Create");
		createButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				createButtonActionPerformed(evt);
			}
		});

		nameTextField.setText("Name");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Buttons, status log and the create and id rows form the left column; the label and the
		// two lists sit on the right, with the symbols list at a fixed preferred width of 193.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(refreshFromServerButton, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
										.addComponent(jScrollPane3)
										.addGroup(layout.createSequentialGroup()
												.addComponent(findByIdButton)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(listIdTextField))
												.addComponent(getListOfListsButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(refreshStatusButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addGroup(layout.createSequentialGroup()
														.addComponent(createButton)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(nameTextField)))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																.addGroup(layout.createSequentialGroup()
																		.addComponent(jLabel1)
																		.addGap(18, 18, 18))
																		.addGroup(layout.createSequentialGroup()
																				.addComponent(jScrollPane4)
																				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
																				.addContainerGap()))));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(jScrollPane4)
														.addComponent(jScrollPane5))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(jLabel1))
														.addGroup(layout.createSequentialGroup()
																.addComponent(getListOfListsButton)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(refreshFromServerButton)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(refreshStatusButton)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																		.addComponent(createButton)
																		.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																				.addComponent(listIdTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																				.addComponent(findByIdButton))))
																				.addContainerGap()));
		pack();
	}

	/**
	 * Reads the cache synchronously and rebuilds the left list. The symbol view is cleared too,
	 * since it showed contents of the old selection.
	 */
	private void getListOfListsButtonActionPerformed(ActionEvent evt) {
		List<SymbolListsCacheManager.SymbolListInfo> listOfLists =
			cache.getSymbolLists();
		listOfListsModel.clear();
		listOfSymbolsModel.clear();
		for (SymbolListsCacheManager.SymbolListInfo listInfo : listOfLists)
			listOfListsModel.addElement(listInfo);
	}

	/**
	 * Only asks the cache to reload; any change then arrives through the listener's onChange, not
	 * here.
	 */
	private void refreshFromServerButtonActionPerformed(ActionEvent evt) {
		cache.refreshFromServer();
	}

	/**
	 * Counterpart of addListener in the constructor. Without it the cache would keep calling
	 * onChange on the disposed frame, which the listener would log as an error.
	 */
	private void formWindowClosed(WindowEvent evt) {
		cache.removeListener(listener);
		logger.info("Listener removed.");
	}

	/**
	 * Polls the ready flag on demand, independently of change notifications.
	 */
	private void refreshStatusButtonActionPerformed(ActionEvent evt) {
		statusMessage(cacheStatus());
	}

	/**
	 * Rebuilds the symbol view from scratch on every selection change. One selected list shows
	 * only its symbols. With several, each list object precedes its symbols, so lists A{X,Y} and
	 * B{Z} give A, X, Y, B, Z.
	 */
	private void listOfListsListValueChanged(ListSelectionEvent evt) {
		listOfSymbolsModel.clear();
		// JList returns the selected entries in increasing index order, which fixes the order of
		// the groups.
		Object[] selected = listOfListsList.getSelectedValues();
		for (Object o : selected) {
			if (selected.length > 1)
				listOfSymbolsModel.addElement(o);
			// The model is only ever filled with SymbolListInfo objects from the cache, which this
			// cast relies on.
			SymbolListsCacheManager.SymbolListInfo info = (SymbolListsCacheManager.SymbolListInfo)o;
			for (String symbol : info.getSymbols())
				listOfSymbolsModel.addElement(symbol);
		}
	}

	/**
	 * A double click opens one window for every selected list, not just the clicked row. The
	 * instanceof check skips any entry of another type.
	 */
	private void listOfListsListMouseClicked(MouseEvent evt) {
		if (2 == evt.getClickCount()) {
			for (Object o : listOfListsList.getSelectedValues()) {
				if (o instanceof SymbolListsCacheManager.SymbolListInfo) {
					openWindow(((SymbolListsCacheManager.SymbolListInfo)o).getId());
				}
			}			
		}
	}

	private void findByIdButtonActionPerformed(ActionEvent evt) {
		try {
			// Empty or non-numeric text, or a number outside the int range, throws
			// NumberFormatException and leads to the warning below.
			final int listId = Integer.parseInt(listIdTextField.getText());
			openWindow(listId);
		} catch (NumberFormatException ex) {
			// A null parent means the dialog is not tied to this frame.
			JOptionPane.showMessageDialog(null,
					"Unable to parse list id:  " +
							listIdTextField.getText(),
							"Error",
							JOptionPane.WARNING_MESSAGE);
		}
	}

	private void createButtonActionPerformed(ActionEvent evt) {
		try {
			// createList returns the new list's id, which is opened right away; any runtime
			// failure is shown using the exception's toString.
			openWindow(cache.createList(nameTextField.getText()));			
		} catch (RuntimeException ex) {
			JOptionPane.showMessageDialog(null,
					"Unable to create list:  " +
							ex,
							"Error",
							JOptionPane.WARNING_MESSAGE);
		}
	}

	private void openWindow(int id) {
		// Each call opens a new, independent window, so opening the same id twice gives two
		// windows.
		new SingleListCacheTester(id).setVisible(true);
	}
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(final String[] args) {
		// Swing requires building the frame on the event dispatch thread, so the constructor's
		// first statusMessage runs there too.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new SymbolListCacheTester().setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify
	private JButton createButton;
	private JButton findByIdButton;
	private JButton getListOfListsButton;
	private JLabel jLabel1;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane4;	
	private JScrollPane jScrollPane5;
	private JTextField listIdTextField;
	private JList listOfListsList;
	private JList listOfSymbolsList;
	private JTextField nameTextField;
	private JButton refreshFromServerButton;
	private JButton refreshStatusButton;
	private JTextArea statusTextArea;
	// End of variables declaration
}
