/*
 * A Swing window that shows live top list rows for a config string in a RowDataTable, coloring
 * each row through a GradientColorChooser. The constructor binds the table to a RowDataTableModel
 * with this frame as its customizer, then gets the top list from the connection. It then installs
 * callbacks and starts the list. Status callbacks rebuild the columns and pass them to the color
 * chooser, and data callbacks replace all rows with at most the first 100 received. Closing the
 * window stops the list.
 */
package misafen;

import com.tradeideas.data.ColumnInfo;
import com.tradeideas.data.ConnectionMaster;
import com.tradeideas.data.ITopList;
import com.tradeideas.data.RowData;
import com.tradeideas.gui.Environment;
import com.tradeideas.util.GradientColorChooser;
import com.tradeideas.util.GradientInfo;
import com.tradeideas.util.RowDataTable;
import com.tradeideas.util.RowDataTableColumnModel;
import com.tradeideas.util.RowDataTableModel;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Lets you see Top List Data.  Shows the rows and columns of a top list 
 * in a RowDataTable, colored by the gradient color chooser.  
 */
public class TopListTester extends JFrame implements RowDataTable.Customizer {
	/**
	 * Used by prepareRenderer to warn when the chooser has no color data.
	 */
	private static final Logger logger = Logger.getLogger(RowDataTable.class.getName());

	ConnectionMaster connectionMaster;
	String config = "";
	RowDataTableModel topListTableModel = new RowDataTableModel();
	GradientColorChooser gradientColorChooser;
	
	public TopListTester(final ConnectionMaster connectionMaster, final String config) {

		// Must run first so topListWindow exists before setTableModel is called on it.
		initComponents();

		this.connectionMaster = connectionMaster;
		this.config = config;

		// Passing this as the Customizer lets prepareRenderer below color cells using rows from
		// topListTableModel.
		topListWindow.setTableModel(topListTableModel, this);

		// This local is effectively final, so the close listener and the callbacks below can
		// capture it.
		ITopList list = connectionMaster.getTopListManager().getTopList(this.config);

		gradientColorChooser = new GradientColorChooser();
		gradientColorChooser.loadColors();

		// Overrides the EXIT_ON_CLOSE set in initComponents, so closing disposes only this frame
		// and fires windowClosed.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Closing stops the top list, so its updates no longer feed a disposed window.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent evt) {
				list.stop();
			}
		});
		
		list.setCallbacks(new ITopList.Callbacks() {
			@Override
			public void onTopListData (
					List<RowData> rows,
					Date start,
					Date end,
					ITopList sender) {

				System.out.println("Start to End: " + start.toString() + " " + end.toString());

				// The loop breaks before adding once tally is 100, so 250 incoming rows give 100
				// and 40 give 40.
				int tally = 0;
				ArrayList<RowData> temp = new ArrayList<RowData>();
				for ( RowData r : rows ) {
					// Show at most the first 100 rows.
					if ( tally == 100 )
						break;

					System.out.println(r);
					temp.add(r);

					tally++;
				}

				// Each update replaces the whole table instead of merging rows.
				topListWindow.removeAllRows();
				topListWindow.addRows(temp);
			}

			@Override
			public void onTopListStatus(ITopList sender) {
				topListWindow.removeAllColumns();
				// Columns are rebuilt from scratch. The chooser gets the full column list after
				// each addition, so once the loop ends it has seen every column.
				for ( ColumnInfo x : sender.getTopListInfo().getColumns() ) {
					System.out.println(x);
					topListWindow.addColumn(x);

					RowDataTableColumnModel cModel = (RowDataTableColumnModel)topListWindow.getColumnModel();
					gradientColorChooser.setColumnInfo(cModel.getAllColumns());
				}
			}
		});

		list.start();
	}

	public Component prepareRenderer(TableCellRenderer renderer, Component c, int row, int column) {

		// The column is ignored, so every cell of a row gets the same colors. If colorPair is null
		// or EmptyException is thrown, the cell keeps its current colors.
		RowData r = topListTableModel.getRow(row);

		try {
			final GradientColorChooser.ColorPair colorPair = gradientColorChooser.GetColors(r);

			if (null != colorPair) {
				c.setBackground(colorPair.background);
				c.setForeground(colorPair.foreground);
			}
		} catch (GradientInfo.EmptyException ex) {
			logger.warn("no color data", ex);
		}

		return c;
	}

	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		topListWindow = new RowDataTable();

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// A placeholder four-by-four model, in place until the constructor calls setTableModel.
		topListWindow.setModel(new DefaultTableModel(
				new Object [][] {
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null}
				},
				new String [] {
						"Title 1", "Title 2", "Title 3", "Title 4"
				}
				));
		topListWindow.setName(""); // NOI18N
		jScrollPane1.setViewportView(topListWindow);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
						.addContainerGap())
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
						.addContainerGap())
		);

		pack();
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(final String[] args) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Uses the first command line argument as the top list config, or the empty string
				// when none is given.
				new TopListTester(Environment.getInstance().getConnectionMaster(), args.length > 0 ? args[0] : "").setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify
	private JScrollPane jScrollPane1;
	private RowDataTable topListWindow;
	// End of variables declaration
}
