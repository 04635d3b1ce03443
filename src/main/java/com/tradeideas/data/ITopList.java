/*
 * The handle for one top list request: set callbacks, start, then stop; each update hands over all
 * rows again, with the start and end times the server sent.
 */
package com.tradeideas.data;

import java.util.Date;
import java.util.List;

/**
 * One top list: its columns, and all its rows again on every update.
 */
public interface ITopList {
	interface Callbacks {
		void onTopListData(List<RowData> rows, Date start, Date end, ITopList sender);

		/** The columns arrived. */
		void onTopListStatus(ITopList sender);
	}

	interface TopListInfo {
		List<ColumnInfo> getColumns();
	}

	void setCallbacks(Callbacks callbacks);

	void start();

	void stop();

	TopListInfo getTopListInfo();
}
