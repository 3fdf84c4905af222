/*
 * Stand-in for the scale vendor's "datacenter" cloud, which the app reaches through
 * A2NetworkService/Volley (paths in sdk/network/url/A2NetworkUrl). A plain HTTP server on
 * 127.0.0.1 that keeps accounts, families, members, devices and records for real (in memory, or in
 * a JSON file when one is given) and answers with the shapes the app's model classes and
 * ResponseObjFactory read. Result codes are in the JSON "responseCode" (NConstants): 200 ok,
 * 401 not logged in, 402 wrong password, 420 missing parameter, 421 user name taken, 422 member
 * name taken, 424 unknown account, 425 unknown member, 426 unknown serial number, 428 unknown id.
 * The app is pointed at it with -Ddatacenter.base.url=<base URL printed by main>.
 */
package standin.datacenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves each request through handle, which reads the query, JSON body and DCSESSION cookie, then
 * under the server's lock either logs in or passes the last path segment to dispatch, saving the
 * state after each call that does not throw. Operations in dispatch's first switch need no
 * session; the rest answer 401 unless the session's family account exists. Every stored change
 * takes the next value of the shared counter st.seq, and downloads return the records numbered
 * above the client's ts, in that order. An exception becomes code 500 with its text, and the HTTP
 * status is 200 either way.
 */
public class DatacenterServer {
	static final String[] RECORDS = { "weightDatas", "bloodPressureDatas", "heightDatas", "walkingDatas" };
	static final String[] RECORD_TS = { "weight_ts", "bp_ts", "height_ts", "walking_ts" };

	/** One stored object: the family it belongs to, its change number and its JSON. */
	static class Rec {
		String family;
		long seq;
		JsonObject json;
	}

	/** Everything the server keeps; written to the data file as it is. */
	static class State {
		long seq;
		Map<String, Rec> accounts = new LinkedHashMap<String, Rec>();
		Map<String, Map<String, Rec>> kinds = new HashMap<String, Map<String, Rec>>();
		Map<String, JsonObject> networkDevices = new LinkedHashMap<String, JsonObject>();
		JsonObject androidVersion;
	}

	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final File dataFile;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Integer> pairingChecks = new HashMap<String, Integer>();
	private State st = new State();
	private HttpServer server;

	public DatacenterServer() {
		this(null);
	}

