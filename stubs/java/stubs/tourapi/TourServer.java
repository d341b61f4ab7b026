/*
 * Stand-in for the tour web API (NetworkConnect.host): a small working HTTP server on a loopback port.
 * Every answer is computed from the data files under stubs/resources/tourapi and from the request;
 * registered users live in memory. Each area's routes are in their own class (TourApi, AccountApi,
 * QuizApi, GuideApi), registered in start().
 * Run alone: java -cp target/classes stubs.tourapi.TourServer [port]
 */
package stubs.tourapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class TourServer {

	/** One route: answers requests whose path starts with its prefix. */
	public interface Route {
		Answer answer(Request request) throws Exception;
	}

	public static final class Request {
		public String method;
		/** Path without the query, "//" folded to "/", e.g. "/api/TourData/3". */
		public String path;
		/** Decoded query values. */
		public Map<String, String> query = new LinkedHashMap<String, String>();
		public byte[] body;
		/** The request headers (e.g. "Range" for a resumed download). */
		public com.sun.net.httpserver.Headers headers;
		/** This server's address, ending with "/": the start of every URL it hands out. */
		public String base;

		public String get(String name) {
			return query.get(name);
		}

		public int getInt(String name, int def) {
			String v = query.get(name);
			try {
				return v == null ? def : Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public double getDouble(String name, double def) {
			String v = query.get(name);
			try {
				return v == null ? def : Double.parseDouble(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static final class Answer {
		public final int status;
		public final String type;
		public final byte[] body;

		public Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Answer json(Object value) {
			return new Answer(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
		}

		public static Answer text(int status, String text) {
			return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Answer bytes(String type, byte[] body) {
			return new Answer(200, type, body);
		}
	}

	public static final Gson GSON = new Gson();

	private final HttpServer server;
	private final List<String> prefixes = new ArrayList<String>();
	private final List<Route> routes = new ArrayList<Route>();

	private TourServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
	}

	/** Starts a server on 127.0.0.1 (port 0: a free one) with every area's routes. */
	public static TourServer start(int port) throws IOException {
		TourServer s = new TourServer(port);
		TourApi.register(s);
		AccountApi.register(s);
		QuizApi.register(s);
		GuideApi.register(s);
		s.server.start();
		return s;
	}

	/** Adds a route; the longest matching prefix wins (case-insensitive). */
	public void route(String prefix, Route route) {
		prefixes.add(prefix.toLowerCase());
		routes.add(route);
	}

	/** "http://127.0.0.1:PORT/" */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Reads a data file under stubs/resources/tourapi as a list of the given type. */
	public static <T> List<T> load(String file, Class<T> type) {
		Type listType = TypeToken.getParameterized(List.class, type).getType();
		try (InputStream in = resource(file)) {
			return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), listType);
		} catch (IOException e) {
			throw new IllegalStateException(file, e);
		}
	}

	public static InputStream resource(String file) throws IOException {
		InputStream in = TourServer.class.getResourceAsStream("/tourapi/" + file);
		if (in == null) {
			throw new IOException("no data file " + file);
		}
		return in;
	}

	private void handle(HttpExchange ex) throws IOException {
		Answer answer;
		try {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			// "//api/Key" parses as authority "api" + path "/Key": put the authority back before folding
			String authority = ex.getRequestURI().getRawAuthority();
			r.path = ((authority == null ? "" : "/" + authority) + ex.getRequestURI().getRawPath()).replaceAll("/+", "/");
			r.path = URLDecoder.decode(r.path, "UTF-8");
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				for (String pair : q.split("&")) {
					int eq = pair.indexOf('=');
					String k = eq < 0 ? pair : pair.substring(0, eq);
					String v = eq < 0 ? "" : pair.substring(eq + 1);
					r.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				}
			}
			r.body = readAll(ex.getRequestBody());
			r.headers = ex.getRequestHeaders();
			r.base = url();
			Route best = null;
			int bestLength = -1;
			String lower = r.path.toLowerCase();
			for (int i = 0; i < prefixes.size(); i++) {
				String p = prefixes.get(i);
				if (lower.startsWith(p) && p.length() > bestLength) {
					best = routes.get(i);
					bestLength = p.length();
				}
			}
			answer = best == null ? Answer.text(404, "no such path") : best.answer(r);
		} catch (Exception e) {
			answer = Answer.text(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", answer.type);
		ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer.body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		TourServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("tour API stand-in at " + s.url());
	}
}
