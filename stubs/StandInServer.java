/*
 * STAND-IN for the market-data server, which can't be had here. It is not that server: it serves
 * the tester windows, on loopback, the little they ask for, from the tab-separated files (a header
 * line, then one line a row) in its data folder:
 *   alert_types.tsv  TYPE and COLOR (Bullish, Bearish or Neutral) of each alert type
 *   alerts.tsv       the alerts: its header gives the columns
 *   toplist.tsv      the top list: its header gives the columns
 *   lists.tsv        ID, NAME and SYMBOLS (space-separated) of the symbol lists it starts with
 * Every login is a demo account. Symbol lists are held in memory only.
 *
 * Start: java stubs/StandInServer.java [port] [data folder]   (defaults: 9800, stubs/data)
 *
 * One message a line; a message is key=value fields joined by &, each part URL-encoded. A request
 * carries command and id; each reply or push carries the id of its request. A field holding
 * several messages holds them one a line.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accepts loopback connections on a daemon thread and gives each one its own thread, which decodes
 * one request a line and dispatches it on its command, turning any failure into an "error" reply
 * that carries the exception message. The alerts and toplist commands also schedule repeating
 * pushes on one shared timer thread; each connection keeps these by request id, and they are
 * cancelled by a stop naming that id or when the connection ends. The data files are read again on
 * each request. The symbol lists are shared by all connections, so the commands that use them run
 * in a synchronized method.
 */
public class StandInServer {
	static final int DEFAULT_PORT = 9800;
	static final int DEFAULT_HISTORY_COUNT = 10;

