/*
 * Keeps one row's field values as decoded; parse turns a rows field, one encoded row a line, into
 * rows, and getAsString gives null for a field the row lacks.
 */
package com.tradeideas.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One row as the server sent it: a value for each field.
 */
public class RowData {
	private final Map<String, String> fields;

	public RowData(Map<String, String> fields) {
		this.fields = fields;
	}

	static List<RowData> parse(String rows) {
		List<RowData> result = new ArrayList<RowData>();
		for (Map<String, String> row : ConnectionMaster.decodeAll(rows))
			result.add(new RowData(row));
		return result;
	}

	public String getAsString(String field) {
		return fields.get(field);
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
