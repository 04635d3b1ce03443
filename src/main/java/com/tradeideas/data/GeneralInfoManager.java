/*
 * Asks the server once, as the connection opens, for the alert types, and keeps the colour of
 * each; the map is filled on the reader thread and read from any thread.
 */
package com.tradeideas.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the server says once about everything: the alert types and the colour of each.
 */
public class GeneralInfoManager {
	public enum AlertColor { Bullish, Bearish, Neutral }

	private final ConnectionMaster connectionMaster;
	/**
	 * Concurrent because the reply is written on the reader thread while windows read it; empty
	 * until that reply comes, so getAlertColor gives null before then.
	 */
	private final Map<String, AlertColor> alertColors = new ConcurrentHashMap<String, AlertColor>();

	GeneralInfoManager(ConnectionMaster connectionMaster) {
		this.connectionMaster = connectionMaster;
	}

	void requestAlertTypes() {
		connectionMaster.ask(ConnectionMaster.request("alert_types"), new ConnectionMaster.Handler() {
			@Override
			public void onMessage(Map<String, String> message) {
				// types is itself an encoded message, type=colour for each; valueOf takes only the
				// exact names Bullish, Bearish and Neutral.
				for (Map.Entry<String, String> type : ConnectionMaster.decode(message.get("types")).entrySet())
					alertColors.put(type.getKey(), AlertColor.valueOf(type.getValue()));
			}
		});
	}

	/**
	 * @return the colour of the alert type, null for a type the server did not list
	 */
	public AlertColor getAlertColor(String type) {
		return null == type ? null : alertColors.get(type);
	}
}
