/*
 * A JTable over a RowDataTableModel whose columns are added one at a time from ColumnInfo: each
 * addColumn puts the column in the model and a matching TableColumn, keyed by its ColumnInfo, in
 * the column model. setTableModel must be called before any column or row method, since they all
 * use the model it stores; rows go only at the end or the top. prepareRenderer lets the Customizer
 * restyle each cell after JTable has.
 */
package com.tradeideas.util;

import com.tradeideas.data.ColumnInfo;
import com.tradeideas.data.RowData;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table of RowData, with columns given as ColumnInfo, whose cells a Customizer may colour.
 */
public class RowDataTable extends JTable {
	public interface Customizer {
		/** Called after JTable's own prepareRenderer, with the component it prepared. */
		Component prepareRenderer(TableCellRenderer renderer, Component component, int row, int column);
	}

	private RowDataTableModel rowDataTableModel;
	/**
	 * May be null, and then cells keep JTable's own rendering.
	 */
	private Customizer customizer;

	public void setTableModel(RowDataTableModel model, Customizer customizer) {
		this.rowDataTableModel = model;
		this.customizer = customizer;
		// The placeholder model's columns go with it; from here on columns come from addColumn.
		setModel(model);
		// Turned off after setModel, so the structure change fired on each addColumn doesn't
		// rebuild the columns and drop the headers and identifiers set here.
		setAutoCreateColumnsFromModel(false);
	}

	@Override
	protected TableColumnModel createDefaultColumnModel() {
		// JTable calls this while it is being constructed, so the table always has a
		// RowDataTableColumnModel and getAllColumns can be used on it.
		return new RowDataTableColumnModel();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// A default renderer keeps a colour set on it for every later cell; clear it, so that a
		// cell the customizer leaves alone shows the table's own colours.
		if (renderer instanceof DefaultTableCellRenderer) {
			((DefaultTableCellRenderer)renderer).setForeground(null);
			((DefaultTableCellRenderer)renderer).setBackground(null);
		}
		Component component = super.prepareRenderer(renderer, row, column);
		return null == customizer ? component : customizer.prepareRenderer(renderer, component, row, column);
	}

	public void addColumn(ColumnInfo columnInfo) {
		// The model index that comes back ties the TableColumn to the new model column.
		TableColumn column = new TableColumn(rowDataTableModel.addColumn(columnInfo));
		column.setHeaderValue(columnInfo.getText());
		column.setIdentifier(columnInfo);
		addColumn(column);
	}

	public void removeAllColumns() {
		while (getColumnModel().getColumnCount() > 0)
			removeColumn(getColumnModel().getColumn(0));
		rowDataTableModel.removeAllColumns();
	}

	/** Adds the row at the end. */
	public void addRow(RowData row) {
		addRows(Collections.singletonList(row));
	}

	/** Adds the row at the top. */
	public void insertRow(RowData row) {
		rowDataTableModel.insertRows(0, Collections.singletonList(row));
	}

	public void addRows(List<RowData> rows) {
		rowDataTableModel.insertRows(rowDataTableModel.getRowCount(), rows);
	}

	public void removeAllRows() {
		rowDataTableModel.removeAllRows();
	}
}
