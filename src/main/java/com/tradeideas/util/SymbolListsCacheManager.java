/*
 * Caches the server's symbol lists for the windows: the constructor starts an asynchronous load
 * through ListManager, and when the lists arrive on the Swing thread the cache swaps them in,
 * becomes ready and tells the listeners. refreshFromServer repeats this, first reporting not
 * ready. createList, addSymbol and removeSymbol change both the server and the cached List, then
 * notify the listeners through fireChange, which always posts to the Swing thread.
 */
package com.tradeideas.util;

import com.tradeideas.data.ListManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The symbol lists and their symbols, held for the windows over ListManager. Changes are made and
 * read on the Swing thread, and every listener hears of each on that thread.
 */
public class SymbolListsCacheManager {
	public interface Listener {
		void onChange(SymbolListsCacheManager sender);
	}

	public static class SymbolListInfo {
		/**
		 * The ListManager.List itself, so the cache sees the symbol changes made through it.
		 */
		private final ListManager.List list;

		SymbolListInfo(ListManager.List list) {
			this.list = list;
		}

		public int getId() {
			return list.getId();
		}

		public List<String> getSymbols() {
			return list.getSymbols();
		}

		@Override
		public String toString() {
			return list.toString();
		}
	}

	private final ListManager listManager;
	/**
	 * Copy-on-write, so a listener may add or remove listeners while a change is being told.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	/**
	 * Replaced by each load; getSymbolLists hands out a copy, so callers can't change it.
	 */
	private volatile List<SymbolListInfo> symbolLists = new ArrayList<SymbolListInfo>();
	private volatile boolean ready;

	/** Starts loading the lists from the server. */
	public SymbolListsCacheManager(ListManager listManager) {
		this.listManager = listManager;
		refreshFromServer();
	}

	public boolean getReady() {
		return ready;
	}

	public List<SymbolListInfo> getSymbolLists() {
		return new ArrayList<SymbolListInfo>(symbolLists);
	}

	/** @return the cached list with this id, null when the cache has none */
	public SymbolListInfo find(int id) {
		for (SymbolListInfo info : symbolLists)
			if (info.getId() == id)
				return info;
		return null;
	}

	public void refreshFromServer() {
		// Only a ready cache reports going unready, so a refresh during a load sends no extra
		// change.
		if (ready) {
			ready = false;
			fireChange();
		}
		listManager.getListOfLists(new ListManager.ListOfListsListener() {
			@Override
			public void data(List<ListManager.List> lists) {
				List<SymbolListInfo> loaded = new ArrayList<SymbolListInfo>();
				for (ListManager.List list : lists)
					loaded.add(new SymbolListInfo(list));
				symbolLists = loaded;
				ready = true;
				fireChange();
			}
		});
	}

	/** @return the id of the new list, which the server made */
	public int createList(String name) {
		int id = listManager.createList(name);
		// Blocks twice on the server, create and then find, before the new list is cached.
		symbolLists.add(new SymbolListInfo(listManager.find(id)));
		fireChange();
		return id;
	}

	public void addSymbol(int id, String symbol) {
		SymbolListInfo info = find(id);
		// An id not in the cache does nothing, not even a server request.
		if (null != info) {
			info.list.addSymbol(symbol);
			fireChange();
		}
	}

	public void removeSymbol(int id, String symbol) {
		SymbolListInfo info = find(id);
		if (null != info) {
			info.list.removeSymbol(symbol);
			fireChange();
		}
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/** Tells, later on the Swing thread, the listeners there are then. */
	private void fireChange() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners)
					listener.onChange(SymbolListsCacheManager.this);
			}
		});
	}
}
