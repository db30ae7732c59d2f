// Stand-in for the app's servers: its content API, login and registration (backend.example), image host
// (media.example), YouTube thumbnails (img.youtube.com), the stream host's metadata and playlists, Google
// geocoding and directions (maps.googleapis.com) and the Facebook Graph API (graph.facebook.com).
// The app reaches it through the JVM proxy settings (http.proxyHost/http.proxyPort), so every request
// carries an absolute URI and is dispatched on its host and path. Answers come from the data dir (any other
// host/path: the file data/www/<host><path>, e.g. the register page, stream metadata XML, m3u8 playlists)
// and from the request (directions, geocoding, posts).
// Run: java stubs/backend/Backend.java <port> <data dir>; tests: Backend.start(0, dataDir).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers Google directions with one route of straight great-circle legs through origin, waypoints
 * and destination, one step per leg at a fixed 40 km/h, unlike the Directions API, which follows
 * roads and gives turn-by-turn steps. Geocoding searches only the language's place_item.json
 * (English when absent) and gives each result just formatted_address and geometry.location; a
 * latlng lookup returns only the nearest place, however far. The Graph feed stores and lists posts
 * with no access token, unlike Facebook, which rejects such calls; posts live only in memory, and
 * a GET gives at most limit (25 by default) with no paging links.
 */
public class Backend {

	private static final String JSON = "application/json; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final Pattern TABLE = Pattern.compile("/app/(\\w+)/get/(\\w+)");
	private static final Pattern REGISTER = Pattern.compile("/app/(\\w+)/memberregister/?");
	private static final Pattern IMAGE = Pattern.compile("/pub/img/((small/)?[\\w.-]+)");
	private static final Pattern YOUTUBE = Pattern.compile("/vi/([\\w-]+)/0\\.jpg");
	private static final Pattern FEED = Pattern.compile("/(\\w+)/feed");

	private final Path data;
	/** Posts made through POST <owner>/feed, newest first. */
	private final List<Map<String, Object>> posted = new ArrayList<>();

	private Backend(Path data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("backend stand-in on port " + server.getAddress().getPort());
	}

