/*
 * Stand-in for MyFitnessPal's client JSON API as the app's MyfitnesspalModel posts to it: a plain HTTP
 * server on 127.0.0.1 (the app reaches it through the myfitnesspal.api.url setting). A post with an
 * access token is kept as a diary entry (getEntries) and answered with the entry's number; one without
 * a token is refused with 401.
 */
package standin.myfitnesspal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MfpApiServer {
	private final List<JsonObject> entries = new ArrayList<JsonObject>();
	private HttpServer server;

	/** Binds to 127.0.0.1 (port 0: a free one) and returns the port. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/client_api/json/1.1.1", this::post);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		server.stop(0);
	}

	public synchronized List<JsonObject> getEntries() {
		return new ArrayList<JsonObject>(entries);
	}

	private void post(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		JsonObject entry = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject answer = new JsonObject();
		int code = 200;
		synchronized (this) {
			if (!entry.has("access_token") || entry.get("access_token").getAsString().isEmpty()) {
				code = 401;
				answer.addProperty("error", "invalid_token");
			} else {
				entries.add(entry);
				answer.addProperty("entry", entries.size());
			}
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
