/*
 * Both contexts can sit on another server's HttpServer; only the no-argument constructor starts
 * one of its own. compare reads versions numerically by dot-separated parts and pads the shorter
 * one with zeros, so 1.10 is newer than 1.9, and 1.0 equals 1.
 */
package com.melronia.ggnes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement of the maker's update server, on 127.0.0.1. It answers
 * social/json_get_app_update_url with the download URL only when it holds a newer version than the
 * one asked about, and serves that file, honouring "Range: bytes=N-" with 206 unless told not to.
 */
public class UpdateServer {
	public final HttpServer http;
	public String version;
	public byte[] file;
	public boolean rangeSupported = true;
	public final List<String> ranges = new ArrayList<String>();

	public UpdateServer() throws IOException {
		this(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		http.start();
	}

	/** On a server of another stand-in, so that both answer under one base URL. */
	public UpdateServer(HttpServer shared) {
		http = shared;
		http.createContext("/social/json_get_app_update_url", exchange -> answerUpdateUrl(exchange));
		http.createContext("/update.apk", exchange -> serveFile(exchange));
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void answerUpdateUrl(HttpExchange exchange) throws IOException {
		String asked = query(exchange.getRequestURI(), "v");
		boolean newer = version != null && file != null && asked != null && compare(version, asked) > 0;
		send(exchange, 200, newer ? (baseUrl() + "update.apk").getBytes("UTF-8") : new byte[0], 0);
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		ranges.add(range);
		if (range != null && rangeSupported && range.startsWith("bytes=")) {
			// Only the start offset is read: "bytes=100-" gives from = 100, and any end after the
			// dash is ignored.
			int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
			send(exchange, 206, file, from);
		} else {
			send(exchange, 200, file, 0);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body, int from) throws IOException {
		int length = body.length - from;
		exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
		OutputStream os = exchange.getResponseBody();
		os.write(body, from, length);
		os.close();
	}

	public static String query(URI uri, String name) {
		String q = uri.getRawQuery();
		if (q == null) return null;
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return java.net.URLDecoder.decode(pair.substring(eq + 1));
			}
		}
		return null;
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}
}
