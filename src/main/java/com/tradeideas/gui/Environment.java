/*
 * Holds one process-wide instance that builds the connection and the symbol list cache lazily, on
 * first request. Both getters are synchronized, so concurrent first calls make only one of each,
 * and the cache's getter builds the connection first if needed.
 */
package com.tradeideas.gui;

import com.tradeideas.data.ConnectionMaster;
import com.tradeideas.util.SymbolListsCacheManager;

/**
 * What the windows of one process share: the connection to the server, named by the system
 * properties server.host and server.port, and the symbol list cache over it.
 */
public class Environment {
	/** The port the server stand-in listens on when given none. */
	private static final int DEFAULT_PORT = 9800;

	private static final Environment instance = new Environment();

	private ConnectionMaster connectionMaster;
	private SymbolListsCacheManager symbolListsCacheManager;

	public static Environment getInstance() {
		return instance;
	}

	public synchronized ConnectionMaster getConnectionMaster() {
		if (null == connectionMaster)
			connectionMaster = new ConnectionMaster(System.getProperty("server.host", "localhost"),
					Integer.getInteger("server.port", DEFAULT_PORT));
		return connectionMaster;
	}

	public synchronized SymbolListsCacheManager getSymbolListsCacheManager() {
		if (null == symbolListsCacheManager)
			symbolListsCacheManager = new SymbolListsCacheManager(getConnectionMaster().getListManager());
		return symbolListsCacheManager;
	}
}
