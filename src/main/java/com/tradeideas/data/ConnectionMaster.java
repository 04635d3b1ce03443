/*
 * Opens the socket, starts a daemon thread that reads one line per message, and routes each
 * decoded message by its id to the handler registered in handlers. Requests go out through send,
 * which numbers them from lastId and writes them under a lock on out; ask, call and stop build on
 * it for one-shot async replies, blocking replies and cancellation. The managers are built before
 * the constructor body runs, and login and alert_types are asked right after the reader starts, so
 * their replies can be routed.
 */
package com.tradeideas.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * One TCP connection to the server. One message a line; a message is key=value fields joined by
 * &amp;, each part URL-encoded. A request carries a command and an id picked here; every reply or
 * push carries the id it belongs to, and the reader thread hands it to the handler of that id.
 */
public class ConnectionMaster {
	private static final Logger logger = Logger.getLogger(ConnectionMaster.class);
	/**
	 * How long call waits for a reply before it throws.
	 */
	private static final int REPLY_SECONDS = 5;

	/** Receives, on the reader thread, each message sent under the id it was registered with. */
	interface Handler {
		void onMessage(Map<String, String> message);
	}

	/**
	 * Keyed by request id; written on callers' threads and read on the reader thread, hence the
	 * concurrent map. An entry stays until forget removes it.
	 */
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	/**
	 * Ids start at 1 and are unique for this connection; incrementAndGet lets several threads send
	 * at once.
	 */
	private final AtomicInteger lastId = new AtomicInteger();
	private final PrintWriter out;
	/**
	 * Field initializers run before the constructor body, so every manager exists before login and
	 * requestAlertTypes use them; they get this before out is set, so none may send from its own
	 * constructor.
	 */
	private final LoginManager loginManager = new LoginManager(this);
	private final GeneralInfoManager generalInfoManager = new GeneralInfoManager(this);
	private final StreamingAlertsManager streamingAlertsManager = new StreamingAlertsManager(this);
	private final HistoryManager historyManager = new HistoryManager(this);
	private final TopListManager topListManager = new TopListManager(this);
	private final ListManager listManager = new ListManager(this);

