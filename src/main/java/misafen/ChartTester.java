/*
 * Builds a Swing window that plots sample market data with JFreeChart: two green bull series and
 * two red bear series share the left range axis, and one blue percentage series uses a secondary
 * axis on its own scale. The constructor lays out the form, records the current instant, builds
 * the time-based chart from it and places the chart in the right-hand panel. The chart builders
 * store the three renderers and the secondary axis in fields, and the three button handlers switch
 * series, legend entries and that axis on or off through those fields. For that reason a chart
 * must be built before any handler runs. The percent series and its axis start hidden. A parallel
 * set of XY builders produces the same layout with plain numeric x values.
 */
package misafen;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartTheme;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * A Chart using the JFreeChart library. Graphs multiple collecions of data on
 * the same chart with a secondary range axis for an additional collection of
 * data.
 * 
 */
public class ChartTester extends JFrame {

    // Instance Variables
    private XYItemRenderer rendererBull;
    /**
     * Renderer for plot dataset index 1, the bear pair; a chart builder assigns it by reading it
     * back from the plot, and the handlers toggle its series 0 and 1.
     */
    private XYItemRenderer rendererBear;
    /**
     * Renderer for plot dataset index 2, which holds a single percentage series, so only series
     * index 0 is ever toggled.
     */
    private XYItemRenderer rendererPercent;
    /**
     * Range axis that dataset 2 is mapped to; it is hidden and shown together with the percent
     * series so no empty scale is left on screen.
     */
    private ValueAxis rangePercentAxis;
    /**
     * Reference instant for the time datasets, whose points sit at whole-second steps before it;
     * it must be set before any createTime method runs, or getTime fails on null.
     */
    private Date time;

    // GUI Items and Panels
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    /**
     * Left-hand panel that holds the Show Points and Show Percent buttons in its own GroupLayout.
     */
    private JPanel jPanel1;
    /**
     * Titled chart panel; its GroupLayout from initComponents is replaced by a BorderLayout once
     * the ChartPanel is added.
     */
    private JPanel jPanel2;
    private JButton showBothButton;
    private JButton showPercentButton;
    private JButton showPointsButton;

    /**
     * Creates new form ChartTester
     */
    public ChartTester()
    {
        // Must run first, because it creates jPanel2, which the lines below use.
        initComponents();
        // Makes the frame visible before the chart exists, which is why jPanel2 is validated at
        // the end.
        init();
        
        // Set before createTimeDataSetBull and createTimeChart, both of which read it to place
        // their points.
        time = new Date();
        // Besides building the chart, this call fills rendererBull, rendererBear, rendererPercent
        // and rangePercentAxis, which the button handlers depend on.
        JFreeChart chart = createTimeChart(createTimeDataSetBull());
        // The second argument turns on the ChartPanel's off-screen buffer.
        ChartPanel chartPanel = new ChartPanel(chart, true);
        
        // Swaps out the empty GroupLayout so the chart panel can fill the whole bordered area.
        jPanel2.setLayout(new BorderLayout());
        jPanel2.add(chartPanel, BorderLayout.CENTER);
        chartPanel.repaint();
        jPanel2.setVisible(true);
        // The frame is already showing, so the layout must be recomputed to take in the newly
        // added chart panel.
        jPanel2.validate();
    }

