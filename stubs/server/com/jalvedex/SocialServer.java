/*
 * Two independent channels share one object. The HTTP contexts answer from the public maps and
 * lists, which tests fill and read. The socket side reads int-length-prefixed serialized Vectors,
 * with one reader thread per client, and wakes waiters such as awaitClient through this object's
 * monitor. send writes the same framing back to each connected client. stop closes the clients,
 * the listening socket and the HTTP server.
 */
package com.jalvedex;

import com.jalvedex.utils.LocalStore;
import com.melronia.ggnes.UpdateServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the social server (a game's server, not rebuilt). Its command port listens on
 * 127.0.0.1:1237, the port the SDK dials, records the command Vectors it gets in the SDK's
 * framing, and sends the commands a test or a try gives it. Its HTTP side, on 127.0.0.1 at a
 * port of its own, serves the files it was given, answers social/bannernews_v2 from the news
 * items it was given for that uid, records the check-ins (social/checkin) it was sent and answers
 * each with its identifier's count (one without an identifier is refused), and records the paths
 * asked for. Its account pages answer from
 * what they were sent: a name is free until registered, a login needs the registered password,
 * a Facebook login needs a token; success carries a new uid, token and session key. The purchase
 * report (social/json_purchase) is answered with the payments it was told of for the items
 * reported, or refused when it knows none.
 */
public class SocialServer {
	public static final int PORT = 1237;

	private final ServerSocket server;
	private final List<Socket> clients = new ArrayList<Socket>();
	public final List<Vector> received = new ArrayList<Vector>();
	public final HttpServer http;
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final List<String> asked = new CopyOnWriteArrayList<String>();
	/** News items (JSON objects as text) by uid. */
	public final Map<String, List<String>> news = new ConcurrentHashMap<String, List<String>>();
	/** Registered accounts: name to password. */
	public final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	/** The identifiers of the check-ins it was sent, in order. */
	public final List<String> checkins = new CopyOnWriteArrayList<String>();
	/** Payments (JSON objects as text, without orderId) by item id. */
	public final Map<String, String> payments = new ConcurrentHashMap<String, String>();

	public SocialServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serveFile);
		http.createContext("/social/bannernews_v2", this::serveNews);
		http.createContext("/social/checkin", this::checkin);
		http.createContext("/social/json_checkname", e -> answer(e, accounts.containsKey(param(e, "name")) ? refusal("ret", "This name is taken.") : "{\"ret\":1}"));
		http.createContext("/social/json_register", e -> answer(e, accounts.putIfAbsent(param(e, "name"), param(e, "password")) == null ? session("ret") : refusal("ret", "This name is taken.")));
		http.createContext("/social/json_login", e -> answer(e, param(e, "password").equals(accounts.get(param(e, "name"))) ? session("ret") : refusal("ret", "Wrong name or password.")));
		http.createContext("/social/json_purchase", e -> answer(e, purchaseReport(param(e, "orderid"), param(e, "items"))));
		http.createContext("/social/json_fblogin", e -> answer(e, param(e, "token").length() > 0 ? session("status") : refusal("status", "No token.")));
		http.start();
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		Thread acceptor = new Thread(this::acceptLoop, "social-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public String httpUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	private void serveNews(HttpExchange exchange) throws IOException {
		asked.add(exchange.getRequestURI().toString());
		List<String> items = news.get(UpdateServer.query(exchange.getRequestURI(), "uid"));
		int count = items == null ? 0 : items.size();
		StringBuilder body = new StringBuilder("[{\"newslen\":" + count + "}");
		for (int i = 0; i < count; i++) {
			body.append(',').append(items.get(i));
		}
		respond(exchange, body.append(']').toString().getBytes("UTF-8"));
	}

	/** Records a check-in and answers with the count for its identifier; none without one. */
	private void checkin(HttpExchange exchange) throws IOException {
		asked.add(exchange.getRequestURI().toString());
		String identifier = param(exchange, "identifier");
		if (identifier.length() > 0) {
			checkins.add(identifier);
		}
		int count = Collections.frequency(checkins, identifier);
		respond(exchange, identifier.length() > 0 ? ("{\"ret\":1,\"checkins\":" + count + "}").getBytes("UTF-8") : null);
	}

	private int lastUid = 1000;

	private String session(String statusKey) {
		int uid = ++lastUid;
		return "{\"" + statusKey + "\":1,\"uid\":" + uid + ",\"token\":\"token" + uid + "\",\"session_key\":\"key" + uid + "\"}";
	}

	private String purchaseReport(String orderId, String items) {
		StringBuilder known = new StringBuilder();
		for (String item : items.split(",")) {
			String payment = payments.get(item);
			if (payment != null) {
				// substring(1) drops the payment's opening brace so that orderId is spliced in
				// first, e.g. {"a":1} with order o1 becomes {"orderId":"o1","a":1}.
				known.append(known.length() > 0 ? "," : "").append("{\"orderId\":\"").append(orderId).append("\",").append(payment.substring(1));
			}
		}
		return known.length() == 0 ? "{\"status\":-1,\"error\":\"Unknown payment.\"}" : "{\"status\":1,\"payments\":[" + known + "]}";
	}

	private static String refusal(String statusKey, String message) {
		return "{\"" + statusKey + "\":-1,\"msg\":\"" + message + "\"}";
	}

	private String param(HttpExchange exchange, String name) {
		String value = UpdateServer.query(exchange.getRequestURI(), name);
		return value == null ? "" : value;
	}

	private void answer(HttpExchange exchange, String json) throws IOException {
		asked.add(exchange.getRequestURI().toString());
		respond(exchange, json.getBytes("UTF-8"));
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		asked.add(exchange.getRequestURI().toString());
		respond(exchange, files.get(exchange.getRequestURI().getPath()));
	}

	private static void respond(HttpExchange exchange, byte[] body) throws IOException {
		// A null body gives 404 with no content. An empty body gives 200 with length -1, which
		// HttpServer sends as no body.
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (body != null) out.write(body);
		out.close();
	}

	private void acceptLoop() {
		try {
			while (true) {
				final Socket client = server.accept();
				synchronized (this) {
					clients.add(client);
					notifyAll();
				}
				Thread reader = new Thread(() -> readLoop(client), "social-server-client");
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void readLoop(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				Vector command = (Vector) LocalStore.deserialize(frame);
				synchronized (this) {
					received.add(command);
					notifyAll();
				}
			}
		} catch (IOException e) {
			// client gone
		}
	}

	/** Sends [id, params...] to every connected client; a client that has gone is dropped. */
	public synchronized void send(int id, Object... params) throws IOException {
		Vector command = new Vector();
		command.add(id);
		command.addAll(Arrays.asList(params));
		byte[] frame = LocalStore.serialize(command);
		for (Iterator<Socket> it = clients.iterator(); it.hasNext();) {
			try {
				DataOutputStream out = new DataOutputStream(it.next().getOutputStream());
				out.writeInt(frame.length);
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				it.remove();
			}
		}
	}

	/** Waits up to ten seconds for a client. */
	public synchronized boolean awaitClient() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (clients.isEmpty() && System.currentTimeMillis() < end) {
			wait(100);
		}
		return !clients.isEmpty();
	}

	/** Drops every client connection, as a network failure would. */
	public synchronized void dropClients() throws IOException {
		for (Socket client : clients) {
			client.close();
		}
		clients.clear();
	}

	public void stop() throws IOException {
		dropClients();
		server.close();
		http.stop(0);
	}
}