	public ConnectionMaster(String host, int port) {
		try {
			Socket socket = new Socket(host, port);
			// Autoflush is on, so each println reaches the socket at once.
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			final BufferedReader in = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					read(in);
				}
			}, "ConnectionMaster reader");
			// Daemon, so the reader does not keep the process alive once the other threads end.
			reader.setDaemon(true);
			reader.start();
		} catch (IOException ex) {
			throw new UncheckedIOException("Unable to reach the server at " + host + ":" + port, ex);
		}
		// Runs after the reader has started, so the replies to these asks have a thread to route
		// them.
		loginManager.login();
		generalInfoManager.requestAlertTypes();
	}

	private void read(BufferedReader in) {
		try {
			String line;
			// Loops until the server closes the stream; after that no handler hears anything more,
			// and call waits out its timeout.
			while (null != (line = in.readLine())) {
				Map<String, String> message = decode(line);
				Handler handler = handlers.get(message.get("id"));
				// Messages for ids nobody holds are dropped, except that a server error among them
				// is logged.
				if (null != handler)
					handler.onMessage(message);
				else if (message.containsKey("error"))
					logger.warn("server error: " + message.get("error"));
			}
		} catch (IOException ex) {
			logger.warn("connection lost", ex);
		}
	}

	/** Sends the request under a new id, which it returns; the handler, if any, gets each message for it. */
	String send(Map<String, String> request, Handler handler) {
		String id = Integer.toString(lastId.incrementAndGet());
		// The id is put into the caller's own map, so the request passed in is changed.
		request.put("id", id);
		// The handler is registered before the line is written, so a reply that comes back at once
		// still finds it.
		if (null != handler)
			handlers.put(id, handler);
		// Locking on out keeps two threads' lines from interleaving.
		synchronized (out) {
			out.println(encode(request));
		}
		return id;
	}

	/** Sends the request; the handler gets its one reply, after which the id is forgotten. */
	void ask(Map<String, String> request, final Handler onReply) {
		send(request, new Handler() {
			@Override
			public void onMessage(Map<String, String> message) {
				// The handler is removed before the reply is passed on, so later messages under
				// this id are dropped.
				forget(message.get("id"));
				onReply.onMessage(message);
			}
		});
	}

	/**
	 * Sends the request and waits on this thread for its reply, which the reader thread hands over
	 * itself. No reply in time, or the server's error, is a RuntimeException.
	 */
	Map<String, String> call(Map<String, String> request) {
		// Capacity one: the first reply is kept, and offer drops any more rather than blocking the
		// reader thread.
		final BlockingQueue<Map<String, String>> replies = new ArrayBlockingQueue<Map<String, String>>(1);
		String id = send(request, new Handler() {
			@Override
			public void onMessage(Map<String, String> message) {
				replies.offer(message);
			}
		});
		Map<String, String> reply;
		try {
			// Waits at most REPLY_SECONDS; null means none came.
			reply = replies.poll(REPLY_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			// Restores the interrupt flag so the caller still sees it; the request then ends as no
			// answer.
			Thread.currentThread().interrupt();
			reply = null;
		} finally {
			// Runs on every path, so the handler never outlives the wait.
			forget(id);
		}
		if (null == reply)
			throw new RuntimeException("No answer from the server to " + request.get("command"));
		if (reply.containsKey("error"))
			throw new RuntimeException(reply.get("error"));
		return reply;
	}

	private void forget(String id) {
		handlers.remove(id);
	}

	/** Forgets the request with this id and tells the server to end what it started. */
	void stop(String id) {
		// The handler goes first, so nothing arriving for the old id after this is passed on; the
		// stop request gets its own id, no handler, and names the old id in target.
		forget(id);
		send(request("stop", "target", id), null);
	}

	/**
	 * keysAndValues must alternate key and value; a later key overwrites an earlier one, and
	 * command comes first in the LinkedHashMap, so it is encoded first.
	 */
	static Map<String, String> request(String command, String... keysAndValues) {
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("command", command);
		for (int i = 0; i < keysAndValues.length; i += 2)
			request.put(keysAndValues[i], keysAndValues[i + 1]);
		return request;
	}

	/**
	 * Example: command=find, list=7, id=3 becomes command=find&list=7&id=3; URL-encoding escapes
	 * &, = and line breaks inside keys and values, so they can't split fields or messages.
	 */
	static String encode(Map<String, String> message) {
		return message.entrySet().stream()
				.map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
						+ URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
	}

	static Map<String, String> decode(String line) {
		Map<String, String> message = new LinkedHashMap<String, String>();
		// Parts with no = or starting with = are skipped, so an empty line gives an empty map;
		// only the first = splits, so a value may hold more.
		for (String part : line.split("&")) {
			int equals = part.indexOf('=');
			if (equals > 0)
				message.put(URLDecoder.decode(part.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return message;
	}

	/** A field that holds several messages holds them one a line. */
	static List<Map<String, String>> decodeAll(String lines) {
		List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
		// Blank lines are skipped, so a trailing newline adds no message and an empty field gives
		// an empty list.
		for (String line : lines.split("\n"))
			if (!line.isEmpty())
				messages.add(decode(line));
		return messages;
	}

	public LoginManager getLoginManager() {
		return loginManager;
	}

	public GeneralInfoManager getGeneralInfoManager() {
		return generalInfoManager;
	}

	public StreamingAlertsManager getStreamingAlertsManager() {
		return streamingAlertsManager;
	}

	public HistoryManager getHistoryManager() {
		return historyManager;
	}

	public TopListManager getTopListManager() {
		return topListManager;
	}

	public ListManager getListManager() {
		return listManager;
	}
}
