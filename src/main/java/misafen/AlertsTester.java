/*
 * Shows trading alerts in a Swing table, fed either by a live alert stream or by a history request
 * built from the same config string. The constructor builds the table and its right-click menu,
 * then calls setConfiguration, so the window starts in live mode. Only one source is held at a
 * time, because setConfiguration and setConfigHistory both first call clearOldData, which stops
 * and nulls whichever of streamingAlerts or history is set and empties the rows. The chosen source
 * then calls back to replace the columns and add rows. updateGuiFromState derives the menu state
 * and title from which source field is non-null.
 */
package misafen;

import com.tradeideas.data.ColumnInfo;
import com.tradeideas.data.ConnectionMaster;
import com.tradeideas.data.GeneralInfoManager;
import com.tradeideas.data.HistoryManager;
import com.tradeideas.data.IHistory;
import com.tradeideas.data.IStreamingAlerts;
import com.tradeideas.data.RowData;
import com.tradeideas.gui.Environment;
import com.tradeideas.util.AlertColors;
import com.tradeideas.util.RowDataTable;
import com.tradeideas.util.RowDataTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * The class passes itself to the table as its customizer, to every menu item as the action
 * listener, and to whichever alert source it creates as that source's callbacks.
 */
public class AlertsTester extends JFrame implements RowDataTable.Customizer,ActionListener, IHistory.Callbacks, IStreamingAlerts.Callbacks {

	private static final Logger logger = Logger.getLogger(RowDataTable.class.getName());

    ConnectionMaster connectionMaster;
    GeneralInfoManager generalInfo;
    /**
     * Holds the last config given to setConfiguration or setConfigHistory; the Live toggle reuses
     * it to switch between streaming and history for the same alerts.
     */
    String config = "";
    AlertColors alertColors = new AlertColors();
    

    /**
     * At most one of history and streamingAlerts is non-null after any mode switch;
     * updateGuiFromState treats a null history as live mode.
     */
    private IHistory history = null;
    private IStreamingAlerts streamingAlerts = null;
    private ArrayList<RowData> queuedStreamingAlerts = new ArrayList<RowData>();

    /**
     * The table is given this model in the constructor, and prepareRenderer reads each row's data
     * back from it by index.
     */
    RowDataTableModel alertsTableModel = new RowDataTableModel();

	/**
	 * Set in updateWindowName, either to the history's own name or to the title as shown.
	 */
	private String shortWindowName;

	private String oddsMakerName;
    
