/*
 * A Swing window that drives the connection's ListManager directly. It can request the list of
 * lists asynchronously, delete all lists, or open a SingleListTester for a list chosen by double
 * click or found by typed id. An inner listener object receives each asynchronous reply, keeps it,
 * and reposts itself to the Swing thread to refill the shared list model. Each new request cancels
 * the previous listener, so only the newest reply reaches the model, and "Please wait..." stays
 * shown until it arrives.
 */
package misafen;

import com.tradeideas.data.ListManager;
import com.tradeideas.gui.Environment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * A component for Testing SymbolLists.  
 */
public class SymbolListTester extends JFrame {
	/**
	 * Fetched once from the connection master; every request, deletion and lookup goes through it.
	 */
	private final ListManager listManager;
	
	/** 
	 * Creates new form.
	 */
	public SymbolListTester() {
		listManager = Environment.getInstance().getConnectionMaster().getListManager();
		listModel = new DefaultListModel();
		// The text shown before the first request is made.
		listModel.addElement("No requests");
		
		initComponents();
		// Must follow initComponents, which creates listOfListsList, and it replaces the
		// placeholder model installed there.
		listOfListsList.setModel(listModel);
	}
	
	/**
	 * Receives the list of lists and shows it on the Swing thread,
	 * unless the request was canceled in the meantime.
	 */
	private class ListOfListsListener implements 
												  ListManager.ListOfListsListener,
												  Runnable {
		/**
		 * Written by cancel from the button handler and read by run, both on the Swing thread, so
		 * the check and the model update cannot interleave.
		 */
		private boolean canceled;
		
		/**
		 * Only sets the flag that run checks; nothing here informs the ListManager.
		 */
		void cancel() {
			canceled = true;
		}
		
		/**
		 * The latest reply, held between data and run.
		 */
		private List<ListManager.List>  lists;
		
		@Override
		public void data(List<ListManager.List> lists) {
			// Stores the reply, then hands the model update to the Swing thread, so the model is
			// changed there whichever thread delivered the data.
			this.lists = lists;
			SwingUtilities.invokeLater(this);
		}
		
		@Override
		public void run() {
			// A listener superseded by a newer request drops its reply, so a late older response
			// cannot overwrite the newer one or its "Please wait..." marker.
			if (canceled)
				return;
			// Clearing removes the "Please wait..." text before the lists are added.
			listModel.clear();
			for (ListManager.List list : lists)
				listModel.addElement(list);
		}
	}
	
	/**
	 * Shared by the button handler and the current listener; holds either status strings or
	 * ListManager.List entries.
	 */
	private final DefaultListModel listModel;
	/**
	 * The listener of the latest request, kept so the next request can cancel it; null until the
	 * first press.
	 */
	private ListOfListsListener listOfListsListener;

	/**
	 * This method is called from within the constructor to 
	 * initialize the form.
	 */
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		listOfListsList = new JList();
		getListOfListsButton = new JButton();
		deleteAllButton = new JButton();
		jLabel1 = new JLabel();
		listIdTextField = new JTextField();
		findListByIdButton = new JButton();

		// Disposes only this frame on close rather than ending the program.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Placeholder, replaced by listModel in the constructor.
		listOfListsList.setModel(new AbstractListModel() {
			String[] strings = { "Not requested yet." };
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
		jScrollPane1.setViewportView(listOfListsList);

		getListOfListsButton.setText("Get List of Lists");
		getListOfListsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				getListOfListsButtonActionPerformed(evt);
			}
		});

		deleteAllButton.setText("Delete All");
		deleteAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				deleteAllButtonActionPerformed(evt);
			}
		});

		jLabel1.setText("Double click on a list to test it.");

		listIdTextField.setText("100");

		findListByIdButton.setText("Find List by Id");
		findListByIdButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				findListByIdButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Buttons form the left column and the list sits at a fixed preferred width of 189 on the
		// right, with the id field and label in a row below.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(getListOfListsButton)
														.addComponent(deleteAllButton)
														.addComponent(findListByIdButton))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 84, Short.MAX_VALUE)
														.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE))
														.addGroup(layout.createSequentialGroup()
																.addComponent(listIdTextField, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(jLabel1)))
																.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
												.addComponent(getListOfListsButton)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(deleteAllButton)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(findListByIdButton))
												.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel1)
														.addComponent(listIdTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
														.addContainerGap()));
		pack();
	}

	/**
	 * Manually request to get a list of the Symbol Lists 
	 * from the server.  This is asynchronous!  
	 */
	@SuppressWarnings("unchecked")
	private void getListOfListsButtonActionPerformed(ActionEvent evt) {
		listModel.clear();
		listModel.addElement("Please wait...");
		// Cancel before replacing the listener; otherwise the old listener's pending reply would
		// still repaint the model.
		if (null !=listOfListsListener)
			listOfListsListener.cancel();
		listOfListsListener = new ListOfListsListener();
		listManager.getListOfLists(listOfListsListener);
	}

	/**
	 * This is a dangerous button, all lists are deleted.  
	 */
	private void deleteAllButtonActionPerformed(ActionEvent evt) {
		// Sends the request at once with no confirmation and leaves the shown list untouched; a
		// new request is needed to see the result.
		listManager.deleteAll();
	}

	private void openWindow(ListManager.List list) {
		// Each call opens a new, separate SingleListTester window.
		new SingleListTester(list).setVisible(true);		
	}
	
	private void findListByIdButtonActionPerformed(ActionEvent evt) {
		try {
			// Non-integer text throws NumberFormatException, which the first catch handles.
			final int listId = Integer.parseInt(listIdTextField.getText());
			final ListManager.List list = listManager.find(listId);
			openWindow(list);
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(null,
					"Unable to parse list id:  " +
							listIdTextField.getText(),
							"Error",
							JOptionPane.WARNING_MESSAGE);
		} catch (RuntimeException ex) {
			// Catches any other runtime failure from find or from opening the window.
			// NumberFormatException is caught first because it is a subclass, and the first
			// matching catch wins.
			JOptionPane.showMessageDialog(null,
					"Unable to create list:  " +
							ex,
							"Error",
							JOptionPane.WARNING_MESSAGE);
		}
	}

	private void listOfListsListMouseClicked(MouseEvent evt) {
		// A double click opens one window per selected entry; the instanceof check skips status
		// strings such as "Please wait...".
		if (2 == evt.getClickCount()) {
			for (Object o : listOfListsList.getSelectedValues()) {
				if (o instanceof ListManager.List) {
					openWindow((ListManager.List)o);
				}
			}			
		}
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(final String[] args) {
		// Builds the frame on the event dispatch thread, as Swing requires.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new SymbolListTester().setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify
	private JButton deleteAllButton;
	private JButton findListByIdButton;
	private JButton getListOfListsButton;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JTextField listIdTextField;
	private JList listOfListsList;
	// End of variables declaration
}
