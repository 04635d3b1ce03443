/*
 * getAlerts builds a StreamingAlerts for a config; start sends an alerts command, and
 * ServerRequest brings each reply to the Swing thread, where a columns message fires
 * streamingAlertsConfig and rows fire streamingAlertsData.
 */
package com.tradeideas.data;

import java.util.Map;

/**
 * Hands out live alerts for a configuration.
 */
public class StreamingAlertsManager {
	private final ConnectionMaster connectionMaster;

	StreamingAlertsManager(ConnectionMaster connectionMaster) {
		this.connectionMaster = connectionMaster;
	}

	public IStreamingAlerts getAlerts(String config) {
		return new StreamingAlerts(config);
	}

	private class StreamingAlerts extends ServerRequest<IStreamingAlerts.Callbacks> implements IStreamingAlerts {
		private final String config;

		StreamingAlerts(String config) {
			super(StreamingAlertsManager.this.connectionMaster);
			this.config = config;
		}

		@Override
		public void start() {
			send(ConnectionMaster.request("alerts", "config", config));
		}

		@Override
		void onMessage(Map<String, String> message) {
			// Config goes first, so when one message holds both, the listener has the columns
			// before the rows.
			if (message.containsKey("columns"))
				callbacks.streamingAlertsConfig(this);
			if (message.containsKey("rows"))
				callbacks.streamingAlertsData(RowData.parse(message.get("rows")), this);
		}
	}
}
