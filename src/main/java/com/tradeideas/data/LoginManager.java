/*
 * Sends login as the connection opens and records whether the server called the account a demo.
 */
package com.tradeideas.data;

import java.util.Map;

/**
 * Logs in when the connection opens, and keeps what the server said of the account.
 */
public class LoginManager {
	private final ConnectionMaster connectionMaster;
	/**
	 * Written on the reader thread and read from any thread; false until the reply comes, and for
	 * any value but true.
	 */
	private volatile boolean demo;

	LoginManager(ConnectionMaster connectionMaster) {
		this.connectionMaster = connectionMaster;
	}

	void login() {
		connectionMaster.ask(ConnectionMaster.request("login"), new ConnectionMaster.Handler() {
			@Override
			public void onMessage(Map<String, String> message) {
				demo = Boolean.parseBoolean(message.get("demo"));
			}
		});
	}

	public boolean isDemo() {
		return demo;
	}
}
