/*
 * Holds the columns and rows behind a RowDataTable and fires the matching table events on each
 * change; the changing methods are package-private, so only code in this package calls them.
 */
package com.tradeideas.util;

import com.tradeideas.data.ColumnInfo;
import com.tradeideas.data.RowData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows and their columns; a cell is the row's value of the column's field. The RowDataTable
 * that shows it makes the changes.
 */
public class RowDataTableModel extends AbstractTableModel {
	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
	private final List<RowData> rows = new ArrayList<RowData>();

	public RowData getRow(int row) {
		return rows.get(row);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).getText();
	}

	@Override
	public Object getValueAt(int row, int column) {
		// A row lacking the column's field gives null for that cell.
		return rows.get(row).getAsString(columns.get(column).getField());
	}

	/** @return the model index of the new column */
	int addColumn(ColumnInfo column) {
		columns.add(column);
		fireTableStructureChanged();
		// The index of the column just appended; with two columns before, the new one is 2.
		return columns.size() - 1;
	}

	void removeAllColumns() {
		columns.clear();
		fireTableStructureChanged();
	}

	void insertRows(int index, List<RowData> toAdd) {
		if (toAdd.isEmpty())
			return;
		rows.addAll(index, toAdd);
		// Example: three rows at index 5 fire rows 5 to 7; the early return keeps an empty list
		// from firing a range that ends before it starts.
		fireTableRowsInserted(index, index + toAdd.size() - 1);
	}

	void removeAllRows() {
		rows.clear();
		fireTableDataChanged();
	}
}
