package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the mobile-office server, which is not available here. It serves the client's
 * calls under /beapp/ from its own data file (default stubs/server/data.json, re-read when it
 * changes): users per party with their apps and shortcuts, tree nodes, messages per user and the
 * latest version. Every answer is {"code": "0", "msg": ..., "res": ...}; code "1" is a refusal and
 * code "3" a call without a session. Sessions are kept by the MSESSION cookie. After three wrong
 * passwords for a user, a login must carry the code last drawn for that party (authcode, a PNG of
 * random digits); until then it answers nck "1".
 * Start: StandInServer <port> [data file]
 */
public class StandInServer {
	private static final String[] DIGITS = { "1111110", "0110000", "1101101", "1111001", "0110011", "1011011", "1011111", "1110000", "1111111",
			"1111011" };

	private final HttpServer server;
	private final File dataFile;
	private long dataModified = -1;
	private JSONObject data;
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	private final Map<String, Integer> failures = new HashMap<String, Integer>();
	private final Map<String, String> authCodes = new HashMap<String, String>();
	private final List<Map<String, String>> loginInfos = new ArrayList<Map<String, String>>();
	private final Random random = new Random();

	public StandInServer(int port, File dataFile) throws IOException {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/beapp/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"), null);
			}
		});
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
		server.start();
		System.out.println("stand-in server: http://127.0.0.1:" + server.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized String getAuthCode(String partyId) {
		return authCodes.get(partyId);
	}

	public synchronized List<Map<String, String>> getLoginInfos() {
		return new ArrayList<Map<String, String>>(loginInfos);
	}

	private synchronized void handle(HttpExchange exchange) throws Exception {
		String name = exchange.getRequestURI().getPath().substring("/beapp/".length());
		Map<String, String> params = parseParams(exchange);
		String[] session = sessions.get(getCookie(exchange));
		if (dataFile.lastModified() != dataModified) {
			dataModified = dataFile.lastModified();
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		}
		JSONObject version = data.getJSONObject("version");
		switch (name) {
		case "login":
			login(exchange, params);
			return;
		case "authcode":
			String code = String.format("%04d", random.nextInt(10000));
			authCodes.put(params.get("partyId"), code);
			send(exchange, 200, "image/png", drawCode(code), null);
			return;
		case "version":
			answer(exchange, "0", "", new JSONObject().put("version", version.getString("latest")).put("file", version.getString("file")), null);
			return;
		case "download":
			send(exchange, 200, "application/vnd.android.package-archive", ("stand-in package " + version.getString("latest")).getBytes("UTF-8"), null);
			return;
		}
		if (session == null) {
			answer(exchange, "3", "会话已失效，请重新登录", null, null);
			return;
		}
		switch (name) {
		case "logout":
			sessions.remove(getCookie(exchange));
			answer(exchange, "0", "已注销", null, null);
			break;
		case "logininfo":
			loginInfos.add(params);
			answer(exchange, "0", "", null, null);
			break;
		case "node":
			node(exchange, params);
			break;
		case "message":
			message(exchange, session, params.get("ctime"));
			break;
		default:
			send(exchange, 404, "text/plain", new byte[0], null);
		}
	}

	private void login(HttpExchange exchange, Map<String, String> params) throws Exception {
		String partyId = params.get("partyId");
		String userId = params.get("userId");
		JSONObject party = data.getJSONObject("parties").optJSONObject(String.valueOf(partyId));
		if (party == null) {
			answer(exchange, "1", "会员名不存在", null, null);
			return;
		}
		JSONObject user = party.optJSONObject(String.valueOf(userId));
		if (user == null) {
			answer(exchange, "1", "用户名或密码错误", null, null);
			return;
		}
		String key = partyId + "/" + userId;
		int failed = failures.containsKey(key) ? failures.get(key) : 0;
		String authCode = params.get("authCode");
		if (failed >= 3) {
			if (authCode == null || authCode.equals("")) {
				answer(exchange, "0", "请输入验证码", new JSONObject().put("nck", "1"), null);
				return;
			}
			if (!authCode.equals(authCodes.remove(partyId))) {
				answer(exchange, "1", "验证码错误", null, null);
				return;
			}
		}
		if (!user.getString("password").equals(params.get("password"))) {
			failures.put(key, failed + 1);
			answer(exchange, "1", "用户名或密码错误", null, null);
			return;
		}
		failures.remove(key);
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, new String[] { partyId, userId });
		JSONObject res = new JSONObject().put("nck", "0").put("ldt", data.getString("ldt"));
		res.put("app", user.optJSONArray("app") == null ? new JSONArray() : user.getJSONArray("app"));
		res.put("sct", user.optJSONArray("sct") == null ? new JSONArray() : user.getJSONArray("sct"));
		answer(exchange, "0", "登录成功", res, "MSESSION=" + sessionId + "; Path=/");
	}

	private void node(HttpExchange exchange, Map<String, String> params) throws Exception {
		String nid = params.get("nid");
		JSONArray nodes = data.getJSONObject("trees").optJSONArray(String.valueOf(nid));
		if (nodes == null) {
			answer(exchange, "1", "树不存在:" + nid, null, null);
			return;
		}
		String id = params.get("id");
		if (id != null && !id.equals("")) {
			JSONObject parent = findNode(nodes, id);
			if (parent == null) {
				answer(exchange, "1", "节点不存在:" + id, null, null);
				return;
			}
			nodes = parent.optJSONArray("children") == null ? new JSONArray() : parent.getJSONArray("children");
		}
		answer(exchange, "0", "", new JSONObject().put("ns", toNodes(nid, nodes)), null);
	}

	private JSONObject findNode(JSONArray nodes, String id) throws JSONException {
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (id.equals(node.getString("id"))) {
				return node;
			}
			JSONArray children = node.optJSONArray("children");
			JSONObject found = children == null ? null : findNode(children, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * A node gets hc (has children) and nid; a node marked "inline" carries its children as "ns".
	 */
	private JSONArray toNodes(String nid, JSONArray nodes) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = new JSONObject(nodes.getJSONObject(i).toString());
			JSONArray children = (JSONArray) node.remove("children");
			node.put("hc", children != null && children.length() > 0).put("nid", nid);
			if (node.optBoolean("inline") && children != null) {
				node.put("ns", toNodes(nid, children));
			}
			node.remove("inline");
			result.put(node);
		}
		return result;
	}

	/**
	 * Messages of the session's user newer than ctime (a yyyyMMddHHmmss number), and the newest time.
	 */
	private void message(HttpExchange exchange, String[] session, String ctime) throws Exception {
		JSONArray messages = data.getJSONObject("messages").optJSONArray(session[0] + "/" + session[1]);
		JSONArray records = new JSONArray();
		String newest = ctime == null ? "" : ctime;
		for (int i = 0; messages != null && i < messages.length(); i++) {
			JSONObject record = messages.getJSONObject(i);
			String time = record.getString("ctime");
			if (ctime == null || ctime.equals("") || time.compareTo(ctime) > 0) {
				records.put(record);
				newest = time.compareTo(newest) > 0 ? time : newest;
			}
		}
		answer(exchange, "0", "", new JSONObject().put("r", records).put("ctime", newest), null);
	}

	private byte[] drawCode(String code) throws IOException {
		BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 40);
		g.setColor(new Color(random.nextInt(128), random.nextInt(128), random.nextInt(128)));
		int[][] segments = { { 2, 0, 12, 3 }, { 12, 0, 3, 16 }, { 12, 15, 3, 16 }, { 2, 28, 12, 3 }, { 0, 15, 3, 16 }, { 0, 0, 3, 16 }, { 2, 14, 12, 3 } };
		for (int i = 0; i < code.length(); i++) {
			String on = DIGITS[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				if (on.charAt(s) == '1') {
					g.fillRect(4 + i * 19 + segments[s][0], 4 + segments[s][1], segments[s][2], segments[s][3]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private Map<String, String> parseParams(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		InputStream in = exchange.getRequestBody();
		String body = new String(in.readAllBytes(), "UTF-8");
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private String getCookie(HttpExchange exchange) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		for (String header : headers == null ? new ArrayList<String>() : headers) {
			for (String cookie : header.split(";")) {
				if (cookie.trim().startsWith("MSESSION=")) {
					return cookie.trim().substring("MSESSION=".length());
				}
			}
		}
		return null;
	}

	private void answer(HttpExchange exchange, String code, String msg, Object res, String cookie) throws Exception {
		JSONObject answer = new JSONObject().put("code", code).put("msg", msg).put("res", res == null ? JSONObject.NULL : res);
		send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"), cookie);
	}

	private void send(HttpExchange exchange, int status, String type, byte[] body, String cookie) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (cookie != null) {
			exchange.getResponseHeaders().set("Set-Cookie", cookie);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
