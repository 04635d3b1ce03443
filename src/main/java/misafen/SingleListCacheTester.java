/*
 * Shows one list from the symbol lists cache, found by its integer id, and edits it only through
 * the cache. The constructor registers a cache listener whose onChange reruns showList, so the
 * window redraws after any cache change, including its own edits, instead of redrawing after each
 * button. The Add and Remove buttons only send calls to the cache and rely on that listener to
 * show the result. Closing disposes the window, and the windowClosed handler then removes the
 * listener so the cache stops calling into a closed window.
 */
package misafen;

import com.tradeideas.gui.Environment;
import com.tradeideas.util.SymbolListsCacheManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Tests one list of the symbol list cache: shows its name and symbols as the cache holds them,
 * and adds and removes a symbol through the cache.
 */
public class SingleListCacheTester extends JFrame {
	/**
	 * Taken from the Environment instance once at construction; the listener is attached to this
	 * same object and must be removed from it.
	 */
	private final SymbolListsCacheManager cache;
	private final int id;
	private final DefaultListModel symbolsModel = new DefaultListModel();

	/**
	 * Called for every cache change without saying which list changed, so showList always reruns
	 * find(id); the tests expect these calls on the Swing thread.
	 */
	private final SymbolListsCacheManager.Listener listener =
			new SymbolListsCacheManager.Listener() {
		@Override
		public void onChange(SymbolListsCacheManager sender) {
			showList();
		}
	};

	/**
	 * Order matters: symbolsList exists only after initComponents, and the listener is added
	 * before the first showList so a change in between still triggers a redraw.
	 */
	public SingleListCacheTester(int id) {
		this.id = id;
		cache = Environment.getInstance().getSymbolListsCacheManager();
		initComponents();
		setTitle("List " + id);
		symbolsList.setModel(symbolsModel);
		cache.addListener(listener);
		showList();
	}

	/**
	 * Clears the model first, so a missing list leaves the symbol list empty and shows only the
	 * message, as in the test with id 99999.
	 */
	@SuppressWarnings("unchecked")
	private void showList() {
		symbolsModel.clear();
		SymbolListsCacheManager.SymbolListInfo info = cache.find(id);
		if (null == info) {
			nameLabel.setText("The cache has no list with id " + id + ".");
			return;
		}
		// The label shows the list's toString, which the tests expect to be the list name, such as
		// "Cached".
		nameLabel.setText(info.toString());
		for (String symbol : info.getSymbols())
			symbolsModel.addElement(symbol);
	}

	private void initComponents() {

		nameLabel = new JLabel();
		jScrollPane1 = new JScrollPane();
		symbolsList = new JList();
		symbolTextField = new JTextField();
		addButton = new JButton();
		removeButton = new JButton();

		// DISPOSE_ON_CLOSE is needed here because windowClosed fires only after dispose, and that
		// handler is what removes the cache listener.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent evt) {
				formWindowClosed(evt);
			}
		});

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
								.addComponent(nameLabel)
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
						.addComponent(nameLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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
	 * Without this the cache would keep a reference to the frame and keep calling showList after
	 * it closes.
	 */
	private void formWindowClosed(WindowEvent evt) {
		cache.removeListener(listener);
	}

	/**
	 * Trims the field and ignores a blank entry; no redraw happens here, because the cache
	 * listener does it.
	 */
	private void addButtonActionPerformed(ActionEvent evt) {
		String symbol = symbolTextField.getText().trim();
		if (!symbol.isEmpty())
			cache.addSymbol(id, symbol);
	}

	/**
	 * Removes each selected value with its own cache call, so the listener can fire once for every
	 * removal.
	 */
	private void removeButtonActionPerformed(ActionEvent evt) {
		for (Object symbol : symbolsList.getSelectedValues())
			cache.removeSymbol(id, (String)symbol);
	}

	// Variables declaration - do not modify
	private JButton addButton;
	private JScrollPane jScrollPane1;
	private JLabel nameLabel;
	private JButton removeButton;
	private JList symbolsList;
	private JTextField symbolTextField;
	// End of variables declaration
}
