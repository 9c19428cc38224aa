/*
 * Requests run on a cached thread pool, so one request can be handled while another is still in
 * progress. A path in cutOff declares length 0 (chunked), writes half its bytes and throws, so the
 * exchange ends unfinished.
 */
package unnamed;

import com.melronia.ggnes.UpdateServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server (an ad service, not rebuilt), on 127.0.0.1: it serves the images it
 * was given, answers /credit with the credit points and /offer?index=N with the offer points it
 * was given, and records the data the receiver sends to /receiver. A path in cutOff sends half of
 * its file and hangs up.
 */
public class AdServer {
	public final HttpServer http;
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final List<String> cutOff = new CopyOnWriteArrayList<String>();
	public final List<String> asked = new CopyOnWriteArrayList<String>();
	public final List<String> received = new CopyOnWriteArrayList<String>();
	public final Map<String, String> offers = new ConcurrentHashMap<String, String>();
	public volatile String credit = "";

	public AdServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		asked.add(path);
		byte[] body;
		if (path.equals("/credit")) {
			body = credit.getBytes("UTF-8");
		} else if (path.equals("/offer")) {
			String points = offers.get(String.valueOf(UpdateServer.query(exchange.getRequestURI(), "index")));
			body = points == null ? null : points.getBytes("UTF-8");
		} else if (path.equals("/receiver")) {
			received.add(UpdateServer.query(exchange.getRequestURI(), "data"));
			body = new byte[0];
		} else {
			body = files.get(path);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		boolean cut = cutOff.contains(path);
		exchange.sendResponseHeaders(200, cut ? 0 : body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (cut) {
			out.write(body, 0, body.length / 2);
			out.flush();
			throw new IOException("cut off: the connection drops mid-body");
		}
		out.write(body);
		out.close();
	}
}
