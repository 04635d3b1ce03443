/*
 * Subclasses call send from start; the handler registered on the connection moves each message to
 * the Swing thread, stores the window name and columns when a message has columns, and then calls
 * the subclass's onMessage. stop marks the request stopped and cancels its id on the connection.
 */
package com.tradeideas.data;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * What live alerts, history and a top list share: one request on the connection, whose messages
 * are handed on the Swing thread, the window name and columns kept, until it is stopped.
 *
 * @param <C> the callbacks of the request
 */
abstract class ServerRequest<C> {
	private final ConnectionMaster connectionMaster;
	C callbacks;
	private String id;
	/**
	 * Checked in each queued task, so messages already queued when stop runs are dropped.
	 */
	private boolean stopped;
	private String windowName;
	private List<ColumnInfo> columns;

	ServerRequest(ConnectionMaster connectionMaster) {
		this.connectionMaster = connectionMaster;
	}

	/** Called on the Swing thread for each message of this request until it is stopped. */
	abstract void onMessage(Map<String, String> message);

	void send(Map<String, String> request) {
		id = connectionMaster.send(request, new ConnectionMaster.Handler() {
			@Override
			public void onMessage(final Map<String, String> message) {
				// The handler runs on the reader thread; moving the work onto the Swing thread
				// keeps the callbacks and these fields on one thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (stopped)
							return;
						if (message.containsKey("columns")) {
							// The window name is taken only from a message that has columns.
							windowName = message.get("window_name");
							columns = ColumnInfo.parse(message.get("columns"));
						}
						ServerRequest.this.onMessage(message);
					}
				});
			}
		});
	}

	public void setCallbacks(C callbacks) {
		this.callbacks = callbacks;
	}

	public void stop() {
		stopped = true;
		connectionMaster.stop(id);
	}

	public String getWindowName() {
		return windowName;
	}

	public List<ColumnInfo> getColumns() {
		return columns;
	}
}