	/** Starts the server on the loopback address; port 0 takes a free port (see getAddress()). */
	public static HttpServer start(int port, Path dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new Backend(dataDir)::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = String.valueOf(uri.getHost()), path = uri.getPath();
			Map<String, String> q = form(uri.getRawQuery());
			if (ex.getRequestMethod().equals("POST"))
				q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
			Matcher m;
			if (path.contains(".."))
				notFound(ex);
			else if (host.equals("backend.example"))
				backend(ex, path, q);
			else if (host.equals("media.example") && (m = IMAGE.matcher(path)).matches())
				file(ex, data.resolve("img").resolve(m.group(1)));
			else if (host.equals("img.youtube.com") && (m = YOUTUBE.matcher(path)).matches())
				file(ex, data.resolve("youtube").resolve(m.group(1) + ".jpg"));
			else if (host.equals("maps.googleapis.com") && path.equals("/maps/api/geocode/json"))
				send(ex, 200, JSON, json(geocode(q)));
			else if (host.equals("maps.googleapis.com") && path.equals("/maps/api/directions/json"))
				send(ex, 200, JSON, json(directions(q)));
			else if (host.equals("graph.facebook.com") && (m = FEED.matcher(path)).matches())
				feed(ex, m.group(1), q);
			else
				file(ex, data.resolve("www").resolve(host + path));
		} catch (Exception e) {
			send(ex, 500, TEXT, String.valueOf(e));
		}
	}

	private void backend(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		Matcher m;
		if (path.equals("/app/memberlogin")) {
			boolean ok = false;
			for (Object user : (List<?>) read(data.resolve("users.json"))) {
				Map<?, ?> u = (Map<?, ?>) user;
				ok |= u.get("login").equals(q.get("login")) && u.get("pass").equals(q.get("pass"));
			}
			send(ex, 200, TEXT, String.valueOf(ok));
		} else if ((m = REGISTER.matcher(path)).matches()) {
			send(ex, 200, JSON, json(obj("register_url", "http://backend.example/app/register.html?lang=" + m.group(1))));
		} else if ((m = TABLE.matcher(path)).matches()) {
			Path f = data.resolve(m.group(1)).resolve(m.group(2) + ".json");
			if (!Files.isRegularFile(f)) {
				notFound(ex);
				return;
			}
			byte[] rows = Files.readAllBytes(f);
			String etag = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(rows));
			send(ex, 200, JSON, etag.equals(q.get("etag")) ? "{\"status\":\"NOT MODIFIED\"}"
					: "{\"status\":\"OK\",\"etag\":\"" + etag + "\",\"expires\":" + (System.currentTimeMillis() + 3600000)
							+ ",\"data\":" + new String(rows, UTF_8).trim() + "}");
		} else {
			file(ex, data.resolve("www").resolve("backend.example" + path));
		}
	}

	/** GET: the owner's posts (posted ones first, then data/facebook/feed.json), at most limit; POST: stores one. */
	private void feed(HttpExchange ex, String owner, Map<String, String> q) throws IOException {
		if (ex.getRequestMethod().equals("POST")) {
			Map<String, Object> post = new LinkedHashMap<>(q);
			post.put("id", owner + "_" + (posted.size() + 1));
			post.put("created_time", String.valueOf(System.currentTimeMillis() / 1000));
			posted.add(0, post);
			send(ex, 200, JSON, json(obj("id", post.get("id"))));
			return;
		}
		List<Object> posts = new ArrayList<>();
		List<Object> all = new ArrayList<>(posted);
		all.addAll((List<?>) read(data.resolve("facebook/feed.json")));
		int limit = Integer.parseInt(q.getOrDefault("limit", "25"));
		for (Object p : all)
			if (posts.size() < limit && String.valueOf(((Map<?, ?>) p).get("id")).startsWith(owner + "_"))
				posts.add(p);
		send(ex, 200, JSON, json(obj("data", posts)));
	}

	/** address=X: places whose address and name hold every word of X; latlng=lat,lng: the nearest place. */
	private Map<String, Object> geocode(Map<String, String> q) throws IOException {
		Path f = data.resolve(q.getOrDefault("language", "en")).resolve("place_item.json");
		List<?> places = (List<?>) read(Files.isRegularFile(f) ? f : data.resolve("en/place_item.json"));
		List<Object> results = new ArrayList<>();
		if (q.containsKey("latlng")) {
			double[] at = latlng(q.get("latlng"));
			places.stream().map(p -> (Map<?, ?>) p)
					.min(Comparator.comparingDouble(p -> distance(at, latlng((String) p.get("latlng")))))
					.ifPresent(p -> results.add(place(p)));
		} else {
			List<String> words = words(q.getOrDefault("address", ""));
			for (Object o : places) {
				Map<?, ?> p = (Map<?, ?>) o;
				if (!words.isEmpty() && words(p.get("address") + " " + p.get("name")).containsAll(words))
					results.add(place(p));
			}
		}
		return obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
	}

	private static List<String> words(String s) {
		return Arrays.stream(s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()).toList();
	}

	private static Map<String, Object> place(Map<?, ?> p) {
		return obj("formatted_address", p.get("address"), "geometry",
				obj("location", location(latlng((String) p.get("latlng")))));
	}

	/** One route of straight legs origin → waypoints → destination, one step per leg. */
	private static Map<String, Object> directions(Map<String, String> q) {
		List<double[]> points = new ArrayList<>();
		points.add(latlng(q.get("origin")));
		if (q.containsKey("waypoints"))
			for (String w : q.get("waypoints").split("\\|"))
				points.add(latlng(w));
		points.add(latlng(q.get("destination")));
		List<Object> legs = new ArrayList<>();
		for (int i = 1; i < points.size(); i++) {
			double[] a = points.get(i - 1), b = points.get(i);
			long meters = Math.round(distance(a, b)), seconds = meters * 9 / 100; // 40 km/h
			Map<String, Object> dist = obj("text", meters >= 1000 ? String.format(Locale.ROOT, "%.1f km", meters / 1000.0)
					: meters + " m", "value", meters);
			Map<String, Object> dur = obj("text", Math.max(1, Math.round(seconds / 60.0)) + " min", "value", seconds);
			Map<String, Object> step = obj("travel_mode", "DRIVING", "start_location", location(a), "end_location",
					location(b), "distance", dist, "duration", dur, "polyline", obj("points", encode(List.of(a, b))),
					"html_instructions", "Head to <b>" + b[0] + "," + b[1] + "</b>");
			legs.add(obj("start_location", location(a), "end_location", location(b), "distance", dist, "duration", dur,
					"steps", List.of(step)));
		}
		return obj("status", "OK", "routes", List.of(obj("legs", legs,
				"overview_polyline", obj("points", encode(points)))));
	}

	/** Google's encoded polyline: deltas of degrees × 1e5, 5-bit chunks + 63. */
	static String encode(List<double[]> points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			for (long v : new long[] { lat - lastLat, lng - lastLng }) {
				v = v < 0 ? ~(v << 1) : v << 1;
				for (; v >= 0x20; v >>= 5)
					sb.append((char) ((0x20 | (v & 0x1f)) + 63));
				sb.append((char) (v + 63));
			}
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	private static double[] latlng(String s) {
		String[] p = s.split(",");
		return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
	}

	private static Map<String, Object> location(double[] p) {
		return obj("lat", p[0], "lng", p[1]);
	}

	/** Great-circle distance in meters. */
	private static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static void file(HttpExchange ex, Path f) throws IOException {
		if (!Files.isRegularFile(f)) {
			notFound(ex);
			return;
		}
		String name = f.getFileName().toString();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".xml") ? "text/xml; charset=utf-8" : name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f));
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, TEXT, "not found");
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** application/x-www-form-urlencoded pairs (query or body). */
	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
				}
		return m;
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Object read(Path f) throws IOException {
		return new JsonReader(Files.readString(f)).value();
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			((Map<?, ?>) o).forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof List) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			((List<?>) o).forEach(v -> j.add(json(v)));
			return j.toString();
		}
		if (o instanceof String) {
			StringBuilder b = new StringBuilder("\"");
			for (char c : ((String) o).toCharArray())
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			return b.append('"').toString();
		}
		return String.valueOf(o);
	}

	/** Minimal JSON reader: objects (LinkedHashMap), arrays (ArrayList), strings, numbers, true/false/null. */
	static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object value() {
			space();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				if (close('}'))
					return m;
				do {
					space();
					String k = string();
					space();
					i++; // ':'
					m.put(k, value());
					space();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				if (close(']'))
					return l;
				do {
					l.add(value());
					space();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"')
				return string();
			int start = i;
			while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String t = s.substring(start, i);
			return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null
					: t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f'
							: c == 'u' ? (char) Integer.parseInt(s.substring(i, i += 4), 16) : c;
				}
				b.append(c);
			}
			return b.toString();
		}

		/** Steps past an opening bracket; true (and past it) when the closing one follows. */
		private boolean close(char end) {
			i++;
			space();
			return s.charAt(i) == end && ++i > 0;
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
