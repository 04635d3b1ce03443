/*
 * Shows one symbol list from the list manager and edits it directly through that list object,
 * which sends the changes to the server. There is no listener, so the window rereads
 * list.getSymbols after each of its own edits and does not see changes made elsewhere. The title
 * is the list id and name, for example "7: Watch", which the tests check.
 */
package misafen;

import com.tradeideas.data.ListManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Tests one symbol list: shows its symbols, adds a typed symbol and removes the selected ones.
 * Each change goes to the server.
 */
public class SingleListTester extends JFrame {
	/**
	 * The list passed in by the caller; every read and edit goes through it.
	 */
	private final ListManager.List list;
	private final DefaultListModel symbolsModel = new DefaultListModel();

	public SingleListTester(ListManager.List list) {
		this.list = list;
		initComponents();
		setTitle(list.getId() + ": " + list.getName());
		symbolsList.setModel(symbolsModel);
		showSymbols();
	}

	/**
	 * Rebuilds the model from scratch by reading the list's symbols again, so the display shows
	 * whatever the list now holds.
	 */
	@SuppressWarnings("unchecked")
	private void showSymbols() {
		symbolsModel.clear();
		for (String symbol : list.getSymbols())
			symbolsModel.addElement(symbol);
	}

	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		symbolsList = new JList();
		symbolTextField = new JTextField();
		addButton = new JButton();
		removeButton = new JButton();

		// Only disposes the window; there is no listener to unregister.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		jScrollPane1.setViewportView(symbolsList);

		addButton.setText("Add");
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		removeButton.setText("Remove Selected");
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
								.addComponent(removeButton)
								.addGroup(layout.createSequentialGroup()
										.addComponent(symbolTextField, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(addButton)))
						.addContainerGap());
		layout.setVerticalGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(removeButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(symbolTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(addButton))
						.addContainerGap());
		pack();
	}

	/**
	 * A blank or space-only entry is ignored without a redraw; otherwise the symbol is added and
	 * the whole list is reread.
	 */
	private void addButtonActionPerformed(ActionEvent evt) {
		String symbol = symbolTextField.getText().trim();
		if (!symbol.isEmpty()) {
			list.addSymbol(symbol);
			showSymbols();
		}
	}

	/**
	 * Removes every selected symbol one at a time, then redraws once; with nothing selected the
	 * list is simply reread.
	 */
	private void removeButtonActionPerformed(ActionEvent evt) {
		for (Object symbol : symbolsList.getSelectedValues())
			list.removeSymbol((String)symbol);
		showSymbols();
	}

	// Variables declaration - do not modify
	private JButton addButton;
	private JScrollPane jScrollPane1;
	private JButton removeButton;
	private JList symbolsList;
	private JTextField symbolTextField;
	// End of variables declaration
}
