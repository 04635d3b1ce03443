/*
 * The handle for one live alert request: set callbacks, start, then stop when done; rows come
 * through Callbacks, and the columns and window name are read from the handle.
 */
package com.tradeideas.data;

import java.util.List;

/**
 * Live alerts for one configuration.
 */
public interface IStreamingAlerts {
	interface Callbacks {
		/** The window name and the columns arrived. */
		void streamingAlertsConfig(IStreamingAlerts source);

		void streamingAlertsData(List<RowData> data, IStreamingAlerts source);
	}

	void setCallbacks(Callbacks callbacks);

	void start();

	void stop();

	String getWindowName();

	List<ColumnInfo> getColumns();
}
