/*
 * Lists the ColumnInfo behind each shown column, in view order, by reading every TableColumn's
 * identifier, which RowDataTable.addColumn sets.
 */
package com.tradeideas.util;

import com.tradeideas.data.ColumnInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The columns of a RowDataTable; each TableColumn's identifier is the ColumnInfo it shows.
 */
public class RowDataTableColumnModel extends DefaultTableColumnModel {
	/** @return the ColumnInfo of each column shown, in the order shown */
	public List<ColumnInfo> getAllColumns() {
		List<ColumnInfo> result = new ArrayList<ColumnInfo>();
		for (Enumeration<TableColumn> e = getColumns(); e.hasMoreElements();)
			result.add((ColumnInfo)e.nextElement().getIdentifier());
		return result;
	}
}
