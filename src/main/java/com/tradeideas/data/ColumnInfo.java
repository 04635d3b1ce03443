/*
 * Holds a column's field and header text; parse turns the server's columns field into ColumnInfo
 * objects in the order the server sent them.
 */
package com.tradeideas.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One column: the field it shows and its header text.
 */
public class ColumnInfo {
	private final String field;
	private final String text;

	public ColumnInfo(String field, String text) {
		this.field = field;
		this.text = text;
	}

	/** The server sends the columns as one message, field=text for each. */
	static List<ColumnInfo> parse(String columns) {
		List<ColumnInfo> result = new ArrayList<ColumnInfo>();
		// decode fills a LinkedHashMap, so the order is kept; a field sent twice stays where it
		// first came but takes the last text.
		for (Map.Entry<String, String> column : ConnectionMaster.decode(columns).entrySet())
			result.add(new ColumnInfo(column.getKey(), column.getValue()));
		return result;
	}

	public String getField() {
		return field;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text + " (" + field + ")";
	}
}
