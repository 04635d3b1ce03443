/*
 * The handle for one history request: set callbacks, start, and later stop; rows and status
 * changes come through Callbacks.
 */
package com.tradeideas.data;

import java.util.List;

/**
 * Past alerts for one configuration.
 */
public interface IHistory {
	enum HistoryDisposition {
		/** Asked, no answer yet. */
		Working,
		MoreAvailable,
		Done
	}

	interface Callbacks {
		void onHistoryData(List<RowData> rows, IHistory sender);

		/** The columns or the disposition changed. */
		void onHistoryStatus(IHistory sender);
	}

	void setCallbacks(Callbacks callbacks);

	void start();

	void stop();

	String getWindowName();

	/** @return null until the server sent them */
	List<ColumnInfo> getColumns();

	/**
	 * Working until the first disposition arrives.
	 */
	HistoryDisposition getHistoryDisposition();
}
