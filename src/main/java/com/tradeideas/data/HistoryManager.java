/*
 * getHistory wraps a HistoryRequest in a History, which sends a history command when started and,
 * through ServerRequest, turns each reply into callbacks on the Swing thread. Rows go to
 * onHistoryData, and a change of columns or disposition goes to onHistoryStatus, which can then
 * read the disposition kept here.
 */
package com.tradeideas.data;

import java.util.Date;
import java.util.Map;

/**
 * Hands out the history of a configuration.
 */
public class HistoryManager {
	private final ConnectionMaster connectionMaster;

	HistoryManager(ConnectionMaster connectionMaster) {
		this.connectionMaster = connectionMaster;
	}

	public static class HistoryRequest {
		/**
		 * Sent as is; empty unless set.
		 */
		private String config = "";
		private Date startTime;
		private Date endTime;
		private Integer maxCount;

		public void setConfig(String config) {
			this.config = config;
		}

		public void setStartTime(Date startTime) {
			this.startTime = startTime;
		}

		public void setEndTime(Date endTime) {
			this.endTime = endTime;
		}

		/** @param maxCount null for the server's default */
		public void setMaxCount(Integer maxCount) {
			this.maxCount = maxCount;
		}
	}

	public IHistory getHistory(HistoryRequest request) {
		return new History(request);
	}

	private class History extends ServerRequest<IHistory.Callbacks> implements IHistory {
		private final HistoryRequest request;
		private HistoryDisposition disposition = HistoryDisposition.Working;

		History(HistoryRequest request) {
			super(HistoryManager.this.connectionMaster);
			this.request = request;
		}

		@Override
		public void start() {
			// Times go as milliseconds since the epoch; unset fields are left out of the message.
			Map<String, String> message = ConnectionMaster.request("history", "config", request.config);
			if (null != request.startTime)
				message.put("start_time", Long.toString(request.startTime.getTime()));
			if (null != request.endTime)
				message.put("end_time", Long.toString(request.endTime.getTime()));
			if (null != request.maxCount)
				message.put("max_count", request.maxCount.toString());
			// setCallbacks must be called before this, since every reply goes to callbacks.
			send(message);
		}

		@Override
		void onMessage(Map<String, String> message) {
			// Rows are handed over before the disposition is read, so onHistoryData sees the old
			// disposition, and the status callback that follows for the same message sees the new
			// one.
			if (message.containsKey("rows"))
				callbacks.onHistoryData(RowData.parse(message.get("rows")), this);
			if (message.containsKey("disposition"))
				disposition = HistoryDisposition.valueOf(message.get("disposition"));
			// ServerRequest has already stored the columns and window name of this message, so the
			// status callback can read them.
			if (message.containsKey("columns") || message.containsKey("disposition"))
				callbacks.onHistoryStatus(this);
		}

		@Override
		public HistoryDisposition getHistoryDisposition() {
			return disposition;
		}
	}
}