	public DatacenterServer(File dataFile) {
		this.dataFile = dataFile;
		try {
			if (dataFile != null && dataFile.exists())
				st = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), State.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts on 127.0.0.1 (port 0 = a free one) and returns the bound port. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/datacenter/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A network scale registered at the factory: getDevice finds it by its serial number. */
	public synchronized void addNetworkDevice(String serial, String productTypeCode, String modelNum, int maxUserQuantity) {
		JsonObject d = new JsonObject();
		d.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
		d.addProperty("sn", serial);
		d.addProperty("productTypeCode", productTypeCode);
		d.addProperty("modelNum", modelNum);
		d.addProperty("deviceName", modelNum);
		d.addProperty("maxUserQuantity", maxUserQuantity);
		d.addProperty("password", 1000 + new Random().nextInt(9000));
		d.addProperty("description", "");
		d.addProperty("paired", false);
		st.networkDevices.put(serial, d);
		save();
	}

	/** How many times the app has asked whether the scale with this serial is paired. */
	public synchronized int pairingChecks(String serial) {
		Integer n = pairingChecks.get(serial);
		return n == null ? 0 : n;
	}

	/** The scale reports that the user confirmed pairing on it. */
	public synchronized void setDevicePaired(String serial, boolean paired) {
		st.networkDevices.get(serial).addProperty("paired", paired);
		save();
	}

	public synchronized void setLatestAndroidVersion(String version, String downloadUrl) {
		JsonObject v = new JsonObject();
		v.addProperty("version", version);
		v.addProperty("downloadUrl", downloadUrl);
		st.androidVersion = v;
		save();
	}

	/** Every log-in session ends, as when the server restarts: the next call answers 401. */
	public synchronized void dropSessions() {
		sessions.clear();
	}

	/** A health news item the editors publish: every account's news download gets it. */
	public synchronized void addHealthNews(String title, String url, String category) {
		JsonObject n = new JsonObject();
		n.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		n.addProperty("newsCategory", category);
		n.addProperty("newsType", 1);
		n.addProperty("newsTitle", title);
		n.addProperty("newsUrl", url);
		put("healthNews", "", n);
		save();
	}

	private void handle(HttpExchange ex) throws IOException {
		JsonObject out;
		String cookie = null;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String body = read(ex.getRequestBody());
			JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
			String sid = sessionId(ex);
			synchronized (this) {
				String family = sid == null ? null : sessions.get(sid);
				String op = path.substring(path.lastIndexOf('/') + 1);
				if (op.equals("login")) {
					out = login(q);
					if (code(out) == 200) {
						cookie = UUID.randomUUID().toString();
						sessions.put(cookie, out.getAsJsonObject("familyAccount").get("id").getAsString());
					}
				} else {
					if (op.equals("logout") && sid != null)
						sessions.remove(sid);
					out = dispatch(op, q, in, family);
				}
				save();
			}
		} catch (Exception e) {
			out = result(500);
			out.addProperty("responseMessage", String.valueOf(e));
		}
		byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		if (cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", "DCSESSION=" + cookie + "; Path=/");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private JsonObject dispatch(String op, Map<String, String> q, JsonObject in, String family) {
		switch (op) {
		case "existUsername":
			return result(account(q.get("username")) != null ? 421 : 200);
		case "signup":
			return signup(in);
		case "forgetPassword":
			return result(account(q.get("username")) != null ? 200 : 424);
		case "logout":
			return result(200);
		case "initHealthNews":
		case "updateHealthNews":
			JsonObject news = result(200);
			news.add("healthNews", changed("healthNews", null, lng(q.get("ts"), 0), true));
			news.addProperty("ts", String.valueOf(st.seq));
			return news;
		case "getDevice":
		case "checkDevicePairingStatus":
			if (op.equals("checkDevicePairingStatus"))
				pairingChecks.put(q.get("deviceSn"), pairingChecks(q.get("deviceSn")) + 1);
			JsonObject nd = st.networkDevices.get(q.get("deviceSn"));
			if (nd == null)
				return result(426);
			JsonObject r = result(200);
			r.addProperty("pairing", String.valueOf(nd.get("paired").getAsBoolean()));
			if (op.equals("getDevice"))
				r.add("device", networkDevice(nd));
			return r;
		case "getLatestAndroidVersion":
			JsonObject v = result(200);
			if (st.androidVersion != null)
				v.add("androidVersion", st.androidVersion);
			return v;
		}
		if (family == null || !st.accounts.containsKey(family))
			return result(401);
		switch (op) {
		case "updateAccount":
			return updateAccount(family, in);
		case "saveMember":
			return saveMember(family, in);
		case "deleteMember":
			return delete(family, "members", q.get("memberId"), 425);
		case "initDownload":
			return initDownload(family, q);
		case "updateDownload":
			return updateDownload(family, lng(q.get("ts"), 0));
		case "upload":
			return upload(family, in);
		case "saveDevice":
			Rec held = kind("devices").get(s(in, "id"));
			if (held != null && !held.family.equals(family) && held.json.get("deleted").getAsInt() == 0) {
				// bound by another family now: the family that had it gets its copy as a binding conflict (2)
				Rec lost = new Rec();
				lost.family = held.family;
				lost.seq = ++st.seq;
				lost.json = held.json.deepCopy();
				lost.json.addProperty("deleted", 2);
				kind("devices").put(s(in, "id") + "@" + held.family, lost);
			}
			put("devices", family, in);
			return result(200);
		case "deleteDevice":
			for (Rec d : kind("devices").values())
				if (family.equals(d.family) && q.get("deviceSn").equals(s(d.json, "sn")) && d.json.get("deleted").getAsInt() == 0)
					return delete(family, "devices", s(d.json, "id"), 426);
			return result(426);
		case "saveWeightData":
			put("weightDatas", family, in);
			return result(200);
		case "saveBloodPressure":
			put("bloodPressureDatas", family, in);
			return result(200);
		case "saveHeightData":
			put("heightDatas", family, in);
			return result(200);
		case "saveWalkingData":
			put("walkingDatas", family, in);
			return result(200);
		case "deleteWeightData":
			return delete(family, "weightDatas", q.get("id"), 428);
		case "deleteBloodPressureData":
			return delete(family, "bloodPressureDatas", q.get("id"), 428);
		case "deleteHeightData":
			return delete(family, "heightDatas", q.get("id"), 428);
		case "deleteWalkingData":
			return delete(family, "walkingDatas", q.get("id"), 428);
		default:
			return result(428);
		}
	}

	private JsonObject login(Map<String, String> q) {
		Rec acc = account(q.get("username"));
		if (acc == null)
			return result(424);
		if (!s(acc.json, "password").equals(q.get("password")))
			return result(402);
		JsonObject r = result(200);
		r.add("familyAccount", acc.json);
		return r;
	}

	private JsonObject signup(JsonObject in) {
		JsonObject acc = in.getAsJsonObject("account");
		JsonObject member = in.getAsJsonObject("member");
		if (acc == null || member == null || s(acc, "username").isEmpty() || s(acc, "password").isEmpty())
			return result(420);
		if (account(s(acc, "username")) != null)
			return result(421);
		if (s(acc, "id").isEmpty())
			acc.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
		Rec a = new Rec();
		a.family = s(acc, "id");
		a.seq = ++st.seq;
		a.json = acc;
		st.accounts.put(a.family, a);
		return saveMember(a.family, member);
	}

	private JsonObject updateAccount(String family, JsonObject in) {
		Rec acc = st.accounts.get(family);
		Rec other = account(s(in, "username"));
		if (other != null && other != acc)
			return result(421);
		for (Map.Entry<String, JsonElement> e : in.entrySet())
			if (!e.getKey().equals("id"))
				acc.json.add(e.getKey(), e.getValue());
		acc.seq = ++st.seq;
		return result(200);
	}

	private JsonObject saveMember(String family, JsonObject m) {
		for (Rec r : kind("members").values())
			if (family.equals(r.family) && !s(r.json, "id").equals(s(m, "id")) && r.json.get("deleted").getAsInt() == 0
					&& s(r.json, "name").equalsIgnoreCase(s(m, "name")))
				return result(422);
		// the member form of the answers: item switches are booleans except the sleep item
		for (Map.Entry<String, JsonElement> e : new ArrayList<Map.Entry<String, JsonElement>>(m.entrySet()))
			if (e.getKey().startsWith("enable") && e.getKey().endsWith("Item") && !e.getKey().equals("enableSleepItem")
					&& e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber())
				m.addProperty(e.getKey(), e.getValue().getAsInt() != 0);
		m.remove("pictureBytes");
		put("members", family, m);
		return result(200);
	}

	private JsonObject initDownload(String family, Map<String, String> q) {
		JsonObject r = result(200);
		r.add("familyAccount", st.accounts.get(family).json);
		r.add("members", changed("members", family, 0, false));
		r.add("devices", changed("devices", family, 0, false));
		r.add("bmiDatas", changed("bmiDatas", family, 0, false));
		r.add("healthAdvices", changed("healthAdvices", family, 0, false));
		int count = (int) lng(q.get("count"), 200);
		for (int i = 0; i < RECORDS.length; i++) {
			String from = q.get(RECORD_TS[i]);
			JsonArray page = new JsonArray();
			String next = "-1";
			if (from != null && !"-1".equals(from)) {
				long after = lng(from, 0);
				for (Rec rec : sorted(RECORDS[i], family, after)) {
					if (page.size() == count) {
						next = String.valueOf(after);
						break;
					}
					after = rec.seq;
					if (rec.json.get("deleted") == null || rec.json.get("deleted").getAsInt() == 0)
						page.add(rec.json);
				}
			}
			r.add(RECORDS[i], page);
			r.addProperty(RECORD_TS[i], next);
		}
		r.addProperty("ts", String.valueOf(st.seq));
		return r;
	}

	private JsonObject updateDownload(String family, long ts) {
		JsonObject r = result(200);
		Rec acc = st.accounts.get(family);
		if (acc.seq > ts)
			r.add("familyAccount", acc.json);
		for (String k : new String[] { "members", "devices", "bmiDatas", "healthAdvices", "weightDatas",
				"bloodPressureDatas", "heightDatas", "walkingDatas" })
			r.add(k, changed(k, family, ts, true));
		r.addProperty("ts", String.valueOf(st.seq));
		return r;
	}

	private JsonObject upload(String family, JsonObject in) {
		JsonObject acc = in.getAsJsonObject("familyAccount");
		if (acc != null && family.equals(s(acc, "id")) && code(updateAccount(family, acc)) != 200)
			return result(421);
		for (String k : new String[] { "members", "devices", "bmiDatas", "weightDatas", "bloodPressureDatas",
				"heightDatas", "walkingDatas" }) {
			JsonArray arr = in.getAsJsonArray(k);
			if (arr != null)
				for (JsonElement e : arr)
					if (k.equals("members"))
						saveMember(family, e.getAsJsonObject());
					else
						put(k, family, e.getAsJsonObject());
		}
		return result(200);
	}

	// the device as the family gets it, with one free user slot per user number
	private JsonObject networkDevice(JsonObject nd) {
		JsonObject d = nd.deepCopy();
		d.remove("paired");
		d.addProperty("deleted", 0);
		d.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
		JsonArray users = new JsonArray();
		for (int i = 1; i <= d.get("maxUserQuantity").getAsInt(); i++) {
			JsonObject u = new JsonObject();
			u.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
			u.addProperty("deviceId", s(d, "id"));
			u.addProperty("deviceSn", s(d, "sn"));
			u.addProperty("memberId", "");
			u.addProperty("userNo", i);
			u.addProperty("deleted", 0);
			users.add(u);
		}
		d.add("deviceUsers", users);
		return d;
	}

	private void put(String kind, String family, JsonObject json) {
		if (s(json, "id").isEmpty())
			json.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
		if (json.has("familyAccountId"))
			json.addProperty("familyAccountId", family);
		if (!json.has("deleted"))
			json.addProperty("deleted", 0);
		Rec r = kind(kind).get(s(json, "id"));
		if (r != null && !family.equals(r.family) && !kind.equals("devices"))
			throw new IllegalArgumentException("id of another family: " + s(json, "id"));
		if (r == null)
			r = new Rec();
		r.family = family;
		r.seq = ++st.seq;
		r.json = json;
		kind(kind).put(s(json, "id"), r);
	}

	private JsonObject delete(String family, String kind, String id, int notFound) {
		Rec r = id == null ? null : kind(kind).get(id);
		if (r == null || !family.equals(r.family))
			return result(notFound);
		r.json.addProperty("deleted", 1);
		r.seq = ++st.seq;
		return result(200);
	}

	private JsonArray changed(String kind, String family, long after, boolean withDeleted) {
		JsonArray arr = new JsonArray();
		for (Rec r : sorted(kind, family, after))
			if (withDeleted || r.json.get("deleted") == null || r.json.get("deleted").getAsInt() == 0)
				arr.add(r.json);
		return arr;
	}

	private List<Rec> sorted(String kind, String family, long after) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec r : kind(kind).values())
			if ((family == null || family.equals(r.family)) && r.seq > after)
				list.add(r);
		list.sort((a, b) -> Long.compare(a.seq, b.seq));
		return list;
	}

	private Map<String, Rec> kind(String kind) {
		return st.kinds.computeIfAbsent(kind, k -> new LinkedHashMap<String, Rec>());
	}

	private Rec account(String username) {
		for (Rec r : st.accounts.values())
			if (username != null && s(r.json, "username").equalsIgnoreCase(username))
				return r;
		return null;
	}

	private void save() {
		if (dataFile == null)
			return;
		try {
			Files.write(dataFile.toPath(), gson.toJson(st).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject result(int code) {
		JsonObject r = new JsonObject();
		r.addProperty("responseCode", code);
		return r;
	}

	private static int code(JsonObject r) {
		return r.get("responseCode").getAsInt();
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static long lng(String v, long dflt) {
		try {
			return Long.parseLong(v);
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String sessionId(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null)
			for (String line : cookies)
				for (String c : line.split(";"))
					if (c.trim().startsWith("DCSESSION="))
						return c.trim().substring("DCSESSION=".length());
		return null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	/** args: [port [data file]]; prints the base URL for -Ddatacenter.base.url. */
	public static void main(String[] args) throws IOException {
		DatacenterServer s = new DatacenterServer(args.length > 1 ? new File(args[1]) : null);
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}
}
