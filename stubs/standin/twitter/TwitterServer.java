/*
 * Stand-in for Twitter's web API as twitter4j (served) calls it for the app's share: the OAuth 1.0a
 * request token, the sign-in page, the access token, and statuses/update(_with_media).json. A plain
 * HTTP server on 127.0.0.1; twitter4j is pointed at it through its own system properties
 * (pointTwitter4j). Tokens are issued and checked for real (signatures are not checked); posted
 * statuses, with their picture, are kept for getStatuses. The sign-in page approves for the user a
 * caller set with signIn, or answers 401 when nobody is signed in.
 */
package standin.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves the OAuth 1.0a handshake and status updates from one loopback context, where handle picks
 * the step by path while holding the object lock. A request token from /oauth/request_token is
 * approved on the authorize or authenticate page only while signIn has set a user; that step
 * records a verifier and the user in requestTokens. /oauth/access_token trades that token and
 * verifier once for an access token mapped to the user, and update requests carrying it are
 * appended to statuses. start must run before pointTwitter4j, which reads the bound port.
 */
public class TwitterServer {
	/** One posted status: who posted it, its text and the picture bytes (null without one). */
	public static class Status {
		public final long id;
		public final String screenName, text;
		public final byte[] media;

		Status(long id, String screenName, String text, byte[] media) {
			this.id = id;
			this.screenName = screenName;
			this.text = text;
			this.media = media;
		}
	}

	private HttpServer server;
	private String signedIn;
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>(); // token -> secret, callback, verifier, user
	private final Map<String, String> accessTokens = new HashMap<String, String>(); // token -> screen name
	private final List<Status> statuses = new ArrayList<Status>();

	/** Starts on 127.0.0.1 (port 0 = a free one) and returns the bound port. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Sets twitter4j's own address settings (system properties) to this server; call before twitter4j loads. */
	public void pointTwitter4j() {
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
	}

	/** The user who is signed in on the sign-in page (null: nobody). */
	public synchronized void signIn(String screenName) {
		signedIn = screenName;
	}

	public synchronized List<Status> getStatuses() {
		return new ArrayList<Status>(statuses);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = read(ex.getRequestBody());
		String path = ex.getRequestURI().getPath();
		Map<String, String> oauth = oauthParams(ex.getRequestHeaders().getFirst("Authorization"));
		if (path.startsWith("/oauth/"))
			oauth.putAll(form(new String(body, StandardCharsets.UTF_8)));
		int code = 200;
		String type = "application/x-www-form-urlencoded", out;
		synchronized (this) {
			if (path.equals("/oauth/request_token")) {
				String token = id(), secret = id();
				requestTokens.put(token, new String[] { secret, oauth.get("oauth_callback"), null, null });
				out = "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true";
			} else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
				String token = form(ex.getRequestURI().getRawQuery()).get("oauth_token");
				String[] rt = requestTokens.get(token);
				if (rt == null || signedIn == null) {
					code = 401;
					out = "sign in to continue";
				} else {
					rt[2] = id();
					rt[3] = signedIn;
					ex.getResponseHeaders().set("Location", rt[1] + (rt[1].contains("?") ? "&" : "?") + "oauth_token=" + token
							+ "&oauth_verifier=" + rt[2]);
					code = 302;
					out = "";
				}
			} else if (path.equals("/oauth/access_token")) {
				String[] rt = requestTokens.get(oauth.get("oauth_token"));
				// Request tokens here never expire and stay in the map until exchanged, whereas
				// Twitter's expire after a short time.
				if (rt == null || rt[2] == null || !rt[2].equals(oauth.get("oauth_verifier"))) {
					code = 401;
					out = "invalid request token or verifier";
				} else {
					requestTokens.remove(oauth.get("oauth_token"));
					String token = Math.abs(rt[3].hashCode()) + "-" + id(), secret = id();
					accessTokens.put(token, rt[3]);
					out = "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + Math.abs(rt[3].hashCode())
							+ "&screen_name=" + rt[3];
				}
			} else if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
				String user = accessTokens.get(oauth.get("oauth_token"));
				type = "application/json;charset=utf-8";
				Map<String, byte[]> parts = parts(ex.getRequestHeaders().getFirst("Content-Type"), body);
				if (user == null) {
					code = 401;
					out = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";
				} else if (parts.get("status") == null) {
					code = 403;
					out = "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}";
				} else {
					String text = new String(parts.get("status"), StandardCharsets.UTF_8);
					// Ids here count up from 1, and a repeated or over-length text is stored like
					// any other, where Twitter refuses a duplicate status or one past its length
					// limit.
					Status s = new Status(statuses.size() + 1, user, text, parts.get("media[]"));
					statuses.add(s);
					String date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
					out = "{\"id\":" + s.id + ",\"id_str\":\"" + s.id + "\",\"created_at\":\"" + date + "\",\"text\":\""
							+ text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\",\"user\":{\"id\":"
							+ Math.abs(user.hashCode()) + ",\"screen_name\":\"" + user + "\",\"name\":\"" + user
							+ "\",\"created_at\":\"" + date + "\"}}";
				}
			} else {
				code = 404;
				out = "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}";
			}
		}
		byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// the OAuth header: OAuth k1="v1", k2="v2" (percent-encoded values)
	private static Map<String, String> oauthParams(String header) {
		Map<String, String> m = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth "))
			for (String p : header.substring(6).split(",")) {
				int i = p.indexOf('=');
				if (i > 0)
					m.put(p.substring(0, i).trim(), URLDecoder.decode(p.substring(i + 1).trim().replace("\"", ""), StandardCharsets.UTF_8));
			}
		return m;
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	// the request's fields by name: a urlencoded form, or the parts of a multipart/form-data body
	private static Map<String, byte[]> parts(String contentType, byte[] body) {
		Map<String, byte[]> m = new HashMap<String, byte[]>();
		if (contentType == null || !contentType.startsWith("multipart/form-data")) {
			for (Map.Entry<String, String> e : form(new String(body, StandardCharsets.UTF_8)).entrySet())
				m.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
			return m;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head)
				continue;
			String field = part.substring(name + 6, part.indexOf('"', name + 6));
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			m.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return m;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}
}
