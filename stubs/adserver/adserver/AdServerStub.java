/*
 * Stand-in for the offline-ads server (http://adserver.example/offlineads/...): a JDK HttpServer on
 * 127.0.0.1 that the app reaches as an HTTP proxy (http.proxyHost / http.proxyPort), serving the ads,
 * file times and images in stubs/adserver/data and keeping the reports posted to it.
 * Run alone: java stubs/adserver/adserver/AdServerStub.java [port]   (from the project folder)
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServerStub {

	/** Every report posted to report.php, as its JSON text, in arrival order. */
	public final List<String> reports = new CopyOnWriteArrayList<String>();
	/** report.php answers type 1 (accepted) while true, type 0 otherwise. */
	public volatile boolean acceptReports = true;

	private final File data;
	private final HttpServer server;

	public AdServerStub(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	/** Starts the stand-in on a free port over stubs/adserver/data and routes this JVM's HTTP to it. */
	public static AdServerStub startForThisJvm() throws IOException {
		AdServerStub stub = new AdServerStub(new File("stubs/adserver/data"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
		return stub;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new AdServerStub(new File("stubs/adserver/data"), port);
		System.out.println("Offline-ads server stand-in on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// A proxied request carries the absolute URI; only the path matters.
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = readForm(exchange.getRequestBody());
		if (path.equals("/offlineads/mobile/syncads.php")) {
			send(exchange, 200, syncAds(form.get("view_id")));
		} else if (path.equals("/offlineads/gfx/mtime.php")) {
			sendMtime(exchange, new File(data, "gfx/pic" + form.get("AdId")));
		} else if (path.equals("/offlineads/regpic/mtime.php")) {
			sendMtime(exchange, new File(data, "regpic/reg" + form.get("AdId")));
		} else if (path.matches("/offlineads/gfx/pic\\d+")) {
			sendFile(exchange, new File(data, "gfx/" + path.substring(path.lastIndexOf('/') + 1)));
		} else if (path.matches("/offlineads/regpic/reg\\d+")) {
			sendFile(exchange, new File(data, "regpic/" + path.substring(path.lastIndexOf('/') + 1)));
		} else if (path.equals("/offlineads/mobile/report.php") && form.containsKey("report")) {
			String report = form.get("report");
			reports.add(report);
			System.out.println("report: " + report);
			send(exchange, 200, "{\"result\":{\"type\":" + (acceptReports ? 1 : 0) + "}}");
		} else {
			send(exchange, 404, "");
		}
	}

	// Bodies are "a=b&c=d" in iso-8859-1, the values URL-encoded.
	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body.toByteArray(), StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
		}
		return form;
	}

	// data/ads.txt: "view_id AdId Link TypeName RId RLink" a row; # starts a comment.
	private String syncAds(String viewId) throws IOException {
		StringBuilder json = new StringBuilder("{\"ads\":[");
		boolean first = true;
		for (String line : Files.readAllLines(new File(data, "ads.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (line.startsWith("#") || f.length != 6 || !f[0].equals(viewId))
				continue;
			json.append(first ? "" : ",").append("{\"AdId\":").append(Integer.parseInt(f[1]))
					.append(",\"Link\":").append(quote(f[2])).append(",\"TypeName\":").append(quote(f[3]))
					.append(",\"RId\":").append(Integer.parseInt(f[4])).append(",\"RLink\":").append(quote(f[5]))
					.append('}');
			first = false;
		}
		return json.append("]}").toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void sendMtime(HttpExchange exchange, File file) throws IOException {
		if (file.isFile())
			send(exchange, 200, "{\"mtime\":" + file.lastModified() + "}");
		else
			send(exchange, 404, "");
	}

	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		write(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		write(exchange, status, body.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static void write(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