	private final ServerSocket serverSocket;
	private final Path dataFolder;
	private final long intervalMillis;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "stand-in timer");
		thread.setDaemon(true);
		return thread;
	});
	private final Map<Integer, SymbolList> symbolLists = new TreeMap<>();
	private int nextListId = 100;

	private static class SymbolList {
		final String name;
		final List<String> symbols = new ArrayList<>();

		SymbolList(String name) {
			this.name = name;
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
				Paths.get(args.length > 1 ? args[1] : "stubs/data"), 1000);
		System.out.println("Stand-in server listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}

	/** Listens on loopback at the port (0: any free one) and serves each connection on its own thread. */
	public StandInServer(int port, Path dataFolder, long intervalMillis) throws IOException {
		this.dataFolder = dataFolder;
		this.intervalMillis = intervalMillis;
		for (Map<String, String> list : read("lists.tsv")) {
			int id = Integer.parseInt(list.get("ID"));
			SymbolList symbolList = new SymbolList(list.get("NAME"));
			for (String symbol : list.get("SYMBOLS").split(" "))
				if (!symbol.isEmpty())
					symbolList.symbols.add(symbol);
			symbolLists.put(id, symbolList);
			nextListId = Math.max(nextListId, id + 1);
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "stand-in acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				Thread connection = new Thread(() -> serve(socket), "stand-in connection");
				connection.setDaemon(true);
				connection.start();
			}
		} catch (IOException ex) {
			System.err.println("stand-in stopped accepting: " + ex);
		}
	}

	private void serve(Socket socket) {
		Map<String, Future<?>> streams = new ConcurrentHashMap<>();
		try (socket; BufferedReader in = new BufferedReader(
				new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			String line;
			while (null != (line = in.readLine())) {
				Map<String, String> request = decode(line);
				try {
					answer(request, out, streams);
				} catch (RuntimeException | IOException ex) {
					send(out, request.get("id"), "error", String.valueOf(ex.getMessage()));
				}
			}
		} catch (IOException ex) {
			System.err.println("stand-in connection closed: " + ex);
		} finally {
			for (Future<?> stream : streams.values())
				stream.cancel(false);
		}
	}

	private void answer(Map<String, String> request, PrintWriter out, Map<String, Future<?>> streams) throws IOException {
		String id = request.get("id");
		String command = request.get("command");
		switch (command) {
		case "login":
			send(out, id, "demo", "true");
			break;
		case "alert_types": {
			Map<String, String> types = new LinkedHashMap<>();
			for (Map<String, String> type : read("alert_types.tsv"))
				types.put(type.get("TYPE"), type.get("COLOR"));
			send(out, id, "types", encode(types));
			break;
		}
		case "alerts": {
			sendConfig(out, id, request.getOrDefault("config", ""), "alerts.tsv");
			List<Map<String, String>> rows = read("alerts.tsv");
			AtomicInteger next = new AtomicInteger();
			streams.put(id, timer.scheduleAtFixedRate(
					() -> send(out, id, "rows", encode(rows.get(next.getAndIncrement() % rows.size()))),
					intervalMillis, intervalMillis, TimeUnit.MILLISECONDS));
			break;
		}
		case "history": {
			sendConfig(out, id, request.getOrDefault("config", ""), "alerts.tsv");
			List<Map<String, String>> rows = read("alerts.tsv");
			Collections.reverse(rows);
			int maxCount = request.containsKey("max_count") ? Integer.parseInt(request.get("max_count")) : DEFAULT_HISTORY_COUNT;
			List<Map<String, String>> sent = rows.subList(0, Math.min(maxCount, rows.size()));
			send(out, id, "rows", encodeAll(sent), "disposition", sent.size() < rows.size() ? "MoreAvailable" : "Done");
			break;
		}
		case "toplist": {
			String columns = encode(header("toplist.tsv"));
			String rows = encodeAll(read("toplist.tsv"));
			String start = Long.toString(System.currentTimeMillis());
			send(out, id, "columns", columns, "rows", rows, "start", start, "end", start);
			streams.put(id, timer.scheduleAtFixedRate(
					() -> send(out, id, "rows", rows, "start", start, "end", Long.toString(System.currentTimeMillis())),
					intervalMillis, intervalMillis, TimeUnit.MILLISECONDS));
			break;
		}
		case "stop": {
			Future<?> stream = streams.remove(request.get("target"));
			if (null != stream)
				stream.cancel(false);
			break;
		}
		default:
			answerSymbolLists(request, out);
		}
	}

	private synchronized void answerSymbolLists(Map<String, String> request, PrintWriter out) {
		String id = request.get("id");
		String command = request.get("command");
		if ("lists".equals(command)) {
			List<Map<String, String>> lists = new ArrayList<>();
			for (int list : symbolLists.keySet())
				lists.add(describe(list));
			send(out, id, "lists", encodeAll(lists));
		} else if ("create".equals(command)) {
			int list = nextListId++;
			symbolLists.put(list, new SymbolList(request.get("name")));
			send(out, id, "list", Integer.toString(list));
		} else if ("delete_all".equals(command)) {
			symbolLists.clear();
			send(out, id);
		} else if ("find".equals(command)) {
			Map<String, String> list = describe(Integer.parseInt(request.get("list")));
			list.put("id", id);
			send(out, list);
		} else if ("add_symbol".equals(command)) {
			symbolList(Integer.parseInt(request.get("list"))).symbols.add(request.get("symbol"));
			send(out, id);
		} else if ("remove_symbol".equals(command)) {
			symbolList(Integer.parseInt(request.get("list"))).symbols.remove(request.get("symbol"));
			send(out, id);
		} else {
			throw new IllegalArgumentException("unknown command " + command);
		}
	}

	/** @return the list with this id; an id it doesn't hold is an error */
	private SymbolList symbolList(int id) {
		SymbolList list = symbolLists.get(id);
		if (null == list)
			throw new IllegalArgumentException("no symbol list with id " + id);
		return list;
	}

	private Map<String, String> describe(int id) {
		SymbolList list = symbolList(id);
		return message("list", Integer.toString(id), "name", list.name, "symbols", String.join(",", list.symbols));
	}

	/** Sends the window name, the config's name field, and the columns, the file's header. */
	private void sendConfig(PrintWriter out, String id, String config, String file) throws IOException {
		send(out, id, "window_name", decode(config).getOrDefault("name", ""),
				"columns", encode(header(file)));
	}

	private List<Map<String, String>> read(String file) throws IOException {
		List<String> lines = Files.readAllLines(dataFolder.resolve(file), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank())
				continue;
			String[] values = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.length; i++)
				row.put(header[i], i < values.length ? values[i] : "");
			rows.add(row);
		}
		return rows;
	}

	/** @return each column of the file's header as field=text */
	private Map<String, String> header(String file) throws IOException {
		Map<String, String> columns = new LinkedHashMap<>();
		for (String column : Files.readAllLines(dataFolder.resolve(file), StandardCharsets.UTF_8).get(0).split("\t"))
			columns.put(column, column);
		return columns;
	}

	private static Map<String, String> message(String... keysAndValues) {
		Map<String, String> message = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			message.put(keysAndValues[i], keysAndValues[i + 1]);
		return message;
	}

	private static void send(PrintWriter out, String id, String... keysAndValues) {
		Map<String, String> message = message("id", id);
		message.putAll(message(keysAndValues));
		send(out, message);
	}

	private static void send(PrintWriter out, Map<String, String> message) {
		synchronized (out) {
			out.println(encode(message));
		}
	}

	static String encode(Map<String, String> message) {
		StringBuilder line = new StringBuilder();
		for (Map.Entry<String, String> field : message.entrySet()) {
			if (line.length() > 0)
				line.append('&');
			line.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
		}
		return line.toString();
	}

	private static String encodeAll(List<Map<String, String>> messages) {
		StringBuilder lines = new StringBuilder();
		for (Map<String, String> message : messages)
			lines.append(encode(message)).append('\n');
		return lines.toString();
	}

	static Map<String, String> decode(String line) {
		Map<String, String> message = new LinkedHashMap<>();
		for (String part : line.split("&")) {
			int equals = part.indexOf('=');
			if (equals > 0)
				message.put(URLDecoder.decode(part.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return message;
	}
}
