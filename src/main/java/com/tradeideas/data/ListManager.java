/*
 * Wraps the server's symbol lists: getListOfLists asks for all of them asynchronously and delivers
 * them on the Swing thread, while find and createList block the calling thread on call. Each List
 * keeps a local copy of its symbols and sends every add or remove to the server without waiting
 * for an answer.
 */
package com.tradeideas.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The server's symbol lists.
 */
public class ListManager {
	private final ConnectionMaster connectionMaster;

	ListManager(ConnectionMaster connectionMaster) {
		this.connectionMaster = connectionMaster;
	}

	public interface ListOfListsListener {
		void data(java.util.List<List> lists);
	}

	/**
	 * One of the server's symbol lists; adding and removing a symbol goes to the server.
	 */
	public class List {
		private final int id;
		private final String name;
		/**
		 * The local copy; changed only by addSymbol and removeSymbol here and never reloaded from
		 * the server.
		 */
		private final java.util.List<String> symbols = new ArrayList<String>();

		/** The server sends a list as list (its id), name, and symbols joined by commas. */
		private List(Map<String, String> message) {
			id = Integer.parseInt(message.get("list"));
			name = message.get("name");
			// An empty symbols field would split into one empty string, so it is checked first and
			// the list stays empty. Example: symbols=X,Y gives two symbols.
			if (!message.get("symbols").isEmpty())
				symbols.addAll(Arrays.asList(message.get("symbols").split(",")));
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public java.util.List<String> getSymbols() {
			// A read-only view, so callers can't change the copy except through addSymbol and
			// removeSymbol.
			return Collections.unmodifiableList(symbols);
		}

		public void addSymbol(String symbol) {
			// The copy changes first and the request goes with no handler, so a reply is dropped,
			// and an error sent under its id is only logged.
			symbols.add(symbol);
			connectionMaster.send(ConnectionMaster.request("add_symbol",
					"list", Integer.toString(id), "symbol", symbol), null);
		}

		public void removeSymbol(String symbol) {
			// Removes only the first equal symbol, if any; the request is sent even when none was
			// held.
			symbols.remove(symbol);
			connectionMaster.send(ConnectionMaster.request("remove_symbol",
					"list", Integer.toString(id), "symbol", symbol), null);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Asks for all lists; the listener gets them later, on the Swing thread.
	 */
	public void getListOfLists(final ListOfListsListener listener) {
		connectionMaster.ask(ConnectionMaster.request("lists"), new ConnectionMaster.Handler() {
			@Override
			public void onMessage(Map<String, String> message) {
				final java.util.List<List> lists = new ArrayList<List>();
				// lists holds one encoded list a line; the Lists are built on the reader thread
				// and only handed to the listener on the Swing thread.
				for (Map<String, String> list : ConnectionMaster.decodeAll(message.get("lists")))
					lists.add(new List(list));
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						listener.data(lists);
					}
				});
			}
		});
	}

	public void deleteAll() {
		connectionMaster.send(ConnectionMaster.request("delete_all"), null);
	}

	/**
	 * @return the server's list with this id; an id it doesn't hold is a RuntimeException
	 */
	public List find(int id) {
		// Blocks up to REPLY_SECONDS; the reply itself carries list, name and symbols.
		return new List(connectionMaster.call(ConnectionMaster.request("find", "list", Integer.toString(id))));
	}

	/**
	 * @return the id of the new, empty list
	 */
	public int createList(String name) {
		// Also blocks; the reply's list field is the new id.
		return Integer.parseInt(connectionMaster.call(ConnectionMaster.request("create", "name", name)).get("list"));
	}
}