    /**
    * This method initializes the components; it is called from within the 
    * constructor to initialize the form.
    */
    @SuppressWarnings("unchecked")                           
    private void initComponents()
    {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        showPointsButton = new JButton();
        showPercentButton = new JButton();
        showBothButton = new JButton();
        jPanel2 = new JPanel();

        // Closing this window ends the whole JVM, not just the frame.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        showPointsButton.setText("Show Points");
        showPointsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Each listener only forwards to a named handler method further down.
                showPointsButtonActionPerformed(evt);
            }
        });


        showPercentButton.setText("Show Percent");
        showPercentButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                showPercentButtonActionPerformed(evt);
            }
        });

        // The inner parallel group is not resizable, so both buttons, whose maximum width is
        // Short.MAX_VALUE, stretch to the width of the wider one.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(showPercentButton, GroupLayout.DEFAULT_SIZE, 
                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(showPointsButton, GroupLayout.DEFAULT_SIZE, 
                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically: a 15 px top gap, Show Points, an 18 px gap, Show Percent, then at least 11
        // px below.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(showPointsButton)
                .addGap(18, 18, 18)
                .addComponent(showPercentButton)
                .addContainerGap(11, Short.MAX_VALUE))
        );


        // This button sits directly in the content pane, below jPanel1, not inside it.
        showBothButton.setText("Show Both");
        showBothButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                showBothButtonActionPerformed(evt);
            }
        });

        // A null border argument leaves the default titled-border line in place; only the title
        // text gets the custom red.
        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Chart", 
                TitledBorder.DEFAULT_JUSTIFICATION, 
                TitledBorder.DEFAULT_POSITION, null, 
                new Color(204, 0, 51)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Gives the empty panel a preferred width of 420 px that can grow without limit; its
        // height comes from the content-pane layout.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 420, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        // Horizontally the content pane has a left column (jPanel1, and showBothButton indented 6
        // px at a fixed 100 px width) and the chart panel, which takes all remaining width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(showBothButton, GroupLayout.PREFERRED_SIZE, 100, 
                                GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 
                            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically the left column ends with a gap of at least 186 px, while the chart panel
        // runs in parallel from the top edge and stretches to the bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showBothButton)
                .addContainerGap(186, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame from the preferred sizes, before any chart has been added.
        pack();
    }

    // Event Handlers
    private void showPointsButtonActionPerformed(ActionEvent evt)
    {
        // Change Bull Renderer and Bear Renderer to be on
        rendererBull.setSeriesVisible(0, true);
        // Series 1 of each pair is drawn again but kept out of the legend, matching how the chart
        // builders set it up, so only the first series of each pair gets a legend entry.
        rendererBull.setSeriesVisible(1, true);
        rendererBull.setSeriesVisibleInLegend(0, true);
        rendererBull.setSeriesVisibleInLegend(1, false);
        rendererBear.setSeriesVisible(0, true);
        rendererBear.setSeriesVisible(1, true);
        rendererBear.setSeriesVisibleInLegend(0, true);
        rendererBear.setSeriesVisibleInLegend(1, false);
        
        // Turn off percent renderer
        rendererPercent.setSeriesVisible(0, false);
        rendererPercent.setSeriesVisibleInLegend(0, false);
        // All three handlers rely on fields set by a chart builder; they run on the event thread
        // after the constructor has finished, since main creates the frame through invokeLater.
        rangePercentAxis.setVisible(false);
    }

    private void showPercentButtonActionPerformed(ActionEvent evt)
    {
        // Change all renderers to be off
        rendererBull.setSeriesVisible(0, false);
        // Hides both bull and bear pairs and all their legend entries, leaving only the percent
        // line visible.
        rendererBull.setSeriesVisible(1, false);
        rendererBull.setSeriesVisibleInLegend(0, false);
        rendererBull.setSeriesVisibleInLegend(1, false);
        rendererBear.setSeriesVisible(0, false);
        rendererBear.setSeriesVisible(1, false);
        rendererBear.setSeriesVisibleInLegend(0, false);
        rendererBear.setSeriesVisibleInLegend(1, false);
        
        // Turn on percent renderer
        rendererPercent.setSeriesVisible(0, true);
        rendererPercent.setSeriesVisibleInLegend(0, true);
        // Showing the secondary axis here keeps the percent scale readable while it is the only
        // line.
        rangePercentAxis.setVisible(true);
    }

    private void showBothButtonActionPerformed(ActionEvent evt)
    {
        // Change all renderers to be on
        rendererBull.setSeriesVisible(0, true);
        // Restores the same bull and bear state as Show Points, with only series 0 of each pair in
        // the legend.
        rendererBull.setSeriesVisible(1, true);
        rendererBull.setSeriesVisibleInLegend(0, true);
        rendererBull.setSeriesVisibleInLegend(1, false);
        rendererBear.setSeriesVisible(0, true);
        rendererBear.setSeriesVisible(1, true);
        rendererBear.setSeriesVisibleInLegend(0, true);
        rendererBear.setSeriesVisibleInLegend(1, false);
        
        // Turn on percent renderer
        rendererPercent.setSeriesVisible(0, true);
        // Unlike Show Points, the percent series and its axis stay on, so all five lines are drawn
        // together.
        rendererPercent.setSeriesVisibleInLegend(0, true);
        rangePercentAxis.setVisible(true);
    }

    // Internal Methods
    /**
     * Creates the dummy dataset for testing purposes (Bulls)
     * @return Returns the dummy dataset
     */
    public XYSeriesCollection createDataSetBull()
    {
        // X values run from 1.0 to 8.0; series 0 becomes the thick legend line and series 1 the
        // thin unlabelled line in the chart builders.
        XYSeries series1 = new XYSeries("New Highs");
        series1.add(1.0, 1.0);
        series1.add(2.0, 4.0);
        series1.add(3.0, 3.0);
        series1.add(4.0, 5.0);
        series1.add(5.0, 5.0);
        series1.add(6.0, 7.0);
        series1.add(7.0, 7.0);
        series1.add(8.0, 8.0);

        XYSeries series2 = new XYSeries("Slow");
        series2.add(1.0, 0.5);
        series2.add(2.0, 5.0);
        series2.add(3.0, 2.5);
        series2.add(4.0, 6.0);
        series2.add(5.0, 5.5);
        series2.add(6.0, 7.5);
        series2.add(7.0, 7.5);
        series2.add(8.0, 9.0);

        // The order of addSeries fixes the series indices the renderers style: the first added is
        // index 0.
        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(series1);
        dataset.addSeries(series2);

        return dataset;
    }
    
    /**
     * Creates the dummy dataset for testing purposes (Bear)
     * @return Returns the dummy dataset
     */
    public XYSeriesCollection createDataSetBear()
    {
        // Same x range as the bull data, so both pairs line up point for point on the shared axes.
        XYSeries series1 = new XYSeries("New Lows");
        series1.add(1.0, 5.0);
        series1.add(2.0, 7.0);
        series1.add(3.0, 6.0);
        series1.add(4.0, 8.0);
        series1.add(5.0, 4.0);
        series1.add(6.0, 4.0);
        series1.add(7.0, 2.0);
        series1.add(8.0, 1.0);

        XYSeries series2 = new XYSeries("Slow");
        series2.add(1.0, 4.5);
        series2.add(2.0, 7.5);
        series2.add(3.0, 5.5);
        series2.add(4.0, 9.0);
        series2.add(5.0, 3.0);
        series2.add(6.0, 3.0);
        series2.add(7.0, 1.5);
        series2.add(8.0, 0.0);

        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(series1);
        dataset.addSeries(series2);

        return dataset;
    }
    
    /**
     * Creates the dummy dataset for testing purposes (Some Percentage Series)
     * @return Returns the dummy dataset
     */
    public XYSeriesCollection createDataSetPercent()
    {
        // X values run from 3.0 to 10.0, past the other sets' 8.0, so the shared domain axis is
        // widened to cover 1.0 through 10.0.
        XYSeries series3 = new XYSeries("% New Highs");
        series3.add(3.0, 50.0);
        series3.add(4.0, 30.0);
        series3.add(5.0, 20.0);
        series3.add(6.0, 30.0);
        series3.add(7.0, 60.0);
        series3.add(8.0, 30.0);
        series3.add(9.0, 40.0);
        series3.add(10.0, 30.0);

        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(series3);

        return dataset;
    }

    /**
     * Creates the dummy dataset for testing purposes (Bulls) in a timeseries
     * @return Returns the dummy dataset
     */
    public TimeSeriesCollection createTimeDataSetBull()
    {
        // Points are placed at t-7000 through t milliseconds in 1000 ms steps. Each Date is
        // truncated to its whole Second, so the eight steps land in eight distinct seconds: if t
        // falls at n.400 s, they map to seconds n-7 through n.
        long t = time.getTime();
        
        TimeSeries series1 = new TimeSeries("New Highs");
        // addOrUpdate replaces the value if that Second is already in the series, where add would
        // throw on a duplicate period.
        series1.addOrUpdate(new Second(new Date(t-7000)), 1.0);
        series1.addOrUpdate(new Second(new Date(t-6000)), 4.0);
        series1.addOrUpdate(new Second(new Date(t-5000)), 3.0);
        series1.addOrUpdate(new Second(new Date(t-4000)), 5.0);
        series1.addOrUpdate(new Second(new Date(t-3000)), 5.0);
        series1.addOrUpdate(new Second(new Date(t-2000)), 7.0);
        series1.addOrUpdate(new Second(new Date(t-1000)), 7.0);
        series1.addOrUpdate(new Second(new Date(t-0)), 8.0);
        
        TimeSeries series2 = new TimeSeries("Slow");
        series2.addOrUpdate(new Second(new Date(t-7000)), 0.5);
        series2.addOrUpdate(new Second(new Date(t-6000)), 5.0);
        series2.addOrUpdate(new Second(new Date(t-5000)), 2.5);
        series2.addOrUpdate(new Second(new Date(t-4000)), 6.0);
        series2.addOrUpdate(new Second(new Date(t-3000)), 5.5);
        series2.addOrUpdate(new Second(new Date(t-2000)), 7.5);
        series2.addOrUpdate(new Second(new Date(t-1000)), 7.5);
        series2.addOrUpdate(new Second(new Date(t-0)), 9.0);

        // As with the XY sets, series 0 is the thick legend line and series 1 the thin one.
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(series1);
        dataset.addSeries(series2);

        return dataset;
    }
    
    /**
     * Creates the dummy dataset for testing purposes (Bear) in a timeseries
     * @return Returns the dummy dataset
     */
    public TimeSeriesCollection createTimeDataSetBear()
    {
        // Uses the same instant and the same eight seconds as the bull set, so the two pairs align
        // in time.
        long t = time.getTime();
        
        TimeSeries series1 = new TimeSeries("New Lows");
        series1.addOrUpdate(new Second(new Date(t-7000)), 5.0);
        series1.addOrUpdate(new Second(new Date(t-6000)), 7.0);
        series1.addOrUpdate(new Second(new Date(t-5000)), 6.0);
        series1.addOrUpdate(new Second(new Date(t-4000)), 8.0);
        series1.addOrUpdate(new Second(new Date(t-3000)), 4.0);
        series1.addOrUpdate(new Second(new Date(t-2000)), 4.0);
        series1.addOrUpdate(new Second(new Date(t-1000)), 2.0);
        series1.addOrUpdate(new Second(new Date(t-0)), 1.0);
        
        TimeSeries series2 = new TimeSeries("Slow");
        series2.addOrUpdate(new Second(new Date(t-7000)), 4.5);
        series2.addOrUpdate(new Second(new Date(t-6000)), 7.5);
        series2.addOrUpdate(new Second(new Date(t-5000)), 5.5);
        series2.addOrUpdate(new Second(new Date(t-4000)), 9.0);
        series2.addOrUpdate(new Second(new Date(t-3000)), 3.0);
        series2.addOrUpdate(new Second(new Date(t-2000)), 3.0);
        series2.addOrUpdate(new Second(new Date(t-1000)), 1.5);
        series2.addOrUpdate(new Second(new Date(t-0)), 0.0);

        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(series1);
        dataset.addSeries(series2);

        return dataset;
    }
    
    /**
     * Creates the dummy dataset for testing purposes (Percent) in a timeseries
     * @return Returns the dummy dataset
     */
    public TimeSeriesCollection createTimeDataSetPercent()
    {
        // Unlike the XY percent set, this one covers the same eight seconds as the others rather
        // than a shifted range.
        long t = time.getTime();
        
        TimeSeries series3 = new TimeSeries("% New Highs");
        series3.addOrUpdate(new Second(new Date(t-7000)), 50.0);
        series3.addOrUpdate(new Second(new Date(t-6000)), 30.0);
        series3.addOrUpdate(new Second(new Date(t-5000)), 20.0);
        series3.addOrUpdate(new Second(new Date(t-4000)), 30.0);
        series3.addOrUpdate(new Second(new Date(t-3000)), 60.0);
        series3.addOrUpdate(new Second(new Date(t-2000)), 30.0);
        series3.addOrUpdate(new Second(new Date(t-1000)), 40.0);
        series3.addOrUpdate(new Second(new Date(t-0)), 30.0);

        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(series3);

        return dataset;
    }
    
    /**
     * Creates the chart
     * @return Returns the chart
     */
    private JFreeChart createChart(XYSeriesCollection dataset)
    {
        // Sets the factory-wide theme, so every chart ChartFactory creates afterwards gets the
        // darkness theme as well.
        ChartTheme darkness = StandardChartTheme.createDarknessTheme();
        ChartFactory.setChartTheme(darkness);
        JFreeChart chart = ChartFactory.createXYLineChart(
                "Line Chart Demo ", // chartTitle
                "Time of Day", // xAxisLabel
                "Alerts/Sec", // yAxisLabel
                dataset, // dataset
                PlotOrientation.VERTICAL,
                true, // include legend
                true, // Show Tooltips
                false); // Urls
        ChartUtilities.applyCurrentTheme(chart);
        
        // createXYLineChart builds an XYPlot, so this cast holds.
        XYPlot plot = (XYPlot)chart.getPlot();

        // Leaves a 5-pixel gap between the data area and each axis.
        plot.setAxisOffset(new RectangleInsets(5.0D, 5.0D, 5.0D, 5.0D));

        // The factory's own renderer for dataset 0, the bull pair: series 0 is drawn 2 px wide and
        // series 1 is drawn 1 px wide without a legend entry.
        rendererBull = plot.getRenderer();
        rendererBull.setSeriesPaint(0, Color.GREEN);
        rendererBull.setSeriesPaint(1, Color.GREEN);
        rendererBull.setSeriesStroke(0, new BasicStroke(2.0F));
        rendererBull.setSeriesStroke(1, new BasicStroke(1.0F));
        rendererBull.setSeriesVisibleInLegend(1, false);
        
        // No axis mapping is given for dataset 1, so the bear pair is plotted against the primary
        // range axis, on the same scale as the bull pair.
        plot.setDataset(1, createDataSetBear());
        
        // Shapes are turned off so the bear lines are drawn as plain lines without point markers.
        XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
        renderer1.setSeriesPaint(0, Color.RED);
        renderer1.setSeriesPaint(1, Color.RED);
        renderer1.setBaseShapesVisible(false);
        renderer1.setBaseShapesFilled(false);
        renderer1.setSeriesStroke(0, new BasicStroke(2.0F));
        renderer1.setSeriesStroke(1, new BasicStroke(1.0F));
        renderer1.setSeriesVisibleInLegend(1, false);
        plot.setRenderer(1, renderer1);
        // Read back from the plot so the field refers to the renderer actually installed at index
        // 1.
        rendererBear = plot.getRenderer(1);
        
        NumberAxis axis2 = new NumberAxis("% New Highs");
        // Forces the percent scale to start at zero even though its data runs only from 20 to 60.
        axis2.setAutoRangeIncludesZero(true);
        
        plot.setDataset(2, createDataSetPercent());
        plot.setRangeAxis(2, axis2);
        // Maps dataset 2 to range axis 2; this must follow setRangeAxis so the lookup at
        // rangePercentAxis finds axis2.
        plot.mapDatasetToRangeAxis(2, 2); 
        
        XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
        renderer2.setSeriesPaint(0, Color.BLUE);
        renderer2.setBaseShapesVisible(false);
        renderer2.setBaseShapesFilled(false);
        renderer2.setSeriesStroke(0, new BasicStroke(2.0F));
        plot.setRenderer(2, renderer2);
        // Held in a field so the handlers can toggle series 0 later.
        rendererPercent = plot.getRenderer(2);
        
        rangePercentAxis = plot.getRangeAxisForDataset(2);
        
        // Sets the starting state to the same view as Show Points: the percent line, its legend
        // entry and its axis are all hidden.
        rendererPercent.setSeriesVisible(0, false);
        rendererPercent.setSeriesVisibleInLegend(0, false);
        rangePercentAxis.setVisible(false);

        return chart;
    }
    
    /**
     * Creates the chart
     * @return Returns the chart
     */
    private JFreeChart createTimeChart(TimeSeriesCollection dataset)
    {
        ChartTheme darkness = StandardChartTheme.createDarknessTheme();
        ChartFactory.setChartTheme(darkness);
        // createTimeSeriesChart uses a date axis for x, so each Second in the time datasets is
        // drawn at its clock time.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                "Line Chart Demo ", // chartTitle
                "Time of Day", // xAxisLabel
                "Alerts/Sec", // yAxisLabel
                dataset, // dataset
                true, // include legend
                true, // Show Tooltips
                false); // Urls
        ChartUtilities.applyCurrentTheme(chart);
        
        XYPlot plot = (XYPlot)chart.getPlot();

        // Styled the same way as in createChart; this chart does not set an axis offset.
        rendererBull = plot.getRenderer();
        rendererBull.setSeriesPaint(0, Color.GREEN);
        rendererBull.setSeriesPaint(1, Color.GREEN);
        rendererBull.setSeriesStroke(0, new BasicStroke(2.0F));
        rendererBull.setSeriesStroke(1, new BasicStroke(1.0F));
        rendererBull.setSeriesVisibleInLegend(1, false);
        
        // As in the XY chart, dataset 1 shares the primary range axis.
        plot.setDataset(1, createTimeDataSetBear());
        
        XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
        renderer1.setSeriesPaint(0, Color.RED);
        renderer1.setSeriesPaint(1, Color.RED);
        renderer1.setBaseShapesVisible(false);
        renderer1.setBaseShapesFilled(false);
        renderer1.setSeriesStroke(0, new BasicStroke(2.0F));
        renderer1.setSeriesStroke(1, new BasicStroke(1.0F));
        renderer1.setSeriesVisibleInLegend(1, false);
        plot.setRenderer(1, renderer1);
        // Overwrites any renderer stored earlier, so the handlers act on the most recently built
        // chart.
        rendererBear = plot.getRenderer(1);
        
        NumberAxis axis2 = new NumberAxis("% New Highs");
        axis2.setAutoRangeIncludesZero(true);
        // Colours the axis label and tick labels blue to match the blue percent line.
        axis2.setLabelPaint(Color.BLUE);
        axis2.setTickLabelPaint(Color.BLUE);
        
        plot.setDataset(2, createTimeDataSetPercent());
        plot.setRangeAxis(2, axis2);
        // Again this must come after setRangeAxis so the lookup below returns axis2.
        plot.mapDatasetToRangeAxis(2, 2); 
        
        XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
        renderer2.setSeriesPaint(0, Color.BLUE);
        renderer2.setBaseShapesVisible(false);
        renderer2.setBaseShapesFilled(false);
        renderer2.setSeriesStroke(0, new BasicStroke(2.0F));
        plot.setRenderer(2, renderer2);
        rendererPercent = plot.getRenderer(2);
        
        // The axis found here is the one the handlers show and hide.
        rangePercentAxis = plot.getRangeAxisForDataset(2);
        
        // The chart starts in the Show Points view, with the percent line and its axis hidden
        // until Show Percent or Show Both is pressed.
        rendererPercent.setSeriesVisible(0, false);
        rendererPercent.setSeriesVisibleInLegend(0, false);
        rangePercentAxis.setVisible(false);

        return chart;
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(final String[] args) {
        // Builds and shows the frame on the Swing event thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ChartTester().setVisible(true);
            }
        });
    }

    private void init() {
        setTitle("Chart Tester");
        // Called before the chart is added, so the constructor validates jPanel2 afterwards to lay
        // out the new component.
        setVisible(true);
    }
}