    /** Creates new form AlertsTester */
    public AlertsTester(ConnectionMaster connectionMaster, String config) {
        // Must run first: it creates alertWindow, which the following lines, addPopupMenuItems and
        // clearOldData all use.
        initComponents();
        
        this.connectionMaster = connectionMaster;
        // prepareRenderer uses this to map an alert's TYPE to a colour class.
        generalInfo = connectionMaster.getGeneralInfoManager();
        this.config = config;
        this.alertWindow.setTableModel(alertsTableModel, this);

        alertColors = new AlertColors();

        // Replaces the EXIT_ON_CLOSE set in initComponents, so closing this window disposes only
        // the frame and does not end the JVM; dispose is what fires windowClosed below.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Closing stops the live alerts or history, so they no longer feed a disposed window.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                clearOldData();
            }
        });
        // Must come before setConfiguration, because that calls clearOldData and
        // updateGuiFromState, which use the Live, Clear and More items; without them those calls
        // would throw NullPointerException.
        addPopupMenuItems();
        // Starts the live stream for the given config; no history is requested at startup.
        setConfiguration(config);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(final String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The first command-line argument, if any, is the config; with no arguments an
                // empty string is passed. The window is built on the event dispatch thread, as
                // Swing requires.
                new AlertsTester(Environment.getInstance().getConnectionMaster(), args.length > 0 ? args[0] : "").setVisible(true);
            }
        });
    }

    public Component prepareRenderer(TableCellRenderer renderer, Component component, int row, int column) {

    	RowData data = alertsTableModel.getRow(row);

    	// The TYPE column of the row decides the colours for every cell in that row.
    	String alertType = data.getAsString("TYPE");

    	try {

    		// Values other than the three listed leave the renderer's colours unchanged. If
    		// getAlertColor returns null, the switch throws NullPointerException, which the catch
    		// below logs.
    		switch(generalInfo.getAlertColor(alertType)) {

    			case Bullish:
    				component.setForeground(alertColors.getBullishFg());
    				component.setBackground(alertColors.getBullishBg());
    				break;
    			case Bearish:
    				component.setForeground(alertColors.getBearishFg());
    				component.setBackground(alertColors.getBearishBg());
    				break;
    			case Neutral:
    				component.setForeground(alertColors.getNeutralFg());
    				component.setBackground(alertColors.getNeutralBg());
    				break;
    		}

    	} catch(Exception e) { 
    		 // Any failure in the lookup or colouring is only logged at warn level; the cell is
    		 // still returned with whatever colours it already had.
    		 logger.warn("no data", e);
    	}

    	return component;
    }

    /**
     * Items are kept in fields so actionPerformed can tell which one fired by comparing
     * references, and updateGuiFromState can enable or check them.
     */
    private JMenuItem configureToolStripMenuItem = null;
    private JMenuItem collaborateToolStripMenuItem = null;
    private JCheckBoxMenuItem liveToolStripMenuItem = null;
    private JMenuItem moreToolStripMenuItem = null;
    private JMenuItem timeFrameToolStripMenuItem = null;
    private JMenuItem actionsToolStripMenuItem = null;
    private JMenuItem symbolLinkingToolStripMenuItem = null;
    private JMenuItem duplicateToolStripMenuItem = null;
    private JMenu sendToMenu = null;
    private JMenu viewModeMenu = null;
    private JMenuItem newestFirstToolStripMenuItem = null;
    private JMenuItem groupAndSortByToolStripMenuItem = null;
    private JMenuItem dontRepeatForToolStripMenuItem = null;
    private JMenuItem clearToolStripMenuItem = null;
    private JMenuItem selectColorsToolStripMenuItem = null;
    private JMenuItem resizeColumnsToolStripMenuItem = null;
    private JMenuItem textHeadersToolStripMenuItem = null;
    private JMenuItem graphicalIndicatorToolStripMenuItem = null;
    private JCheckBoxMenuItem slowestToolStripMenuItem = null;
    private JCheckBoxMenuItem slowToolStripMenuItem = null;
    private JCheckBoxMenuItem normalToolStripMenuItem = null;
    private JCheckBoxMenuItem fastToolStripMenuItem = null;
    private JCheckBoxMenuItem fasterToolStripMenuItem = null;
    private JCheckBoxMenuItem fastestToolStripMenuItem = null;
    private JMenuItem runOddsMakerToolStripMenuItem = null;
    private JMenuItem saveAsToolStripMenuItem = null;
    private JMenuItem saveToCloudToolStripMenuItem = null;
    private JMenuItem loadFromCloudToolStripMenuItem = null;
    private JMenuItem saveContentsToolStripMenuItem = null;
    private JMenuItem saveAsDefaultToolStripMenuItem = null;
    
    private void addPopupMenuItems()
    {
        JPopupMenu popupMenu = new JPopupMenu();
        
        configureToolStripMenuItem = new JMenuItem("Configuration...");
        configureToolStripMenuItem.addActionListener(this);
        popupMenu.add(configureToolStripMenuItem);

        collaborateToolStripMenuItem = new JMenuItem("Collaborate...");
        collaborateToolStripMenuItem.addActionListener(this);
        popupMenu.add(collaborateToolStripMenuItem);

        JMenu historyMenuFolder = new JMenu("History");
        
        // Starts checked to match the live stream that the constructor starts.
        liveToolStripMenuItem = new JCheckBoxMenuItem("Live", true);
        liveToolStripMenuItem.addActionListener(this);

        moreToolStripMenuItem = new JMenuItem("More");
        moreToolStripMenuItem.addActionListener(this);
        
        timeFrameToolStripMenuItem = new JMenuItem("Time Frame...");
        timeFrameToolStripMenuItem.addActionListener(this);

        historyMenuFolder.add(liveToolStripMenuItem);
        historyMenuFolder.add(moreToolStripMenuItem);
        historyMenuFolder.add(timeFrameToolStripMenuItem);
        
        popupMenu.add(historyMenuFolder);
        
        actionsToolStripMenuItem = new JMenuItem("Actions...");
        actionsToolStripMenuItem.addActionListener(this);
        popupMenu.add(actionsToolStripMenuItem);

        symbolLinkingToolStripMenuItem = new JMenuItem("Symbol Linking");
        symbolLinkingToolStripMenuItem.addActionListener(this);
        popupMenu.add(symbolLinkingToolStripMenuItem);

        duplicateToolStripMenuItem = new JMenuItem("Duplicate");
        duplicateToolStripMenuItem.addActionListener(this);
        popupMenu.add(duplicateToolStripMenuItem);

        // No items are added to Send To here, so it opens empty.
        sendToMenu = new JMenu("Send To");
        popupMenu.add(sendToMenu);

        popupMenu.addSeparator();
        
        clearToolStripMenuItem = new JMenuItem("Clear");
        clearToolStripMenuItem.addActionListener(this);
        popupMenu.add(clearToolStripMenuItem);
        
        selectColorsToolStripMenuItem = new JMenuItem("Select Colors...");
        selectColorsToolStripMenuItem.addActionListener(this);
        popupMenu.add(selectColorsToolStripMenuItem);

        viewModeMenu = new JMenu("View Mode");

        newestFirstToolStripMenuItem = new JMenuItem("Newest First");
        newestFirstToolStripMenuItem.addActionListener(this);
        viewModeMenu.add(newestFirstToolStripMenuItem);
        
        groupAndSortByToolStripMenuItem = new JMenuItem("Group and Sort By");
        groupAndSortByToolStripMenuItem.addActionListener(this);
        viewModeMenu.add(groupAndSortByToolStripMenuItem);
        
        dontRepeatForToolStripMenuItem = new JMenuItem("Don't Repeat For...");
        dontRepeatForToolStripMenuItem.addActionListener(this);
        viewModeMenu.add(dontRepeatForToolStripMenuItem);
        
        popupMenu.add(viewModeMenu);
        
        resizeColumnsToolStripMenuItem = new JMenuItem("Resize Columns");
        resizeColumnsToolStripMenuItem.addActionListener(this);
        popupMenu.add(resizeColumnsToolStripMenuItem);

        textHeadersToolStripMenuItem = new JMenuItem("Text Headers");
        textHeadersToolStripMenuItem.addActionListener(this);
        popupMenu.add(textHeadersToolStripMenuItem);
        
        graphicalIndicatorToolStripMenuItem = new JMenuItem("Graphical Indicator");
        graphicalIndicatorToolStripMenuItem.addActionListener(this);
        popupMenu.add(graphicalIndicatorToolStripMenuItem);
        
        JMenu speedMenu = new JMenu("Speed");
        
        // The speed items are separate check boxes with no ButtonGroup between them; only Normal
        // starts checked.
        slowestToolStripMenuItem = new JCheckBoxMenuItem("Slowest");
        slowestToolStripMenuItem.addActionListener(this);
        speedMenu.add(slowestToolStripMenuItem);
        
        slowToolStripMenuItem = new JCheckBoxMenuItem("Slow");
        slowToolStripMenuItem.addActionListener(this);
        speedMenu.add(slowToolStripMenuItem);
        
        normalToolStripMenuItem = new JCheckBoxMenuItem("Normal");
        normalToolStripMenuItem.setState(true);
        normalToolStripMenuItem.addActionListener(this);
        speedMenu.add(normalToolStripMenuItem);
        
        fastToolStripMenuItem = new JCheckBoxMenuItem("Fast");
        fastToolStripMenuItem.setState(false);
        fastToolStripMenuItem.addActionListener(this);
        speedMenu.add(fastToolStripMenuItem);
        
        fasterToolStripMenuItem = new JCheckBoxMenuItem("Faster");
        fasterToolStripMenuItem.setState(false);
        fasterToolStripMenuItem.addActionListener(this);
        speedMenu.add(fasterToolStripMenuItem);
        
        fastestToolStripMenuItem = new JCheckBoxMenuItem("Fastest");
        fastestToolStripMenuItem.setState(false);
        fastestToolStripMenuItem.addActionListener(this);
        speedMenu.add(fastestToolStripMenuItem);
        
        popupMenu.add(speedMenu);
        
        popupMenu.addSeparator();

        runOddsMakerToolStripMenuItem = new JMenuItem("Run OddsMaker...");
        runOddsMakerToolStripMenuItem.addActionListener(this);
        popupMenu.add(runOddsMakerToolStripMenuItem);
        
        popupMenu.addSeparator();

        saveAsToolStripMenuItem = new JMenuItem("Save As...");
        saveAsToolStripMenuItem.addActionListener(this);
        popupMenu.add(saveAsToolStripMenuItem);

        saveToCloudToolStripMenuItem = new JMenuItem("Save To Cloud...");
        saveToCloudToolStripMenuItem.addActionListener(this);
        popupMenu.add(saveToCloudToolStripMenuItem);
        
        loadFromCloudToolStripMenuItem = new JMenuItem("Load from Cloud...");
        loadFromCloudToolStripMenuItem.addActionListener(this);
        popupMenu.add(loadFromCloudToolStripMenuItem);
        
        saveContentsToolStripMenuItem = new JMenuItem("Save Contents...");
        saveContentsToolStripMenuItem.addActionListener(this);
        popupMenu.add(saveContentsToolStripMenuItem);
        
        saveAsDefaultToolStripMenuItem = new JMenuItem("Save as Default");
        saveAsDefaultToolStripMenuItem.addActionListener(this);
        popupMenu.add(saveAsDefaultToolStripMenuItem);

        // Attached to the table, so Swing shows the menu on the platform's popup trigger over it.
        alertWindow.setComponentPopupMenu(popupMenu);
    }
    
    private JScrollPane jScrollPane2;
    private RowDataTable alertWindow;


    private void initComponents() {
        jScrollPane2 = new JScrollPane();
        alertWindow = new RowDataTable();

        setDefaultCloseOperation(EXIT_ON_CLOSE);

        alertWindow.setModel(new DefaultTableModel(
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
        jScrollPane2.setViewportView(alertWindow);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane fills the frame inside standard container gaps, with a preferred size of
        // 460 by 295 and no upper limit on growth.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame to the layout's preferred sizes before the constructor continues.
        pack();
    }
    
    public void actionPerformed(ActionEvent e) {
    	
    	// JCheckBoxMenuItem extends JMenuItem, so the Live and speed items pass this test too;
    	// sources that are not menu items are ignored.
    	if(e.getSource() instanceof JMenuItem) {
    		JMenuItem menuItem = (JMenuItem) e.getSource();
    		
    		if(menuItem == configureToolStripMenuItem) {
    			logger.warn("configureToolStripMenuItem selected");
    		}
    		else if(menuItem == liveToolStripMenuItem) {
    			logger.warn("liveToolStripMenuItem selected");
    			
    			// The mode flag, not the checkbox state Swing has just flipped, decides the
    			// switch. The enable methods then set the checkbox explicitly so it matches the
    			// new mode.
    			if(currentlyUsingHistory)	
    			{
    				enableLiveAlerts();
    			}
    			else	
    			{
    				enableHistory();
    			}			

    		}
    		else if(menuItem == collaborateToolStripMenuItem) {
    		}
    	}
    	
    }
    

    /**
     * Requests history for the current config with null start and end times, leaving the range to
     * the history manager.
     */
    private void enableHistory() {
        liveToolStripMenuItem.setSelected(false);
        currentlyUsingHistory = true;
        setConfigHistory(config, null, null);
	}

	/**
	 * Set only by enableHistory and enableLiveAlerts; it is separate from the history field, which
	 * clearOldData nulls.
	 */
	private boolean currentlyUsingHistory = false;

	private void enableLiveAlerts() {
		 liveToolStripMenuItem.setSelected(true);
		 currentlyUsingHistory = false;		
		 setConfiguration(config);
		
	}

	/**
	 * Rows are removed and the old source is stopped and nulled before the next one is made.
	 * Because onHistoryStatus compares its sender with the history field, a stopped history's late
	 * status calls are then ignored.
	 */
	private void clearOldData() {
        this.alertWindow.removeAllRows();
        if (null != streamingAlerts) {
            streamingAlerts.stop();
            streamingAlerts = null;
            // Cleared together with the stream, so queued rows never outlive the stream they
            // belong to.
            queuedStreamingAlerts.clear();
        }
        if (null != history) {
            history.stop();
            history = null;
        }
        updateGuiFromState();
    }

    /**
     * Clear is available only in live mode. More is enabled only while the current history reports
     * MoreAvailable. Both follow from the fields, not from currentlyUsingHistory.
     */
    private void updateGuiFromState() {
        // UI
        liveToolStripMenuItem.setSelected(null == history);
        clearToolStripMenuItem.setEnabled(null == history);
        moreToolStripMenuItem.setEnabled(null != history && 
        		history.getHistoryDisposition() == IHistory.HistoryDisposition.MoreAvailable);

        updateWindowName();
    }
    
    /**
     * Title rules: for history, "History", then ": name" if the name is not empty, then a state
     * suffix. For example, name "Gappers" with state Working gives "History: Gappers  (Loading)".
     * For streaming, a null name gives an empty title and an empty name gives "Alerts". A demo
     * login adds the delayed-data notice and disables Save To Cloud. With no source the title is
     * "Alerts".
     */
    private void updateWindowName() {
        // Update the window name
        if (null != history) {

        	String result = "History";
        	String userContribution = history.getWindowName();

            if (!"".equals(history.getWindowName())) {
                result = result + ": ";

                result = result + 
                	userContribution;

				// When the history name is empty, shortWindowName keeps whatever value it had
				// before.
				shortWindowName = userContribution;
            }

            if (history.getHistoryDisposition() ==
                IHistory.HistoryDisposition.MoreAvailable) {
                result = result + "  (More available)";
            } else if (history.getHistoryDisposition() ==
                IHistory.HistoryDisposition.Working) {
                result = result + "  (Loading)";
            }

            this.setTitle(result); // Text
        } else if (null != streamingAlerts) {
            if (null == streamingAlerts.getWindowName()) {
                this.setTitle(""); // Text
            }
            else if("".equals(streamingAlerts.getWindowName())) {
            	this.setTitle("Alerts");
            }
            else if (connectionMaster.getLoginManager().isDemo() == true) {

            	this.setTitle(streamingAlerts.getWindowName()
                		+ " --DEMO Mode-All Data Delayed 20 Minutes");

            	// Only streaming with a non-empty name sets this field; the history and no-source
            	// branches leave it unchanged.
            	oddsMakerName = streamingAlerts.getWindowName();

            	saveToCloudToolStripMenuItem.setEnabled(false);
            }
            else {
            	this.setTitle(streamingAlerts.getWindowName());
            	oddsMakerName = streamingAlerts.getWindowName();
            	saveToCloudToolStripMenuItem.setEnabled(true);

            }
            
            // Takes the whole title, so in demo mode shortWindowName includes the delayed-data
            // notice.
            shortWindowName = getTitle();
        } else {
        	this.setTitle("Alerts");
			shortWindowName = getTitle();
        }
        
    }
    
    public void setConfiguration(String config)
    {
    	// Stops any running stream or history and empties the table before the new stream is
    	// created, so rows from the two sources never mix.
    	clearOldData();
        this.config = config;

        streamingAlerts = connectionMaster.getStreamingAlertsManager().getAlerts(config);

        // Callbacks are registered before start, so the window is attached before the stream
        // begins delivering config or data.
        streamingAlerts.setCallbacks(this);
        streamingAlerts.start();

        // Sets the title straight away from whatever name the stream reports now; it is set again
        // when streamingAlertsConfig runs.
        updateGuiFromState();
    	
    }
    

    public void setConfigHistory(String config,
        Date startTime,
        Date endTime) {
        clearOldData();
        this.config = config;

        HistoryManager.HistoryRequest r = new HistoryManager.HistoryRequest();

        r.setConfig(config);
        r.setStartTime(startTime);
        r.setEndTime(endTime);
        r.setMaxCount(null);        	//default

        // As with streaming, callbacks are set before start. Unlike setConfiguration, this method
        // does not call updateGuiFromState, so the menu and title reflect the history only once
        // onHistoryStatus runs.
        history = connectionMaster.getHistoryManager().getHistory(r);
        history.setCallbacks(this);

        history.start();
    }

    @Override
    public void onHistoryData(List<RowData> alerts, IHistory sender) {

        // add alert to table
        for(RowData r : alerts) {

        	System.out.println(r);
        	
        	this.alertWindow.addRow(r);
        }

    }

    @Override
    public void onHistoryStatus(IHistory sender) {

    	// Reference comparison drops status from any history that clearOldData has already stopped
    	// and replaced.
    	if(sender == history) {

    		// When the history reports no columns, the existing columns are kept, but the menu and
    		// title are still refreshed below.
    		if(null != history.getColumns()) {

    			this.alertWindow.removeAllColumns();

    			for(ColumnInfo x : history.getColumns()) {

    				System.out.println(x);
    				
    				this.alertWindow.addColumn(x);
    			}
    		}

    		updateGuiFromState();
    	}
    }


	@Override
	public void streamingAlertsData(List<RowData> data, IStreamingAlerts source) {
		// add alert to table
        for(RowData r : data) {

        	System.out.println(r);
        	
        	this.alertWindow.insertRow(r);
        }
		
	}

	@Override
	public void streamingAlertsConfig(IStreamingAlerts source) {
		
        // Columns replace the ones already in the table, such as the history's, as in
        // onHistoryStatus.
        this.alertWindow.removeAllColumns();
        for(ColumnInfo x : source.getColumns()) {

			System.out.println(x);
			
			this.alertWindow.addColumn(x);
		}
		// The window name has arrived with the columns.
		updateGuiFromState();
		
	}

}
