/*
 * getTopList builds a TopList for a config; start sends a toplist command, and each reply, on the
 * Swing thread, reports new columns through onTopListStatus and a full set of rows through
 * onTopListData.
 */
package com.tradeideas.data;

import java.util.Date;
import java.util.Map;

/**
 * Hands out top lists.
 */
public class TopListManager {
	private final ConnectionMaster connectionMaster;

	TopListManager(ConnectionMaster connectionMaster) {
		this.connectionMaster = connectionMaster;
	}

	public ITopList getTopList(String config) {
		return new TopList(config);
	}

	private class TopList extends ServerRequest<ITopList.Callbacks> implements ITopList, ITopList.TopListInfo {
		private final String config;

		TopList(String config) {
			super(TopListManager.this.connectionMaster);
			this.config = config;
		}

		@Override
		public void start() {
			send(ConnectionMaster.request("toplist", "config", config));
		}

		@Override
		public TopListInfo getTopListInfo() {
			// The top list is its own TopListInfo, so getColumns reads what ServerRequest stored.
			return this;
		}

		@Override
		void onMessage(Map<String, String> message) {
			if (message.containsKey("columns"))
				callbacks.onTopListStatus(this);
			if (message.containsKey("rows"))
				callbacks.onTopListData(RowData.parse(message.get("rows")),
						new Date(Long.parseLong(message.get("start"))),
						new Date(Long.parseLong(message.get("end"))), this);
		}
	}
}
