/*
 * Stand-in for the app's server, which can't be had. It answers as an HTTP proxy: the app keeps the
 * hosts its code names, and the JVM's http.proxyHost/http.proxyPort point at this server, so requests
 * arrive with absolute URIs and are routed on host and path. It keeps accounts, profiles, notes,
 * comments and the rest in memory, and serves a catalogue of news, videos and banners seeded from
 * catalogue.json. Purchases, VIP and gold answer unpaid; only a test's own call (setVip, addGold)
 * changes that. Images are solid-colour PNGs made here.
 *
 * Run: java -cp <classes> stubserver.StubServer <port> [catalogue.json]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Each exchange goes through serve, which builds a Req (host, endpoint name, path arguments,
 * parameters) and calls route while holding the server's lock. route checks, in order, the chat
 * host, the luck pages, plain HTML pages, a switch of portal and account endpoints, the note
 * lists, publicSdk, and finally userSdk for signed-in callers. Every record lives in the fields
 * below and takes its id from the shared counter seq. A sid handed out at login or registration
 * maps to a uid in sids, and that account is passed on as me. Replies are ok/fail maps under
 * "root" written by Json, Strings served as HTML, and byte arrays served as a zip.
 */
@SuppressWarnings("unchecked")
public class StubServer {

	static final int PAGE = 10;
	static final String IMG = "http://img.gamehub.example/";
	static final String PAY = "http://x.appsite.example/pay/";
	/** The chat service's host; the chat SDK stand-in (stubs/java/com/easemob) asks it for accounts and groups. */
	static final String CHAT = "im.easemob.example";

	private HttpServer http;
	private final Map<String, Object> cat;

	private int seq = 1, luyun = 0;
	private final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
	private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<Integer, Map<String, Object>>();
	private final Map<String, Integer> sids = new HashMap<String, Integer>();
	private final List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> depths = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> tips = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> finds = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> pms = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<String, List<Map<String, Object>>>();
	private final Map<Integer, Map<String, Object>> pics = new HashMap<Integer, Map<String, Object>>();
	private final Map<Integer, Map<Object, Integer>> articleVotes = new HashMap<Integer, Map<Object, Integer>>();
	private final List<String> deviceTokens = new ArrayList<String>();
	/** The chat service's accounts (name to password) and groups (id to member names), made here as the app's server makes them. */
	private final Map<String, String> chatUsers = new HashMap<String, String>();
	private final Map<String, List<Object>> chatGroups = new LinkedHashMap<String, List<Object>>();
	private Map<String, Object> appVersion = map("ver", 1, "apk", "", "info", "已是最新版本");

	public StubServer() throws IOException {
		this(null);
	}

	/** data: path of the catalogue file; null looks in stubs/server/stubserver/ and on the class path. */
	public StubServer(String data) throws IOException {
		String text = null;
		File f = new File(data != null ? data : "stubs/server/stubserver/catalogue.json");
		if (f.isFile()) {
			text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} else {
			InputStream in = StubServer.class.getResourceAsStream("catalogue.json");
			if (in == null) throw new IOException("catalogue.json not found");
			text = new String(readAll(in), StandardCharsets.UTF_8);
		}
		cat = (Map<String, Object>) Json.parse(text);
		seed();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 1 ? args[1] : null);
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stub server on port " + s.getPort());
	}

	public synchronized void start(int port) throws IOException {
		// Only the loopback address is bound, so only processes on the same machine can connect;
		// port 0 lets the system choose a free port, which getPort then reports.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	// ---- test-only calls (no HTTP endpoint reaches these) ----

	/** Marks an account paid VIP (or not). */
	public synchronized void setVip(int uid, boolean vip) {
		user(uid).put("isvip", vip ? 1 : 0);
	}

	/** Credits gold to an account, as a completed top-up would. */
	public synchronized void addGold(int uid, int amount) {
		Map<String, Object> u = user(uid);
		u.put("jinbi", num(u.get("jinbi")) + amount);
		gold(u, amount, "充值");
	}

	/** The feedback received so far (text, contact, uid), oldest first. */
	public synchronized List<Map<String, Object>> feedbacks() {
		return new ArrayList<Map<String, Object>>(feedbacks);
	}

	/** The fight complaints received so far (uid, signid or fighterid, reason), oldest first. */
	public synchronized List<Map<String, Object>> complaints() {
		return new ArrayList<Map<String, Object>>(complaints);
	}

	/** Publishes a new app version (as an upload to the store would). */
	public synchronized void setAppVersion(int ver, String apk, String info) {
		appVersion = map("ver", ver, "apk", apk, "info", info);
	}

	/** The push device tokens registered so far. */
	public synchronized List<String> deviceTokens() {
		return new ArrayList<String>(deviceTokens);
	}

	public synchronized Integer uidOf(String username) {
		for (Map<String, Object> u : users.values())
			if (username.equals(u.get("username"))) return (Integer) u.get("uid");
		return null;
	}

	// ---- catalogue ----

	private void seed() {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (String kind : new String[] { "news", "videos" }) {
			for (Object o : (List<Object>) cat.get(kind)) {
				Map<String, Object> src = (Map<String, Object>) o;
				Map<String, Object> a = new LinkedHashMap<String, Object>();
				int id = seq++;
				boolean video = kind.equals("videos");
				a.put("id", id);
				a.put("catid", num(src.get("catid")));
				a.put("title", src.get("title"));
				a.put("des", src.get("des"));
				a.put("ico", IMG + "article/" + id + ".png");
				a.put("datetime", day);
				a.put("from", src.get("from"));
				a.put("viewnum", 0);
				a.put("type", 1);
				a.put("url", "");
				a.put("isvideo", video ? 1 : 0);
				// ParseXSObj opens channel 1 as an article and -1 as a special topic
				a.put("channel", 1);
				a.put("name", src.get("title"));
				a.put("xxsurl", "");
				a.put("content", video ? "" : src.get("content"));
				a.put("dingnum", 0);
				a.put("cainum", 0);
				articles.add(a);
			}
		}
		int n = 0, newsCount = ((List<Object>) cat.get("news")).size();
		for (Object o : (List<Object>) cat.get("banners")) {
			Map<String, Object> src = (Map<String, Object>) o;
			if (src.containsKey("topic")) {
				// type 3: the notes of a topic, listed from xxsurl
				banners.add(map("id", 0, "name", src.get("name"), "pic", IMG + "banner/" + (++n) + ".png", "type", 3, "url", "", "isvideo", 0,
						"channel", 1, "xxsurl", "http://x.gamehub.example/sdk/forum_topic_forum/?topic=" + enc(String.valueOf(src.get("topic")))));
				continue;
			}
			// "news": k is the k-th news item, "video": k the k-th video
			Map<String, Object> a = articles.get(src.containsKey("news") ? num(src.get("news")) - 1 : newsCount + num(src.get("video")) - 1);
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			b.put("id", a.get("id"));
			b.put("name", src.get("name"));
			b.put("pic", IMG + "banner/" + (++n) + ".png");
			b.put("type", num(src.get("type")));
			b.put("url", "");
			b.put("isvideo", a.get("isvideo"));
			b.put("channel", a.get("channel"));
			b.put("xxsurl", "");
			banners.add(b);
		}
		// a special topic (channel -1): the last news category's articles under that category's id
		Map<String, Object> tc = (Map<String, Object>) rev((List<Map<String, Object>>) cat.get("newsCats")).get(0);
		banners.add(map("id", num(tc.get("id")), "name", tc.get("name") + "专题", "pic", IMG + "banner/" + (++n) + ".png", "type", 1,
				"url", "", "isvideo", 0, "channel", -1, "xxsurl", ""));
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			Req r = new Req(ex);
			while (holdSegments && r.path.matches("/sdk/video/\\d+_[1-9]\\d*\\.ts")) Thread.sleep(20);
			if (r.image) {
				// The colour comes from the path's hash, so a given path always gets the same
				// picture, and .jpg or .gif paths get PNG bytes labelled image/png as well.
				out = png(r.path.hashCode());
				type = "image/png";
			} else {
				Object res;
				synchronized (this) {
					res = route(r);
				}
				if (res == null) {
					code = 404;
					res = fail("no such endpoint: " + r.host + r.path);
				}
				if (res instanceof byte[]) {
					type = "application/zip";
					out = (byte[]) res;
				} else if (res instanceof String) {
					type = "text/html; charset=utf-8";
					out = ((String) res).getBytes(StandardCharsets.UTF_8);
				} else {
					out = Json.write(res).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException | InterruptedException e) {
			code = 500;
			out = Json.write(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** A request: host, endpoint name, path arguments and all parameters (query, path pairs, body). */
	static final class Req {
		String host, path, name = "";
		boolean image;
		final List<String> args = new ArrayList<String>();
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final List<byte[]> files = new ArrayList<byte[]>();

		Req(HttpExchange ex) throws IOException {
			URI uri = ex.getRequestURI();
			// A request sent through a proxy carries an absolute URI that names the host. A direct
			// request falls back to the Host header with its port removed, and reads as "null"
			// when that header is missing.
			host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			String q = uri.getRawQuery();
			String low = path.toLowerCase();
			image = low.endsWith(".png") || low.endsWith(".jpg") || low.endsWith(".jpeg") || low.endsWith(".gif");
			if (path.endsWith("index.php") && q != null && q.startsWith("s=")) {
				int amp = q.indexOf('&');
				// Example: "s=/Portal/p_list/catid/3/index.json&p=2" is decoded to
				// "/Portal/p_list/catid/3" once "/index.json" is dropped, giving name
				// "Portal/p_list" and catid=3. The text after the first '&' is then read as an
				// ordinary query, giving p=2.
				pairs(dec(amp < 0 ? q.substring(2) : q.substring(2, amp)).replaceAll("/index\\.json$", ""));
				if (amp >= 0) query(q.substring(amp + 1));
			} else {
				if (path.startsWith("/sdk/")) {
					List<String> seg = segs(path.substring(5));
					if (!seg.isEmpty()) {
						// Example: "/sdk/xiume_group/post_view/9" gives the name
						// "xiume_group/post_view" and args ["9"]; those three prefixes are the
						// only names that take a second segment.
						name = seg.remove(0);
						if ((name.equals("xiume_group") || name.equals("duihuan") || name.equals("pay")) && !seg.isEmpty())
							name += "/" + seg.remove(0);
					}
					args.addAll(seg);
				} else if (path.startsWith("/client/") && !path.endsWith(".html")) {
					// Example: "/client/ziliao/1.zip" gives the name "ziliao/1.zip", which the
					// route switch serves.
					pairs(path.substring(8));
				} else {
					// Any other path, such as "/luyun/index4.php", becomes the name exactly as it
					// was sent.
					name = path;
				}
				query(q);
			}
			body(ex);
		}

		private static List<String> segs(String s) {
			List<String> l = new ArrayList<String>();
			for (String x : s.split("/"))
				if (!x.isEmpty()) l.add(dec(x));
			return l;
		}

		/** "Module/action/k/v/k/v": name "Module/action", the rest as pairs. */
		private void pairs(String s) {
			List<String> seg = segs(s);
			name = seg.size() >= 2 ? seg.get(0) + "/" + seg.get(1) : (seg.isEmpty() ? "" : seg.get(0));
			// Every segment from index 2 onward goes into args, keys and values alike:
			// "Portal/p_detail/id/7" gives args [id, 7] and p {id=7}, and a trailing key with no
			// value lands only in args.
			for (int i = 2; i < seg.size(); i++) {
				args.add(seg.get(i));
				if (i + 1 < seg.size()) p.put(seg.get(i), seg.get(i + 1));
			}
		}

		private void query(String q) {
			if (q == null) return;
			for (String kv : q.split("&")) {
				while (kv.startsWith("?")) kv = kv.substring(1);
				if (kv.isEmpty()) continue;
				int e = kv.indexOf('=');
				if (e < 0) p.put(dec(kv), "");
				else p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
			}
		}

		private void body(HttpExchange ex) throws IOException {
			byte[] b = readAll(ex.getRequestBody());
			if (b.length == 0) return;
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/")) {
				// Multipart handling is kept simple. The body is read as ISO-8859-1 so that every
				// byte survives the String round trip, and it is split on "--" plus the boundary
				// from Content-Type. Pieces with no blank line after their headers, such as the
				// text before the first boundary and the closing "--", are skipped.
				String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
				String all = new String(b, StandardCharsets.ISO_8859_1);
				for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
					int h = part.indexOf("\r\n\r\n");
					if (h < 0) continue;
					String head = part.substring(0, h);
					String data = part.substring(h + 4);
					if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
					String n = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"); // the part's name, not its filename
					// File parts are stored in files in the order they arrive, and their parameter
					// holds the marker "file" in place of the content; text parts are decoded as
					// UTF-8.
					byte[] raw = data.getBytes(StandardCharsets.ISO_8859_1);
					if (head.contains("filename=")) {
						files.add(raw);
						p.put(n, "file");
					} else {
						p.put(n, new String(raw, StandardCharsets.UTF_8));
					}
				}
			} else {
				// Any other non-empty body is read as a URL-encoded form, and its values replace
				// query values of the same name.
				query(new String(b, StandardCharsets.UTF_8));
			}
		}

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Path argument i as a number (ids and pages written into the path). */
		int arg(int i, int def) {
			try {
				return Integer.parseInt(args.get(i));
			} catch (RuntimeException e) {
				return def;
			}
		}

		int page() {
			// The page is taken from p, then page, then the first path argument, and defaults to
			// 1; 0 or a negative page is raised to 1.
			int pg = num("p", num("page", arg(0, 1)));
			return pg < 1 ? 1 : pg;
		}
	}

	// ---- routing ----

	private Object route(Req r) {
		// A missing sid reads as "" and matches no session, so me is null and only endpoints that
		// need no login answer.
		Map<String, Object> me = sids.containsKey(r.get("sid")) ? users.get(sids.get(r.get("sid"))) : null;
		String n = r.name;
		if (r.host.equals(CHAT)) return chat(r);
		// luck / win-streak queries: a counter, and the result page's address for the player asked about
		if (n.equals("/luyun/searchlist.php")) return map("count", luyun);
		if (n.equals("/luyun/index4.php")) {
			if (r.get("name").trim().isEmpty() || r.get("room").trim().isEmpty()) return map("error", "请填写游戏ID和服务器");
			luyun++;
			return map("url", "http://" + r.host + "/luyun/show.php?room=" + enc(r.get("room")) + "&name=" + enc(r.get("name"))
					+ "&danchang=" + enc(r.get("danchang")));
		}
		if (n.equals("/client/html_game.html")) return gamePage(r);
		if (r.host.endsWith("appsite.example") || r.host.endsWith("portal.example") || n.endsWith(".html")
				|| r.host.startsWith("shop.") || r.host.contains("lolbox") || r.host.contains("query-host")
				|| r.host.startsWith("www.site.") || n.startsWith("/luyun") || n.startsWith("/duihuan") || n.startsWith("/pay")) {
			return page(r, me);
		}
		switch (n) {
		// ---- portal: catalogue ----
		case "Portal/p_cat_list":
			if (r.p.containsKey("ver")) return map("children", cat.get("videoCols"));
			return map("children", cat.get("newsCats"));
		case "Portal/p_list": {
			int c = r.num("catid", 0);
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : articles)
				if (c == 0 || num(a.get("catid")) == c || isChild(c, num(a.get("catid")))) l.add(article(a));
			return map("article", page(l, r.page()));
		}
		case "Portal/p_banner":
		case "Portal/p_pushlist_banner":
			return map("article", new ArrayList<Object>(banners));
		case "Portal/p_pushlist": {
			List<Object> l = new ArrayList<Object>();
			for (int i = articles.size() - 1; i >= 0; i--) {
				Map<String, Object> a = article(articles.get(i));
				a.put("rowtype", num(a.get("isvideo")) == 1 ? "video" : "news");
				l.add(a);
			}
			for (Map<String, Object> nt : rev(notes)) l.add(with(note(nt, me), "rowtype", "forum"));
			for (Map<String, Object> d : rev(depths)) l.add(with(depth(d), "rowtype", "shendu"));
			return map("article", page(l, r.page()));
		}
		case "Portal/p_search": {
			String w = r.get("word");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : articles)
				if (String.valueOf(a.get("title")).contains(w) || String.valueOf(a.get("des")).contains(w))
					if (r.get("videotype").equals("text") == (num(a.get("isvideo")) == 0))
						l.add(article(a));
			return map("article", page(l, r.page()));
		}
		case "Portal/p_detail_spec": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : articles)
				if (num(a.get("catid")) == r.num("id", 0) && num(a.get("isvideo")) == 0) l.add(article(a));
			for (Object c : (List<Object>) cat.get("newsCats"))
				if (num(((Map<String, Object>) c).get("id")) == r.num("id", 0)) return map("title", ((Map<String, Object>) c).get("name") + "专题", "article", l);
			return fail("没有该专题");
		}
		case "Portal/p_detail_video":
		case "Portal/p_detail": {
			Map<String, Object> a = find(articles, r.num("id", 0));
			if (a == null) return fail("没有该内容");
			a.put("viewnum", num(a.get("viewnum")) + 1);
			Map<String, Object> v = article(a);
			v.put("content", a.get("content"));
			v.put("m3u8", m3u8(a));
			v.put("commentnum", thread("a" + a.get("id")).size());
			v.put("replynum", thread("a" + a.get("id")).size());
			return v;
		}
		case "Portal/p_m3u8": {
			Map<String, Object> a = find(articles, r.num("id", 0));
			return a == null ? fail("没有该视频") : map("js", "", "url", m3u8(a));
		}
		case "video": {
			// /sdk/video/<id>.m3u8: the playlist of SEGMENTS segments; /sdk/video/<id>_<n>.ts: segment n
			String f = r.args.isEmpty() ? "" : r.args.get(0);
			// The playlist is a finished HLS list of SEGMENTS 10-second entries. For article 4
			// these are ".../sdk/video/4_0.ts" through "4_2.ts", each fetched through the proxy
			// again.
			if (f.endsWith(".m3u8") && find(articles, num(f.replace(".m3u8", ""))) != null) {
				StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
				for (int i = 0; i < SEGMENTS; i++)
					m.append("#EXTINF:10,\n").append(m3u8(find(articles, num(f.replace(".m3u8", "")))).replace(".m3u8", "_" + i + ".ts")).append('\n');
				return m.append("#EXT-X-ENDLIST\n").toString();
			}
			// A segment name is answered without checking that its article exists.
			return f.matches("\\d+_\\d+\\.ts") ? segment(f) : null;
		}
		case "Portal/p_open_ad": {
			// the catalogue's open-screen ads, each naming the k-th news item; the splash rotates through them
			List<Object> l = list();
			for (Object o : (List<Object>) cat.get("ads")) {
				Map<String, Object> a = articles.get(num(((Map<String, Object>) o).get("news")) - 1);
				l.add(map("image", IMG + "ad/" + a.get("id") + "_" + r.get("width") + "x" + r.get("height") + ".png",
						"type", 1, "id", a.get("id"), "url", "", "isvideo", 0, "channel", 1, "name", a.get("title")));
			}
			return map("node", l);
		}
		case "Portal/p_block":
			if (r.get("key").equals("lol_topics")) return map("article", map("topics", cat.get("topics")));
			if (r.get("key").equals("menu_lol_android"))
				return map("article", list("资讯", "视频", "秀", "深度", "战斗力", "资料站", "我的好友", "赚金币", "小游戏"));
			return map("article", list());
		case "Portal/hotword":
			return map("words", map("word", cat.get("hotwords")));
		case "Portal/p_lol_server_list": {
			List<Object> l = new ArrayList<Object>();
			int i = 1;
			// "server" is each server's own tag, which the app sends back in its queries
			for (Object s : (List<Object>) cat.get("servers")) l.add(map("id", i++, "name", ((Map<String, Object>) s).get("name"), "server", ((Map<String, Object>) s).get("server")));
			return map("server", l);
		}
		case "Portal/p_appversion":
			return appVersion;
		case "Portal/p_jifenqianglist":
			// the offer walls, under the names the earn screens open them by
			return map("article", list(map("action", "MiDi", "tit1", "米迪任务", "tit2", "安装并打开得金币", "ico", IMG + "task/1.png"),
					map("action", "Waps", "tit1", "万普任务", "tit2", "注册得金币", "ico", IMG + "task/2.png")));
		case "Portal/p_jifenqiangduihuanlist":
			return map("article", list());
		case "Portal/ziliao":
			return map("lol", map("version", 1, "zip", "http://www.gamehub.example/client/ziliao/1.zip"));
		case "ziliao/1.zip":
			return dataZip();
		case "Lol/lianshengzhengshu_tpl": {
			// template groups (tabs), each a list of templates with enabled/disabled icons
			List<Object> groups = list();
			for (String g : new String[] { "lian", "gui" }) {
				List<Object> l = list();
				for (int i = 1; i <= 5; i++)
					l.add(map("name", (g.equals("lian") ? "连胜" : "跪") + i, "tpl", g + i, "ico", IMG + "cert/" + g + i + ".png",
							"enable", IMG + "cert/" + g + i + "_on.png", "disable", IMG + "cert/" + g + i + "_off.png"));
				groups.add(map("name", g.equals("lian") ? "连胜证书" : "跪证书", "list", l));
			}
			return map("list", groups);
		}
		case "Lol/lianshazhengshu":
			return map("pic", IMG + "cert/" + r.get("tpl") + "/" + Math.abs((r.get("gameroom") + "\t" + r.get("gamenick")).hashCode()) + ".png",
					"content", r.get("gamenick") + "（" + r.get("gameroom") + "）的连胜证书，来自 iPhone 客户端");
		case "Lol/zdl_box":
			return page(r, me);
		// ---- article comments (news, videos) ----
		case "Comment/article_comment_list": {
			String id = r.get("id");
			if (id.startsWith("reply")) return replies("a", num(id.substring(5)), r, me);
			return ok("comments", map("comment", page(comments(thread("a" + num(id)), me), r.page())));
		}
		case "Comment/article_comment_add":
			return addComment("a", r.num("id", 0), r, me, find(articles, r.num("id", 0)) != null);
		case "Comment/ding":
		case "Comment/keng":
			return dingComment(r.num("commentid", r.num("id", 0)), me, n.endsWith("ding") ? 1 : -1);
		case "Do/article_ding": {
			Map<String, Object> a = find(articles, r.num("aid", 0));
			if (a == null) return fail("没有该内容");
			// one vote per account (per device code when signed out); isding 1 爽, 0 坑; a changed vote replaces it
			Map<Object, Integer> v = articleVotes.computeIfAbsent(num(a.get("id")), k -> new HashMap<Object, Integer>());
			// Signed-in votes are keyed by the Integer uid and signed-out votes by a "code:"
			// string, so the two never collide. A second vote from the same key overwrites the
			// first, and both counts are then recounted from the map.
			v.put(me != null ? me.get("uid") : "code:" + r.get("code"), "1".equals(r.get("isding")) ? 1 : -1);
			a.put("dingnum", Collections.frequency(v.values(), 1));
			a.put("cainum", Collections.frequency(v.values(), -1));
			return ok("msg", "操作成功", "dingnum", a.get("dingnum"), "cainum", a.get("cainum"));
		}
		// ---- accounts ----
		case "register":
			return register(r);
		case "login": {
			Integer uid = uidOf(r.get("username"));
			if (uid == null || !users.get(uid).get("password").equals(r.get("password")))
				return fail("用户名或密码错误");
			return session(users.get(uid), "登录成功");
		}
		case "user_authlogin":
			for (Map<String, Object> u : users.values())
				if (((Map<String, Object>) u.get("binds")).containsKey(r.get("from") + ":" + r.get("openid")))
					return session(u, "登录成功");
			return fail("该帐号尚未绑定");
		case "verify_mob_user_check":
			for (Map<String, Object> u : users.values())
				if (r.get("phone").equals(u.get("phone"))) return fail("该手机号已注册");
			return ok();
		case "user_change_pwd":
			for (Map<String, Object> u : users.values())
				if (!r.get("phone").isEmpty() && r.get("phone").equals(u.get("phone"))) {
					if (!smsCodeOk(r)) return fail("验证码错误");
					u.put("password", r.get("password"));
					return ok("msg", "密码已修改");
				}
			return fail("该手机号未注册");
		case "findpwd":
			for (Map<String, Object> u : users.values())
				if (r.get("username").equals(u.get("username")) && r.get("email").equals(u.get("email")))
					return ok("msg", "重置邮件已发送");
			return fail("用户名与邮箱不匹配");
		case "pm_reg":
			deviceTokens.add(r.get("device_token"));
			if (me != null) me.put("device_token", r.get("device_token"));
			return ok();
		case "feedback":
			if (r.get("content").trim().isEmpty()) return fail("内容不能为空");
			feedbacks.add(map("id", seq++, "uid", me == null ? 0 : num(me.get("uid")), "content", r.get("content"),
					"contact", r.get("contact"), "datetime", now()));
			return ok("msg", "感谢您的反馈");
		case "config":
			return ok("review", 0, "jifen2xdd", map("num", 100), "config",
					map("faxian", map("tags", "工具,游戏,影音"), "shop", map("url", "http://shop.example/"), "review", 0, "jifen2xdd", map("num", 100)));
		case "forum_hotword":
			return ok("word", cat.get("forumHotwords"));
		case "lol_weizhi_tags":
			return ok("tags", list("上单", "打野", "中单", "射手", "辅助"));
		case "game_cates":
			return ok("cate", cat.get("gameCates"));
		}
		if (isNoteList(n)) {
			return noteList(n, r, me);
		}
		Object res = publicSdk(n, r, me);
		if (res != null) return res;
		if (me == null) return isKnown(n) ? fail("请先登录") : null;
		return userSdk(n, r, me);
	}

	private boolean isNoteList(String n) {
		return Arrays.asList("forum_new", "forum_list", "forum_good", "forum_top", "forum_fighter_forum", "forum_simgame",
				"forum_favlist", "forum_topic_forum", "forum_fighter", "forum_fighter_signup_forum", "forum_search", "friend_forum",
				"user_forum", "user_comment_forum").contains(n);
	}

	private static final Set<String> USER_ONLY = new LinkedHashSet<String>(Arrays.asList("setting", "game_account",
			"game_add_account", "game_remove_account", "game_current_account", "forum_uppic", "tougao", "forum_del", "forum_ding", "comment",
			"forum_add_comment", "forum_comment_del", "forum_comment_shut", "fav", "attachment_fav", "attachment_cancel_fav",
			"attachment_fav_list", "friend_list", "friend_add", "friend_remove", "friend_action_list", "friend_faxian",
			"user_pos_visiter", "fighter_signup", "fighter_signupok", "fighter_signupcancel", "fighter_im_info", "fighter_tousu",
			"consume_fetch_secret", "consume_set_secret", "consume_modify_secret", "consume_find_secret", "consume_jinbi_tasknum",
			"consume_jinbi_history", "xiume_group/post_ding", "xiume_group/post_comment_add", "xiume_group/post_shang",
			"group_post_shang_daxie", "xiume_group/post_add", "game_user_games_index", "game_user_games_add", "game_user_games_remove",
			"game_comment_add", "game_faxian_new", "game_faxian_ding", "game_faxian_comment_add", "game_faxian_comment_ding", "pm_send", "pm_view",
			"pm_block", "pm_remove_user", "user_auth_list", "user_auth_remove", "user_bind", "user_phone_bind", "user_save_sound",
			"duihuan_list", "game_play_game_friend"));

	private boolean isKnown(String n) {
		return USER_ONLY.contains(n) || n.equals("user_info") || n.equals("user_data");
	}

	/** Endpoints that answer without a session. */
	private Object publicSdk(String n, Req r, Map<String, Object> me) {
		switch (n) {
		case "user_info":
		case "user_data": {
			Map<String, Object> u = r.num("uid", 0) > 0 ? users.get(r.num("uid", 0)) : me;
			if (u == null) return fail(me == null ? "请先登录" : "没有该用户");
			if (me != null && u != me) {
				List<Object> v = (List<Object>) u.get("visitors");
				v.remove(me.get("uid"));
				v.add(0, me.get("uid"));
			}
			Map<String, Object> root = profile(u, me);
			root.put("status", "success");
			root.put("msg", "");
			return map("root", root);
		}
		case "user_find": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> u : users.values())
				if (String.valueOf(u.get("username")).contains(r.get("username"))) l.add(userJson(u));
			return ok("user", page(l, r.page()));
		}
		case "forum_detail": {
			Map<String, Object> nt = find(notes, r.arg(0, r.num("id", 0)));
			if (nt == null) return fail("帖子不存在");
			Map<String, Object> res = note(nt, me);
			res.put("status", "success");
			res.put("msg", "");
			res.put("forum", note(nt, me));
			res.put("comment", comments((List<Map<String, Object>>) nt.get("comments"), me));
			return map("root", res);
		}
		case "forum_comment_list": {
			Map<String, Object> nt = find(notes, r.num("fid", r.num("id", r.arg(0, 0))));
			return nt == null ? fail("帖子不存在") : ok("comment", page(comments((List<Map<String, Object>>) nt.get("comments"), me), r.page()));
		}
		case "forum_shuang_users": {
			Map<String, Object> nt = find(notes, r.num("fid", r.num("id", r.arg(0, 0))));
			List<Object> l = new ArrayList<Object>();
			if (nt != null)
				for (Map.Entry<Integer, Integer> e : ((Map<Integer, Integer>) nt.get("votes")).entrySet())
					if (e.getValue() > 0) l.add(userJson(users.get(e.getKey())));
			return ok("user", page(l, r.page()));
		}
		case "fighter_signlist": {
			Map<String, Object> nt = find(notes, r.arg(0, r.num("id", 0)));
			if (nt == null) return fail("任务不存在");
			// FightMemberRequest reads "members" and the fighter's id and uid; kicked sign-ups (-1) are off the list
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> s : (List<Map<String, Object>>) nt.get("signups")) {
				if (num(s.get("status")) < 0) continue;
				Map<String, Object> m = userJson(users.get(s.get("uid")));
				m.put("id", s.get("id"));
				m.put("status", s.get("status"));
				l.add(m);
			}
			return ok("members", page(l, r.arg(1, r.page())), "fighter",
					with(new LinkedHashMap<String, Object>((Map<String, Object>) nt.get("fighter")), "uid", nt.get("uid")));
		}
		case "consume_list": {
			String t = r.get("consume_type");
			// consume_type "shang" gives tipItems, "xdd" gives xddItems, and any other value,
			// including none, gives vipItems.
			return ok("item", cat.get(t.equals("shang") ? "tipItems" : t.equals("xdd") ? "xddItems" : "vipItems"), "isvip", me == null ? 0 : me.get("isvip"),
					"jinbi", me == null ? 0 : me.get("jinbi"));
		}
		case "xiume_user_info": {
			Map<String, Object> u = r.num("uid", 0) > 0 ? users.get(r.num("uid", 0)) : me;
			if (u == null) return fail("没有该用户");
			Map<String, Object> info = userJson(u);
			int posts = 0, dings = 0;
			for (Map<String, Object> d : depths)
				if (d.get("uid").equals(u.get("uid"))) {
					posts++;
					dings += num(d.get("dingnum"));
				}
			info.put("postnum", posts);
			info.put("dingnum", dings);
			info.put("jinbi", u.get("jinbi"));
			return ok("info", info);
		}
		case "xiume_post_list":
		case "xiume_group/post_list":
		case "group_post_top_reply_list":
		case "group_post_top_ding_list": {
			int uid = n.equals("xiume_post_list") ? r.arg(0, r.num("uid", 0)) : r.num("uid", 0);
			List<Map<String, Object>> src = new ArrayList<Map<String, Object>>(rev(depths));
			if (n.endsWith("reply_list")) sortBy(src, "replies");
			if (n.endsWith("ding_list")) sortBy(src, "dingnum");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> d : src) {
				if (uid > 0 && num(d.get("uid")) != uid) continue;
				if (!r.get("currentgame").isEmpty() && !r.get("currentgame").equals(d.get("game"))) continue;
				l.add(depth(d));
			}
			return ok("post", page(l, r.page()));
		}
		// tips received on uid's notes, or (_by) given by uid: the tipper, and the note under "data"
		case "group_post_shang_postlist":
		case "group_post_shang_postlist_by": {
			int uid = r.arg(0, 0);
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> t : rev(tips)) {
				Map<String, Object> d = find(depths, num(t.get("postid")));
				if (num(n.endsWith("_by") ? t.get("uid") : d.get("uid")) != uid) continue;
				Map<String, Object> u = users.get(num(t.get("uid")));
				l.add(map("id", t.get("id"), "uid", u.get("uid"), "username", u.get("username"), "ico", u.get("ico"),
						"isvip", u.get("isvip"), "datetime", t.get("datetime"), "shangnum", t.get("jinbi"), "daxie", t.get("daxie"),
						"data", map("id", d.get("id"), "groupid", d.get("groupid"), "commentid", t.get("id"), "title", d.get("subject"),
								"des", d.get("des"), "pic", d.get("pic"))));
			}
			return ok("result", page(l, r.arg(1, r.page())));
		}
		case "xiume_group/post_view": {
			Map<String, Object> d = find(depths, r.num("id", r.num("postid", 0)));
			if (d == null) return fail("内容不存在");
			d.put("viewnum", num(d.get("viewnum")) + 1);
			Map<String, Object> res = depth(d);
			res.put("content", d.get("content"));
			res.put("status", "success");
			res.put("msg", "");
			return map("root", res);
		}
		case "xiume_group/post_comment_list": {
			Map<String, Object> d = find(depths, r.num("id", r.num("postid", 0)));
			return d == null ? fail("内容不存在") : ok("comments", map("comment", page(comments(thread("d" + d.get("id")), me), r.page())));
		}
		case "game_games_with_user": {
			int cate = r.arg(0, r.num("cate", 0));
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<Object>) cat.get("games")) {
				Map<String, Object> g = (Map<String, Object>) o;
				if (cate == 0 || num(g.get("cate")) == cate) l.add(game(g, me));
			}
			return ok("game", page(l, r.arg(1, r.page())));
		}
		case "game_detail": {
			// GameInfoRequest maps the game from root itself
			Map<String, Object> g = game(r.args.isEmpty() ? r.get("name") : r.args.get(0));
			if (g == null) return fail("没有该游戏");
			Map<String, Object> root = game(g, me);
			root.put("status", "success");
			root.put("msg", "");
			return map("root", root);
		}
		case "game_play_game_user": {
			String g = r.args.isEmpty() ? r.get("name") : r.args.get(0);
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> u : users.values())
				if (((List<Object>) u.get("games")).contains(g)) l.add(userJson(u));
			return ok("user", page(l, r.page()));
		}
		case "game_comment_list":
			return ok("comments", map("comment", page(comments(thread("g" + (r.get("current_game").isEmpty() ? r.get("name") : r.get("current_game"))), me), r.page())));
		case "game_faxian_list":
		case "game_faxian_user_list":
		case "game_faxian_tag_list": {
			List<Object> l = new ArrayList<Object>();
			List<Map<String, Object>> src = rev(finds);
			// the hot list (order=dingnum): most liked first
			if (r.get("order").equals("dingnum")) Collections.sort(src, (a, b) -> ((Set<Object>) b.get("dingers")).size() - ((Set<Object>) a.get("dingers")).size());
			for (Map<String, Object> f : src) {
				if (n.equals("game_faxian_user_list") && num(f.get("uid")) != r.num("uid", me == null ? 0 : num(me.get("uid")))) continue;
				if (n.equals("game_faxian_tag_list") && !String.valueOf(f.get("tags")).contains(r.get("tag"))) continue;
				l.add(findJson(f, me));
			}
			return ok("faxian", page(l, r.page()));
		}
		case "fighter_im_info": {
			// asked without a session: the chat group itself tells who is a member
			Map<String, Object> nt = find(notes, r.num("fighterid", r.num("id", r.num("fid", 0))));
			if (nt == null || nt.get("fighter") == null) return fail("任务不存在");
			List<Object> members = fightGroup(nt);
			return ok("info", map("imid", "fight" + nt.get("id"), "name", "任务" + nt.get("id"), "members", members, "owner", nt.get("uid")));
		}
		case "game_faxian_detail": {
			Map<String, Object> f = find(finds, r.arg(0, r.num("id", 0)));
			if (f == null) return fail("没有该发现");
			f.put("viewnum", num(f.get("viewnum")) + 1);
			return map("root", map("game", findJson(f, me)));
		}
		case "game_faxian_comment_list": {
			String a = r.args.isEmpty() ? "" : r.args.get(0);
			if (a.startsWith("reply")) return replies("f", num(a.substring(5)), r, me);
			// game_faxian_comment_list/<id>/<page>
			return ok("comments", map("comment", page(comments(thread("f" + num(a)), me), r.num("p", r.arg(1, 1)))));
		}
		}
		return null;
	}

	/** Endpoints that need a signed-in account (me). */
	private Object userSdk(String n, Req r, Map<String, Object> me) {
		int myId = num(me.get("uid"));
		switch (n) {
		case "setting":
			for (String k : new String[] {"gameroom", "gamenick", "gender", "tags"})
				if (!r.get(k).isEmpty()) me.put(k, r.get(k));
			if (r.p.containsKey("imgFile")) me.put("ico", upload(me, r).get("pic"));
			return ok("msg", "保存成功", "ico", me.get("ico"), "username", me.get("username"));
		case "user_save_sound":
			if (r.files.isEmpty() || r.files.get(0).length == 0) return fail("没有录音");
			me.put("sound", "http://x.gamehub.example/sdk/sound/" + myId + ".mp3");
			return ok("sound", me.get("sound"));
		case "user_phone_bind":
			me.put("phone", r.get("phone"));
			return ok("msg", "绑定成功");
		case "game_account":
			return ok("game", me.get("accounts"));
		case "game_add_account": {
			List<Map<String, Object>> acc = (List<Map<String, Object>>) me.get("accounts");
			// the server of the chosen game room, as the server list names it
			Object server = "";
			for (Object s : (List<Object>) cat.get("servers"))
				if (r.get("gameroom").equals(((Map<String, Object>) s).get("name"))) server = ((Map<String, Object>) s).get("server");
			Map<String, Object> a = map("id", seq++, "gameroom", r.get("gameroom"), "gamenick", r.get("gamenick"),
					"gameserver", server, "current", acc.isEmpty() ? 1 : 0);
			acc.add(a);
			if (acc.size() == 1) current(me, a);
			return ok("msg", "添加成功", "id", a.get("id"));
		}
		case "game_remove_account":
		case "game_current_account": {
			List<Map<String, Object>> acc = (List<Map<String, Object>>) me.get("accounts");
			Map<String, Object> a = find(acc, r.num("id", r.arg(0, 0)));
			if (a == null) return fail("没有该帐号");
			if (n.equals("game_remove_account")) acc.remove(a);
			else {
				for (Map<String, Object> x : acc) x.put("current", 0);
				a.put("current", 1);
				current(me, a);
			}
			return ok("msg", n.equals("game_remove_account") ? "已删除" : "已切换");
		}
		case "forum_uppic":
			if (r.files.isEmpty()) return fail("没有图片");
			return ok("ids", list(String.valueOf(upload(me, r).get("id"))));
		case "tougao": {
			if (r.get("content").trim().isEmpty() && r.get("picids").trim().isEmpty()) return fail("内容不能为空");
			Map<String, Object> nt = map("id", seq++, "uid", myId, "content", r.get("content"), "cid", r.num("cid", 1),
					"datetime", now(), "good", 0, "topic", r.get("topic"), "pics", new ArrayList<Object>(),
					"votes", new LinkedHashMap<Integer, Integer>(), "favs", new LinkedHashSet<Integer>(),
					"comments", new ArrayList<Object>(), "signups", new ArrayList<Object>(), "fighter", null);
			for (String id : r.get("picids").trim().split("\\s+"))
				if (!id.isEmpty() && pics.containsKey(num(id))) ((List<Object>) nt.get("pics")).add(pics.get(num(id)));
			Map<String, Object> fighter = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> e : r.p.entrySet())
				if (e.getKey().startsWith("fighter_")) fighter.put(e.getKey().substring(8), e.getValue());
			if (!fighter.isEmpty()) {
				// money is the negated reward (a bounty is sent positive); the publisher also lays down insurance
				int reward = Math.max(0, num(fighter.get("money"))) + num(fighter.get("insurance"));
				if (reward > 0 && !String.valueOf(me.get("secret")).equals(fighter.remove("secret"))) return fail("交易密码错误");
				if (num(me.get("jinbi")) < reward) return fail("金币不足");
				if (reward > 0) spend(me, reward, "发布任务");
				fighter.put("id", nt.get("id"));
				nt.put("fighter", fighter);
			}
			notes.add(nt);
			return ok("msg", "发布成功", "id", nt.get("id"));
		}
		case "forum_del": {
			Map<String, Object> nt = find(notes, r.num("id", 0));
			if (nt == null) return fail("帖子不存在");
			if (num(nt.get("uid")) != myId) return fail("没有权限");
			notes.remove(nt);
			return ok("msg", "删除成功");
		}
		case "forum_ding": {
			Map<String, Object> nt = find(notes, r.num("id", 0));
			if (nt == null) return fail("帖子不存在");
			// one vote per account; a changed vote replaces it
			Map<Integer, Integer> v = (Map<Integer, Integer>) nt.get("votes");
			// t below 0 or t="2" is a dislike, and anything else is a like. Map.put returns the
			// earlier vote, so repeating the same vote fails, while the opposite vote replaces it.
			int dir = r.num("t", 1) < 0 || "2".equals(r.get("t")) ? -1 : 1;
			if (Integer.valueOf(dir).equals(v.put(myId, dir))) return fail("已经表过态了");
			return ok("msg", "操作成功");
		}
		case "comment":
		case "forum_add_comment": {
			Map<String, Object> nt = find(notes, r.num("id", r.num("fid", 0)));
			if (nt == null) return fail("帖子不存在");
			if (r.get("content").trim().isEmpty()) return fail("内容不能为空");
			List<Map<String, Object>> l = (List<Map<String, Object>>) nt.get("comments");
			Map<String, Object> c = comment(me, r, l);
			return ok("msg", "评论成功", "id", c.get("id"));
		}
		case "forum_comment_del":
		case "forum_comment_shut": {
			for (Map<String, Object> nt : notes)
				for (Iterator<Map<String, Object>> it = ((List<Map<String, Object>>) nt.get("comments")).iterator(); it.hasNext();) {
					Map<String, Object> c = it.next();
					if (num(c.get("id")) != r.num("id", 0)) continue;
					if (num(c.get("uid")) != myId && num(nt.get("uid")) != myId) return fail("没有权限");
					if (n.endsWith("del")) it.remove();
					else c.put("shut", 1);
					return ok();
				}
			for (List<Map<String, Object>> l : comments.values())
				for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext();) {
					Map<String, Object> c = it.next();
					if (num(c.get("id")) != r.num("id", 0)) continue;
					if (num(c.get("uid")) != myId) return fail("没有权限");
					if (n.endsWith("del")) it.remove();
					else c.put("shut", 1);
					return ok();
				}
			return fail("评论不存在");
		}
		case "fav": {
			Map<String, Object> nt = find(notes, r.num("fid", r.num("id", 0)));
			if (nt == null) return fail("帖子不存在");
			Set<Integer> f = (Set<Integer>) nt.get("favs");
			// A second call from the same account removes the favourite, because Set.add returns
			// false when the uid is already there.
			boolean add = f.add(myId);
			if (!add) f.remove(myId);
			return ok("favtype", add ? "add" : "del");
		}
		case "attachment_fav":
		case "attachment_cancel_fav": {
			// a picture (pic) of a note (fid); without pic, the note's first
			Set<Object> f = (Set<Object>) me.get("picfavs");
			String id = r.get("fid").isEmpty() ? r.get("id") : r.get("fid");
			if (n.equals("attachment_fav")) f.add(map("id", id, "pic", r.get("pic")));
			else f.removeIf(x -> id.equals(((Map<String, Object>) x).get("id")) && (r.get("pic").isEmpty() || r.get("pic").equals(((Map<String, Object>) x).get("pic"))));
			return ok("msg", n.equals("attachment_fav") ? "已收藏" : "已取消收藏", "id", id);
		}
		case "attachment_fav_list": {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (Set<Object>) me.get("picfavs")) {
				Object id = ((Map<String, Object>) o).get("id"), sent = ((Map<String, Object>) o).get("pic");
				Map<String, Object> nt = find(notes, num(id)), pic = pics.get(num(id));
				if (nt != null)
					for (Map<String, Object> p : (List<Map<String, Object>>) nt.get("pics"))
						if (pic == null || p.get("pic").equals(sent)) pic = p;
				if (!"".equals(sent)) l.add(map("id", String.valueOf(id), "pic", sent, "ico", pic != null && sent.equals(pic.get("pic")) ? pic.get("ico") : sent));
				else if (pic != null) l.add(map("id", String.valueOf(id), "pic", pic.get("pic"), "ico", pic.get("ico")));
			}
			return ok("att", page(l, r.page()));
		}
		case "friend_list": {
			List<Object> l = new ArrayList<Object>();
			for (Object id : (Set<Object>) me.get("friends")) l.add(userJson(users.get(id)));
			return ok("friends", map("friend", page(l, r.page())));
		}
		case "friend_add":
		case "friend_remove": {
			int to = r.num("friend", r.num("touid", r.num("fuid", r.num("uid", 0))));
			if (!users.containsKey(to) || to == myId) return fail("没有该用户");
			if (n.equals("friend_add")) ((Set<Object>) me.get("friends")).add(to);
			else ((Set<Object>) me.get("friends")).remove(to);
			return ok("msg", n.equals("friend_add") ? "已关注" : "已取消关注");
		}
		case "user_pos_visiter": {
			List<Object> l = new ArrayList<Object>();
			for (Object id : (List<Object>) me.get("visitors")) l.add(userJson(users.get(id)));
			return ok("user", page(l, r.page()));
		}
		case "friend_action_list": {
			// what friends did, newest first: category 12 a note posted (data: fid, content), 10 a note commented
			// (data: fid, content the comment, forumcontent the note)
			List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>();
			Set<Object> fr = (Set<Object>) me.get("friends");
			for (Map<String, Object> nt : notes) {
				if (fr.contains(nt.get("uid")))
					acts.add(action(nt, 12, "发表了帖子", map("fid", nt.get("id"), "content", nt.get("content"))));
				for (Map<String, Object> c : (List<Map<String, Object>>) nt.get("comments"))
					if (fr.contains(c.get("uid")))
						acts.add(action(c, 10, "评论了帖子", map("fid", nt.get("id"), "content", c.get("content"), "forumcontent", nt.get("content"))));
			}
			Collections.sort(acts, (x, y) -> num(y.get("id")) - num(x.get("id")));
			return ok("result", page(new ArrayList<Object>(acts), r.page()));
		}
		case "friend_faxian": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> f : rev(finds))
				if (((Set<Object>) me.get("friends")).contains(f.get("uid"))) l.add(findJson(f, me));
			return ok("faxian", page(l, r.page()));
		}
		case "fighter_signup": {
			Map<String, Object> nt = find(notes, r.num("id", r.num("fid", r.arg(0, 0))));
			if (nt == null || nt.get("fighter") == null) return fail("任务不存在");
			for (Map<String, Object> s : (List<Map<String, Object>>) nt.get("signups"))
				if (num(s.get("uid")) == myId) return fail("已经报名");
			int deposit = r.num("insurance", 0);
			if (deposit > 0) {
				if (!me.get("secret").equals(r.get("secret"))) return fail("交易密码错误");
				if (num(me.get("jinbi")) < deposit) return fail("金币不足");
				spend(me, deposit, "任务保证金");
			}
			((List<Object>) nt.get("signups")).add(map("id", seq++, "uid", myId, "status", 0));
			return ok("msg", "报名成功");
		}
		case "fighter_signupok":
		case "fighter_signupcancel":
			for (Map<String, Object> nt : notes)
				for (Map<String, Object> s : (List<Map<String, Object>>) nt.get("signups"))
					if (num(s.get("id")) == r.arg(0, r.num("id", 0))) {
						if (num(nt.get("uid")) != myId && num(s.get("uid")) != myId) return fail("没有权限");
						s.put("status", n.endsWith("ok") ? 1 : -1);
						fightGroup(nt);
						return ok();
					}
			return fail("报名不存在");
		case "fighter_tousu": {
			// PostActivity sends the text as "reason" and signid (the leader, about a sign-up) or fighterid (a member, about the fight)
			if (r.get("reason").trim().isEmpty()) return fail("内容不能为空");
			boolean allowed = false;
			for (Map<String, Object> nt : notes)
				for (Map<String, Object> s : (List<Map<String, Object>>) nt.get("signups"))
					if (r.p.containsKey("signid") ? num(s.get("id")) == r.num("signid", 0) && num(nt.get("uid")) == myId
							: num(nt.get("id")) == r.num("fighterid", 0) && num(s.get("uid")) == myId) allowed = true;
			if (!allowed) return fail("没有权限");
			complaints.add(map("uid", myId, "signid", r.get("signid"), "fighterid", r.get("fighterid"), "reason", r.get("reason")));
			return ok("msg", "已提交");
		}
		case "consume_set_secret":
			if (!String.valueOf(me.get("secret")).isEmpty()) return fail("已设置交易密码");
			me.put("secret", r.get("secret"));
			me.put("secret_email", r.get("email"));
			return ok("msg", "设置成功");
		case "consume_fetch_secret": {
			// without a secret: "secret" 1 = none set yet; with one: it is checked
			boolean none = String.valueOf(me.get("secret")).isEmpty();
			if (!r.p.containsKey("secret")) return ok("secret", none ? 1 : 0);
			if (none) return fail("未设置交易密码");
			if (!me.get("secret").equals(r.get("secret"))) return fail("交易密码错误");
			return ok("msg", "验证成功", "secret", 0);
		}
		case "consume_modify_secret": {
			boolean viaNew = r.p.containsKey("newsecret");
			String old = !r.get("oldsecret").isEmpty() ? r.get("oldsecret") : viaNew ? r.get("secret") : r.get("old");
			if (String.valueOf(me.get("secret")).isEmpty() || !me.get("secret").equals(old)) return fail("原密码错误");
			me.put("secret", viaNew ? r.get("newsecret") : r.get("secret"));
			return ok("msg", "修改成功");
		}
		case "consume_find_secret":
			return String.valueOf(me.get("secret_email")).isEmpty() ? fail("未设置找回邮箱") : ok("msg", "已发送到邮箱");
		case "consume_jinbi_tasknum":
			return ok("total", 3, "havetask", Math.min(3, ((List<Object>) me.get("goldlog")).size()));
		case "consume_jinbi_history":
			return ok("item", page(new ArrayList<Object>((List<Object>) me.get("goldlog")), r.page()));
		case "duihuan_list":
			return ok("duihuan", list(), "jinbi", me.get("jinbi"));
		case "xiume_group/post_add": {
			Map<String, Object> d = map("id", seq++, "groupid", r.num("groupid", 1), "uid", myId, "subject", r.get("subject").isEmpty() ? r.get("title") : r.get("subject"),
					"des", r.get("des"), "content", r.get("content"), "pic", "", "city", "", "datetime", now(), "dingnum", 0,
					"viewnum", 0, "shangnum", 0, "replies", 0, "game", r.get("currentgame"), "tippers", new LinkedHashSet<Integer>(),
					"voters", new LinkedHashMap<Integer, Integer>(), "cainum", 0);
			depths.add(d);
			return ok("msg", "发布成功", "id", d.get("id"));
		}
		case "xiume_group/post_ding": {
			Map<String, Object> d = find(depths, r.num("id", r.num("postid", 0)));
			if (d == null) return fail("内容不存在");
			// isnew=yes: a first vote (爽); shuang=yes/no names the vote held (爽/坑), which turns to the other
			Map<Integer, Integer> v = (Map<Integer, Integer>) d.get("voters");
			Integer held = v.get(myId);
			// With no vote held, only a request without "shuang" passes and records a like. With a
			// vote held, shuang must name it (yes for 1, no for -1) and the vote flips: a held 1
			// with shuang=yes becomes -1, while a held 1 with shuang=no fails.
			if (held == null ? r.p.containsKey("shuang") : held != ("yes".equals(r.get("shuang")) ? 1 : -1)) return fail("已经投过票了");
			v.put(myId, held == null ? 1 : -held);
			d.put("dingnum", Collections.frequency(v.values(), 1));
			d.put("cainum", Collections.frequency(v.values(), -1));
			return ok("msg", "投票成功", "dingnum", d.get("dingnum"), "cainum", d.get("cainum"));
		}
		case "xiume_group/post_comment_add": {
			Map<String, Object> d = find(depths, r.num("id", r.num("postid", 0)));
			if (d == null) return fail("内容不存在");
			d.put("replies", num(d.get("replies")) + 1);
			return addComment("d", num(d.get("id")), r, me, true);
		}
		case "xiume_group/post_shang": {
			Map<String, Object> d = find(depths, r.num("postid", r.num("id", 0)));
			if (d == null) return fail("内容不存在");
			Map<String, Object> item = find((List<Map<String, Object>>) (List<?>) cat.get("tipItems"), r.arg(0, 0));
			if (item == null) return fail("没有该选项");
			int price = num(item.get("jinbi"));
			if (num(me.get("jinbi")) < price)
				return map("root", map("status", "error", "msg", "金币不足", "url", PAY + "xdd_submit_wap/" + item.get("id")));
			spend(me, price, "打赏");
			Map<String, Object> owner = users.get(num(d.get("uid")));
			owner.put("jinbi", num(owner.get("jinbi")) + price);
			gold(owner, price, "获得打赏");
			d.put("shangnum", num(d.get("shangnum")) + 1);
			((Set<Integer>) d.get("tippers")).add(myId);
			tips.add(map("id", seq++, "postid", d.get("id"), "uid", myId, "jinbi", price, "datetime", now(), "daxie", 0));
			return ok("msg", "打赏成功");
		}
		case "group_post_shang_daxie": {
			int thanked = 0;
			for (String id : r.get("commentids").split(",")) {
				Map<String, Object> t = find(tips, num(id.trim()));
				if (t == null || num(find(depths, num(t.get("postid"))).get("uid")) != myId) continue;
				t.put("daxie", 1);
				t.put("thanks", r.get("content"));
				thanked++;
			}
			return thanked == 0 ? fail("没有可答谢的打赏") : ok("msg", "已答谢");
		}
		case "game_user_games_index": {
			// GameTimeLine / GameHistoryRequest read root.list: groups titled by the year play started, newest first
			Map<String, Object> rates = (Map<String, Object>) me.get("rates");
			// Years are compared as strings in reverse, so "2015" comes before "2014", and every
			// game sharing a playstart shares one group.
			Map<String, List<Object>> years = new java.util.TreeMap<String, List<Object>>(Collections.reverseOrder());
			for (Object g : (List<Object>) me.get("games")) {
				if (game((String) g) == null) continue;
				String year = String.valueOf(((Map<String, Object>) rates.get(g)).get("playstart"));
				if (!years.containsKey(year)) years.put(year, new ArrayList<Object>());
				years.get(year).add(game(game((String) g), me));
			}
			List<Object> l = new ArrayList<Object>();
			for (Map.Entry<String, List<Object>> e : years.entrySet()) l.add(map("index", e.getKey(), "game", e.getValue()));
			return ok("list", l);
		}
		case "game_user_games_add": {
			String g = r.args.isEmpty() ? r.get("name") : r.args.get(0);
			if (game(g) == null) return fail("没有该游戏");
			List<Object> l = (List<Object>) me.get("games");
			l.remove(g);
			l.add(0, g);
			((Map<String, Object>) me.get("rates")).put(g, map("playstart", r.get("playstart"), "fen", r.get("fen").isEmpty() ? "0" : r.get("fen")));
			return ok("msg", "添加成功");
		}
		case "game_user_games_remove": {
			// the timeline sends the checked names joined by ", "
			List<Object> l = (List<Object>) me.get("games");
			// Example: "a, b" splits into a and b. Names are removed one by one, so a missing name
			// fails the call after any earlier names have already been removed.
			for (String g : (r.args.isEmpty() ? r.get("name") : r.args.get(0)).split(",\\s*"))
				if (!l.remove(g)) return fail("没有该游戏");
				else ((Map<String, Object>) me.get("rates")).remove(g);
			return ok("msg", "删除成功");
		}
		case "game_play_game_friend": {
			String g = r.args.isEmpty() ? r.get("name") : r.args.get(0);
			List<Object> l = new ArrayList<Object>();
			for (Object id : (Set<Object>) me.get("friends"))
				if (((List<Object>) users.get(id).get("games")).contains(g)) l.add(userJson(users.get(id)));
			return ok("user", l);
		}
		case "game_comment_add":
			return game(r.get("current_game")) == null ? fail("没有该游戏") : addComment("g", 0, withKey(r, "g" + r.get("current_game")), me, true);
		case "game_faxian_new": {
			if (r.get("content").trim().isEmpty()) return fail("内容不能为空");
			// imgFile[0] is the find's icon (the picked app's), the other files its pictures
			boolean icon = r.p.containsKey("imgFile[0]");
			Map<String, Object> f = map("id", seq++, "uid", myId, "fullname", r.get("fullname").isEmpty() ? r.get("title") : r.get("fullname"),
					"content", r.get("content"), "tags", r.get("tags"), "datetime", now(), "pics", new ArrayList<Object>(),
					"dingers", new LinkedHashSet<Integer>(), "viewnum", 0, "shangnum", 0, "ico", icon ? upload(me, r).get("ico") : null);
			for (int i = icon ? 1 : 0; i < r.files.size(); i++) ((List<Object>) f.get("pics")).add(upload(me, r));
			finds.add(f);
			return ok("msg", "发布成功", "id", f.get("id"));
		}
		case "game_faxian_comment_add": {
			Map<String, Object> f = find(finds, r.arg(0, r.num("id", 0)));
			return addComment("f", f == null ? 0 : num(f.get("id")), r, me, f != null);
		}
		case "game_faxian_ding": {
			Map<String, Object> f = find(finds, r.arg(0, r.num("id", 0)));
			if (f == null) return fail("没有该发现");
			if (!((Set<Integer>) f.get("dingers")).add(myId)) return fail("已经赞过了");
			return ok("msg", "点赞成功", "dingnum", ((Set<Integer>) f.get("dingers")).size());
		}
		case "game_faxian_comment_ding":
			return dingComment(r.arg(0, r.num("id", 0)), me, 1);
		case "pm_send": {
			int to = r.num("touid", 0);
			if (!users.containsKey(to)) return fail("没有该用户");
			if (((Set<Object>) users.get(to).get("blocked")).contains(myId)) return fail("对方拒收你的消息");
			if (r.get("message").trim().isEmpty()) return fail("内容不能为空");
			pms.add(map("id", seq++, "from", myId, "to", to, "message", r.get("message"), "datetime", now()));
			return ok("msg", "发送成功");
		}
		case "pm_view": {
			int to = r.num("touid", 0);
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> m : pms)
				if (num(m.get("from")) == myId && num(m.get("to")) == to || num(m.get("from")) == to && num(m.get("to")) == myId) {
					Map<String, Object> x = new LinkedHashMap<String, Object>(m);
					x.put("username", users.get(num(m.get("from"))).get("username"));
					x.put("ico", users.get(num(m.get("from"))).get("ico"));
					l.add(x);
				}
			return ok("pm", l);
		}
		case "pm_block":
			((Set<Object>) me.get("blocked")).add(r.num("touid", r.num("uid", 0)));
			return ok();
		case "pm_remove_user": {
			int to = r.num("uids", r.num("touid", r.num("uid", 0)));
			for (Iterator<Map<String, Object>> it = pms.iterator(); it.hasNext();) {
				Map<String, Object> m = it.next();
				if (num(m.get("from")) == myId && num(m.get("to")) == to || num(m.get("from")) == to && num(m.get("to")) == myId) it.remove();
			}
			return ok("success", "success", "msg", "删除成功");
		}
		case "user_auth_list": {
			List<Object> l = new ArrayList<Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) me.get("binds")).entrySet())
				l.add(map("id", e.getKey().hashCode(), "type", e.getKey().split(":")[0], "uname", e.getValue()));
			return ok("auth", l);
		}
		case "user_bind":
			if (r.get("openid").isEmpty()) return fail("缺少 openid");
			((Map<String, Object>) me.get("binds")).put(r.get("from") + ":" + r.get("openid"), r.get("nickname"));
			return ok("msg", "绑定成功");
		case "user_auth_remove":
			for (Iterator<String> it = ((Map<String, Object>) me.get("binds")).keySet().iterator(); it.hasNext();)
				if (String.valueOf(it.next().hashCode()).equals(r.get("id"))) it.remove();
			return ok();
		}
		return null;
	}

	/** A fight's members (its poster and the accepted sign-ups); its chat group is set to their chat names as they are now. */
	private List<Object> fightGroup(Map<String, Object> nt) {
		List<Object> members = list(nt.get("uid"));
		for (Map<String, Object> s : (List<Map<String, Object>>) nt.get("signups"))
			if (num(s.get("status")) == 1) members.add(s.get("uid"));
		List<Object> names = list();
		for (Object uid : members) names.add("xs" + uid);
		chatGroups.put("fight" + nt.get("id"), names);
		return members;
	}

	/** The chat service: /login checks an account (username, password); /groups lists the groups, by id or by member. */
	private Object chat(Req r) {
		// An empty password is never valid, even for a name that has no chat account.
		if (r.path.equals("/login")) return map("valid", !r.get("password").isEmpty() && r.get("password").equals(chatUsers.get(r.get("username"))));
		if (!r.path.equals("/groups")) return null;
		List<Object> l = list();
		for (Map.Entry<String, List<Object>> g : chatGroups.entrySet())
			if ((r.get("id").isEmpty() || r.get("id").equals(g.getKey())) && (r.get("member").isEmpty() || g.getValue().contains(r.get("member"))))
				l.add(map("groupid", g.getKey(), "members", g.getValue()));
		return map("groups", l);
	}

	/** The data station's offline pack, version 1: its start page and the version's folder. */
	private byte[] dataZip() {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b);
			z.putNextEntry(new java.util.zip.ZipEntry("index.html"));
			z.write("<html><body><h1>资料站</h1><a href=\"1/heroes.html\">英雄</a></body></html>".getBytes(StandardCharsets.UTF_8));
			z.putNextEntry(new java.util.zip.ZipEntry("1/"));
			z.putNextEntry(new java.util.zip.ZipEntry("1/heroes.html"));
			StringBuilder h = new StringBuilder("<html><body><ul>");
			for (Object s : (List<Object>) cat.get("servers")) h.append("<li>").append(((Map<String, Object>) s).get("name")).append("</li>");
			z.write(h.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
			z.close();
			return b.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Plain web pages (payment, exchange, tools): purchases stay unpaid. */
	private Object page(Req r, Map<String, Object> me) {
		String what = r.host + r.path;
		if (what.contains("/pay/") || what.contains("duihuan"))
			return "<html><body><p>" + what + "</p><p>未支付</p></body></html>";
		return "<html><body><p>" + what + "</p></body></html>";
	}

	/** The HTML mini-game's page: its game id, title, icon, detail, result and link as the page's variables. */
	private Object gamePage(Req r) {
		return "<html><head><script>var gameID = \"1\", gameTitle = \"秀爽小游戏\", gameIconUrl = \"" + IMG + "game/1.png\","
				+ " gameDetail = \"点方块，看谁点得快\", gameResult = \"还没有成绩\", gameLink = \"http://" + r.host + r.path + "\";</script></head>"
				+ "<body><p>秀爽小游戏</p></body></html>";
	}

	private Object noteList(String n, Req r, Map<String, Object> me) {
		int uid = r.num("uid", me == null ? 0 : num(me.get("uid")));
		if (n.equals("forum_top")) return ranking(r, me);
		List<Object> l = new ArrayList<Object>();
		List<Map<String, Object>> src = new ArrayList<Map<String, Object>>(rev(notes));
		// fight lists: sort 1 by reward, 2 by start time; creditstype 1 bounty, 2 free, 3 paid
		final int sort = r.num("sort", 0);
		if (sort > 0) src.removeIf(nt -> nt.get("fighter") == null);
		if (sort > 0) Collections.sort(src, (a, b) -> sort == 1 ? num(fighter(b).get("money")) - num(fighter(a).get("money"))
				: String.valueOf(fighter(a).get("fighterstart")).compareTo(String.valueOf(fighter(b).get("fighterstart"))));
		for (Map<String, Object> nt : src) {
			Map<String, Object> u = users.get(num(nt.get("uid")));
			if (!r.get("gameroom").isEmpty() && !r.get("gameroom").equals(u.get("gameroom"))) continue;
			if (!r.get("gender").isEmpty() && !r.get("gender").equals(u.get("gender"))) continue;
			if (r.num("creditstype", 0) > 0 && (nt.get("fighter") == null || credits(fighter(nt)) != r.num("creditstype", 0))) continue;
			boolean keep;
			switch (n) {
			case "forum_list": keep = r.num("cid", 0) == 0 || num(nt.get("cid")) == r.num("cid", 0); break;
			case "forum_good": keep = num(nt.get("good")) == 1 || votes(nt, 1) > 0; break;
			case "forum_fighter_forum":
			case "forum_fighter": keep = nt.get("fighter") != null && (n.equals("forum_fighter_forum") || num(nt.get("uid")) == uid); break;
			case "forum_fighter_signup_forum": keep = signedUp(nt, uid); break;
			case "user_forum": keep = num(nt.get("uid")) == uid; break;
			case "user_comment_forum": keep = commented(nt, uid); break;
			case "forum_favlist": keep = ((Set<Integer>) nt.get("favs")).contains(uid); break;
			case "friend_forum": keep = me != null && ((Set<Object>) me.get("friends")).contains(nt.get("uid")); break;
			case "forum_topic_forum": keep = String.valueOf(nt.get("topic")).equals(r.get("topic")) || String.valueOf(nt.get("content")).contains(r.get("topic")); break;
			case "forum_search": keep = String.valueOf(nt.get("content")).contains(r.get("w")); break;
			default: keep = true;
			}
			if (keep) l.add(note(nt, me));
		}
		return ok("forum", page(l, r.page()));
	}

	static final String[] PERIODS = {"24h", "7d", "30d", "all"};

	/** forum_top: for each period, notes by likes (shuanglist) and by dislikes (kenglist), as root.<list>_<period>_0.list. */
	private Object ranking(Req r, Map<String, Object> me) {
		Map<String, Object> root = (Map<String, Object>) ok().get("root");
		// The spans are 24 hours, 7 days and 30 days in milliseconds. Long.MAX_VALUE marks "all",
		// which skips the age check, so notes whose time fails to parse (-1) appear only there.
		long[] spans = {24 * 3600000L, 7 * 24 * 3600000L, 30 * 24 * 3600000L, Long.MAX_VALUE};
		for (int p = 0; p < PERIODS.length; p++)
			for (final int dir : new int[] {1, -1}) {
				List<Map<String, Object>> src = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> nt : rev(notes)) {
					long at = parseTime(String.valueOf(nt.get("datetime")));
					if (votes(nt, dir) > 0 && (spans[p] == Long.MAX_VALUE || System.currentTimeMillis() - at < spans[p])) src.add(nt);
				}
				Collections.sort(src, (a, b) -> votes(b, dir) - votes(a, dir));
				List<Object> l = new ArrayList<Object>();
				for (Map<String, Object> nt : src) l.add(note(nt, me));
				root.put((dir > 0 ? "shuanglist_" : "kenglist_") + PERIODS[p] + "_0", map("list", page(l, r.page())));
			}
		return map("root", root);
	}

	private Map<String, Object> fighter(Map<String, Object> nt) {
		return (Map<String, Object>) nt.get("fighter");
	}

	/** The kind of reward: money is the negated reward, so above 0 a bounty (1), 0 free (2), below 0 paid (3). */
	private static int credits(Map<String, Object> fighter) {
		int m = num(fighter.get("money"));
		return m > 0 ? 1 : m == 0 ? 2 : 3;
	}

	private static long parseTime(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t).getTime();
		} catch (java.text.ParseException e) {
			return -1;
		}
	}

	// ---- helpers that build replies ----

	private Map<String, Object> register(Req r) {
		String name = r.get("username").trim();
		if (name.isEmpty() && !r.get("email").isEmpty()) name = r.get("email");
		if (name.isEmpty() && !r.get("phone").isEmpty()) name = r.get("phone");
		if (name.isEmpty() || r.get("password").isEmpty()) return fail("用户名和密码不能为空");
		if (!r.get("phone").isEmpty() && !smsCodeOk(r)) return fail("验证码错误");
		if (uidOf(name) != null) return fail("用户名已存在");
		// Accounts are never removed, so this count grows by one per account: the first gets 1001
		// and the second 1002.
		int uid = 1000 + users.size() + 1;
		Map<String, Object> u = map("uid", uid, "username", name, "password", r.get("password"), "email", r.get("email"),
				"phone", r.get("phone"), "ico", IMG + "avatar/" + uid + ".png", "gender", r.get("gender").isEmpty() ? "1" : r.get("gender"), "gameroom", "", "gamenick", "",
				"gameserver", "", "isvip", 0, "jinbi", 0, "secret", "", "secret_email", "", "regtime", System.currentTimeMillis() / 1000, "sound", "");
		u.put("friends", new LinkedHashSet<Object>());
		u.put("visitors", new ArrayList<Object>());
		u.put("games", new ArrayList<Object>());
		u.put("rates", new HashMap<String, Object>());
		u.put("accounts", new ArrayList<Object>());
		u.put("picfavs", new LinkedHashSet<Object>());
		u.put("blocked", new LinkedHashSet<Object>());
		u.put("binds", new LinkedHashMap<String, Object>());
		u.put("goldlog", new ArrayList<Object>());
		if (!r.get("openid").isEmpty()) ((Map<String, Object>) u.get("binds")).put(r.get("from") + ":" + r.get("openid"), name);
		users.put(uid, u);
		chatUsers.put("xs" + uid, "top" + uid); // the account's chat account, as the app logs into it
		return session(u, "注册成功");
	}

	/** The SMS service's check of the code it sent to the number (its stand-in runs in this JVM). */
	private static boolean smsCodeOk(Req r) {
		return r.get("verifycode").equals(cn.smssdk.SMSSDK.getSentCode(r.get("areacode"), r.get("phone")));
	}

	private Map<String, Object> session(Map<String, Object> u, String msg) {
		// Sessions are never removed, so each login adds a new sid and the earlier ones keep
		// working.
		String sid = UUID.randomUUID().toString().replace("-", "");
		sids.put(sid, num(u.get("uid")));
		return ok("msg", msg, "sid", sid, "uid", String.valueOf(u.get("uid")), "username", u.get("username"), "ico", u.get("ico"),
				"icon", u.get("ico"), "isvip", String.valueOf(u.get("isvip")));
	}

	private Map<String, Object> profile(Map<String, Object> u, Map<String, Object> me) {
		Map<String, Object> m = userJson(u);
		int uid = num(u.get("uid"));
		int forums = 0, dings = 0, cais = 0, replies = 0, good = 0;
		for (Map<String, Object> nt : notes) {
			if (num(nt.get("uid")) != uid) continue;
			forums++;
			dings += votes(nt, 1);
			cais += votes(nt, -1);
			replies += ((List<Object>) nt.get("comments")).size();
			if (num(nt.get("good")) == 1) good++;
		}
		m.put("icon", u.get("ico"));
		m.put("gender", u.get("gender"));
		m.put("gameserver", u.get("gameserver"));
		m.put("email", u.get("email"));
		m.put("phone", u.get("phone"));
		m.put("jinbi", u.get("jinbi"));
		m.put("money", u.get("jinbi"));
		m.put("regtime", u.get("regtime"));
		m.put("sound", u.get("sound"));
		m.put("s_forumnum", forums);
		m.put("s_dingnum", dings);
		m.put("s_cainum", cais);
		m.put("s_replynum", replies);
		m.put("s_forum_good", good);
		m.put("s_friendnum", ((Set<Object>) u.get("friends")).size());
		m.put("renqinum", ((List<Object>) u.get("visitors")).size());
		int pm = 0;
		for (Map<String, Object> x : pms) if (num(x.get("to")) == uid) pm++;
		m.put("pmnum", pm);
		m.put("tags", u.containsKey("tags") ? u.get("tags") : "");
		m.put("level", 1);
		m.put("isfriend", me != null && ((Set<Object>) me.get("friends")).contains(uid) ? 1 : 0);
		m.put("game", u.get("accounts"));
		return m;
	}

	private Map<String, Object> userJson(Map<String, Object> u) {
		return map("uid", u.get("uid"), "username", u.get("username"), "ico", u.get("ico"), "icon", u.get("ico"),
				"isvip", u.get("isvip"), "gameroom", u.get("gameroom"), "gamenick", u.get("gamenick"), "gender", u.get("gender"), "cert", list());
	}

	/** One row of the friends' activity: who did it (of x, a note or comment), when, and what (category, data). */
	private Map<String, Object> action(Map<String, Object> x, int category, String des, Map<String, Object> data) {
		Map<String, Object> u = users.get(num(x.get("uid")));
		return map("id", x.get("id"), "uid", u.get("uid"), "username", u.get("username"), "ico", u.get("ico"), "isvip", u.get("isvip"),
				"cert", list(), "datetime", x.get("datetime"), "des", des, "category", category, "data", data);
	}

	private void current(Map<String, Object> me, Map<String, Object> a) {
		me.put("gameroom", a.get("gameroom"));
		me.put("gamenick", a.get("gamenick"));
		me.put("gameserver", a.get("gameserver"));
	}

	private Map<String, Object> article(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(a);
		m.remove("content");
		return m;
	}

	static final int SEGMENTS = 3;

	/** The bytes of a video segment, as the app stores them: its name repeated to 64 KB. */
	public static String segment(String name) {
		StringBuilder b = new StringBuilder();
		while (b.length() < 65536) b.append(name).append(' ');
		return b.toString();
	}

	/** While set, segments after the first of each video wait before they are answered (tests pause there). */
	public volatile boolean holdSegments;

	private String m3u8(Map<String, Object> a) {
		return "http://x.gamehub.example/sdk/video/" + a.get("id") + ".m3u8";
	}

	private boolean isChild(int parent, int child) {
		for (Object o : (List<Object>) cat.get("videoCols")) {
			Map<String, Object> c = (Map<String, Object>) o;
			if (num(c.get("id")) != parent) continue;
			for (Object k : (List<Object>) c.get("children"))
				if (num(((Map<String, Object>) k).get("id")) == child) return true;
		}
		return false;
	}

	private Map<String, Object> note(Map<String, Object> nt, Map<String, Object> me) {
		Map<String, Object> u = users.get(num(nt.get("uid")));
		List<Object> morepic = new ArrayList<Object>();
		for (Object o : (List<Object>) nt.get("pics")) {
			Map<String, Object> p = (Map<String, Object>) o;
			morepic.add(map("pic", p.get("pic"), "ico", p.get("ico")));
		}
		List<Object> likers = new ArrayList<Object>();
		for (Map.Entry<Integer, Integer> e : ((Map<Integer, Integer>) nt.get("votes")).entrySet())
			if (e.getValue() > 0) likers.add(map("uid", e.getKey(), "username", users.get(e.getKey()).get("username"), "ico", users.get(e.getKey()).get("ico")));
		Map<String, Object> m = map("id", nt.get("id"), "content", nt.get("content"), "dingnum", votes(nt, 1), "cainum", votes(nt, -1),
				"replynum", ((List<Object>) nt.get("comments")).size(), "isfav", me != null && ((Set<Integer>) nt.get("favs")).contains(me.get("uid")) ? 1 : 0,
				"datetime", nt.get("datetime"), "city", "", "uid", nt.get("uid"), "username", u.get("username"), "icon", u.get("ico"),
				"gender", u.get("gender"), "cert", list(), "game", "Lol", "gameroom", u.get("gameroom"), "gamenick", u.get("gamenick"),
				"gameserver", u.get("gameserver"), "cid", nt.get("cid"), "morepic", morepic, "shuangusers", likers, "vip", u.get("isvip"));
		if (!morepic.isEmpty()) {
			m.put("pic", ((Map<String, Object>) morepic.get(0)).get("pic"));
			m.put("ico", ((Map<String, Object>) morepic.get(0)).get("ico"));
		}
		if (num(u.get("isvip")) == 1) m.put("isvip", 1); // the list adapter shows a VIP by the key alone
		if (nt.get("fighter") != null) {
			// the task fields under the names the task card reads; its status follows the clock
			Map<String, Object> f = new LinkedHashMap<String, Object>((Map<String, Object>) nt.get("fighter"));
			long start = parseTime(String.valueOf(f.get("fighterstart"))), end = parseTime(String.valueOf(f.get("fighterend")));
			long now = System.currentTimeMillis();
			// 0 before the start or when the start fails to parse, 1 until the end (or when the
			// end fails to parse), 2 after it.
			f.put("status", start < 0 || now < start ? 0 : end < 0 || now < end ? 1 : 2);
			f.put("member", f.get("fightermember"));
			f.put("gamestart", f.get("fighterstart"));
			f.put("gameend", f.get("fighterend"));
			// credits gives 1, 2 or 3, so the first label is never picked.
			f.put("creditstype", new String[] {"所有", "悬赏", "免费", "收费"}[credits(f)]);
			m.put("addontype", "fighter");
			f.put("signnum", ((List<Object>) nt.get("signups")).size());
			List<Object> members = new ArrayList<Object>(); // the accepted sign-ups
			for (Map<String, Object> s : (List<Map<String, Object>>) nt.get("signups"))
				if (num(s.get("status")) == 1) members.add(String.valueOf(s.get("uid")));
			f.put("members", members);
			f.put("issign", me != null && signedUp(nt, num(me.get("uid"))) ? 1 : 0);
			m.put("fighter", f);
		}
		return m;
	}

	private Map<String, Object> depth(Map<String, Object> d) {
		Map<String, Object> u = users.get(num(d.get("uid")));
		return map("id", d.get("id"), "groupid", d.get("groupid"), "uid", d.get("uid"), "username", u.get("username"), "ico", u.get("ico"),
				"isvip", u.get("isvip"), "cert", list(), "subject", d.get("subject"), "des", d.get("des"), "pic", d.get("pic"),
				"city", d.get("city"), "datetime", d.get("datetime"), "dingnum", d.get("dingnum"), "cainum", d.get("cainum"), "viewnum", d.get("viewnum"),
				"shangnum", d.get("shangnum"), "daxie", 0, "replynum", d.get("replies"), "title", d.get("subject"));
	}

	private Map<String, Object> findJson(Map<String, Object> f, Map<String, Object> me) {
		Map<String, Object> u = users.get(num(f.get("uid")));
		List<Object> morepic = new ArrayList<Object>();
		for (Object o : (List<Object>) f.get("pics")) morepic.add(map("pic", ((Map<String, Object>) o).get("pic"), "ico", ((Map<String, Object>) o).get("ico")));
		Map<String, Object> m = map("id", f.get("id"), "uid", f.get("uid"), "username", u.get("username"), "icon", u.get("ico"),
				"cert", list(), "fullname", f.get("fullname"), "content", f.get("content"), "tags", f.get("tags"), "datetime", f.get("datetime"),
				"morepic", morepic, "shangnum", f.get("shangnum"), "dingnum", ((Set<Object>) f.get("dingers")).size(),
				"viewnum", f.get("viewnum"), "isfav", 0, "ico", f.get("ico"));
		if (!morepic.isEmpty()) m.put("pic", ((Map<String, Object>) morepic.get(0)).get("pic"));
		return m;
	}

	private Map<String, Object> game(String name) {
		for (Object o : (List<Object>) cat.get("games"))
			if (((Map<String, Object>) o).get("name").equals(name)) return (Map<String, Object>) o;
		return null;
	}

	/** A game under the app's names (Game, GameInfo): the key as game/name, scores on 10 from the players' star ratings. */
	private Map<String, Object> game(Map<String, Object> g, Map<String, Object> me) {
		int players = 0, rated = 0;
		float sum = 0, hi = 0, lo = 0;
		for (Map<String, Object> u : users.values()) {
			if (!((List<Object>) u.get("games")).contains(g.get("name"))) continue;
			players++;
			Map<String, Object> rate = (Map<String, Object>) ((Map<String, Object>) u.get("rates")).get(g.get("name"));
			if (rate == null) continue;
			// Stored scores are doubled onto a scale of 10: fen "4" counts as 8. The first rating
			// sets both hi and lo, and a fen that is not a number throws NumberFormatException.
			float f = 2 * Float.parseFloat(String.valueOf(rate.get("fen")));
			hi = rated == 0 ? f : Math.max(hi, f);
			lo = rated == 0 ? f : Math.min(lo, f);
			sum += f;
			rated++;
		}
		String cate = "";
		for (Object c : (List<Object>) cat.get("gameCates"))
			if (num(((Map<String, Object>) c).get("id")) == num(g.get("cate"))) cate = String.valueOf(((Map<String, Object>) c).get("name"));
		return map("id", ((List<Object>) cat.get("games")).indexOf(g) + 1, "game", g.get("name"), "name", g.get("name"),
				"gamename", g.get("title"), "fullname", g.get("title"), "des", g.get("des"), "cat", cate,
				"ico", IMG + "game/" + g.get("name") + ".png", "pic", IMG + "game/" + g.get("name") + "_pic.png",
				"downloadnum", players, "usenum", players, "replynum", thread("g" + g.get("name")).size(),
				"fen", rated == 0 ? 0 : sum / rated, "pingfennum", rated, "gaofen", hi, "difen", lo,
				"status", me != null && ((List<Object>) me.get("games")).contains(g.get("name")) ? "1" : "0");
	}

	private List<Map<String, Object>> thread(String key) {
		List<Map<String, Object>> l = comments.get(key);
		if (l == null) comments.put(key, l = new ArrayList<Map<String, Object>>());
		return l;
	}

	private Req withKey(Req r, String key) {
		r.p.put("__thread", key);
		return r;
	}

	private Map<String, Object> addComment(String kind, int id, Req r, Map<String, Object> me, boolean exists) {
		if (me == null) return fail("请先登录");
		if (!exists) return fail("内容不存在");
		if (r.get("content").trim().isEmpty()) return fail("内容不能为空");
		// game_comment_add puts "__thread" (for example "g" plus the game name) through withKey,
		// and that key replaces kind plus id.
		String key = r.p.containsKey("__thread") ? r.get("__thread") : kind + id;
		Map<String, Object> c = comment(me, r, thread(key));
		return ok("msg", "评论成功", "id", c.get("id"));
	}

	/** Adds a comment, or a reply under the comment named by replyid. */
	private Map<String, Object> comment(Map<String, Object> me, Req r, List<Map<String, Object>> l) {
		Map<String, Object> c = map("id", seq++, "uid", me.get("uid"), "content", r.get("content"), "datetime", now(),
				"dingers", new LinkedHashSet<Integer>(), "replyid", r.num("replyid", 0), "replys", new ArrayList<Object>());
		// Only the top-level comments of l are searched. A replyid of 0, an unknown one or one
		// that names a reply adds a top-level comment at the front, newest first.
		Map<String, Object> parent = find(l, r.num("replyid", 0));
		if (parent != null) ((List<Object>) parent.get("replys")).add(c);
		else l.add(0, c);
		return c;
	}

	private Map<String, Object> findComment(int id) {
		List<List<Map<String, Object>>> all = new ArrayList<List<Map<String, Object>>>(comments.values());
		for (Map<String, Object> nt : notes) all.add((List<Map<String, Object>>) nt.get("comments"));
		for (List<Map<String, Object>> l : all)
			for (Map<String, Object> c : l) {
				if (num(c.get("id")) == id) return c;
				Map<String, Object> x = find((List<Map<String, Object>>) c.get("replys"), id);
				if (x != null) return x;
			}
		return null;
	}

	private Map<String, Object> dingComment(int id, Map<String, Object> me, int dir) {
		Map<String, Object> c = findComment(id);
		if (c == null) return fail("评论不存在");
		Object who = me != null ? me.get("uid") : "guest";
		Set<Object> d = (Set<Object>) c.get("dingers");
		// A ding adds the caller and a keng removes them, so a keng fails unless that caller has
		// already dinged. All signed-out callers share the single key "guest".
		if (dir > 0 ? !d.add(who) : !d.remove(who)) return fail("已经操作过了");
		return ok("dingnum", d.size());
	}

	private Map<String, Object> replies(String kind, int cid, Req r, Map<String, Object> me) {
		Map<String, Object> c = findComment(cid);
		if (c == null) return fail("评论不存在");
		return ok("comments", map("comment", page(comments((List<Map<String, Object>>) c.get("replys"), me), r.page()),
				"reply", commentJson(c, me)));
	}

	private List<Object> comments(List<Map<String, Object>> l, Map<String, Object> me) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : l) out.add(commentJson(c, me));
		return out;
	}

	private Map<String, Object> commentJson(Map<String, Object> c, Map<String, Object> me) {
		Map<String, Object> u = users.get(num(c.get("uid")));
		List<Object> replys = new ArrayList<Object>();
		for (Map<String, Object> x : (List<Map<String, Object>>) c.get("replys")) {
			Map<String, Object> xu = users.get(num(x.get("uid")));
			replys.add(map("id", x.get("id"), "content", x.get("content"), "from", map("uid", xu.get("uid"), "username", xu.get("username")),
					"to", map("uid", u.get("uid"), "username", u.get("username"))));
		}
		return map("id", c.get("id"), "content", c.get("content"), "body", c.get("content"), "uid", c.get("uid"), "username", u.get("username"),
				"ico", u.get("ico"), "icon", u.get("ico"), "isvip", num(u.get("isvip")), "cert", list(), "datetime", c.get("datetime"),
				"dingnum", ((Set<Object>) c.get("dingers")).size(), "replyid", c.get("replyid"), "replynum", replys.size(), "replys", replys);
	}

	private Map<String, Object> upload(Map<String, Object> me, Req r) {
		int id = seq++;
		Map<String, Object> p = map("id", id, "uid", me.get("uid"), "pic", IMG + "up/" + id + ".png", "ico", IMG + "up/" + id + "_s.png");
		pics.put(id, p);
		return p;
	}

	private void spend(Map<String, Object> u, int amount, String why) {
		u.put("jinbi", num(u.get("jinbi")) - amount);
		gold(u, -amount, why);
	}

	private void gold(Map<String, Object> u, int amount, String why) {
		((List<Object>) u.get("goldlog")).add(0, map("jinbi", amount, "des", why, "datetime", now()));
	}

	private Map<String, Object> user(int uid) {
		Map<String, Object> u = users.get(uid);
		if (u == null) throw new IllegalArgumentException("no user " + uid);
		return u;
	}

	private int votes(Map<String, Object> nt, int dir) {
		int n = 0;
		for (int v : ((Map<Integer, Integer>) nt.get("votes")).values()) if (v == dir) n++;
		return n;
	}

	private boolean signedUp(Map<String, Object> nt, int uid) {
		for (Map<String, Object> s : (List<Map<String, Object>>) nt.get("signups")) if (num(s.get("uid")) == uid) return true;
		return false;
	}

	private boolean commented(Map<String, Object> nt, int uid) {
		for (Map<String, Object> c : (List<Map<String, Object>>) nt.get("comments")) if (num(c.get("uid")) == uid) return true;
		return false;
	}

	private void sortBy(List<Map<String, Object>> l, final String key) {
		Collections.sort(l, (a, b) -> score(b, key) - score(a, key));
	}

	private int score(Map<String, Object> m, String key) {
		return key.equals("votes") ? votes(m, 1) : num(m.get(key));
	}

	// ---- small utilities ----

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> root = map("status", "success", "msg", "");
		root.putAll(map(kv));
		return map("root", root);
	}

	static Map<String, Object> fail(String msg) {
		return map("root", map("status", "error", "msg", msg));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	static Map<String, Object> with(Map<String, Object> m, String k, Object v) {
		m.put(k, v);
		return m;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	static List<Object> page(List<Object> l, int page) {
		// Pages hold PAGE items: page 2 covers indexes 10 to 19, and a page past the end gives an
		// empty list.
		int from = (page - 1) * PAGE;
		if (from >= l.size()) return new ArrayList<Object>();
		return new ArrayList<Object>(l.subList(from, Math.min(l.size(), from + PAGE)));
	}

	static <T> List<T> rev(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		Collections.reverse(r);
		return r;
	}

	static Map<String, Object> find(List<Map<String, Object>> l, int id) {
		if (l == null) return null;
		for (Map<String, Object> m : l) if (num(m.get("id")) == id) return m;
		return null;
	}

	static int num(Object o) {
		// Anything that is neither a Number nor an integer string, null included, counts as 0.
		if (o instanceof Number) return ((Number) o).intValue();
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String enc(String s) {
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	/** A 16x16 PNG of one colour taken from seed. */
	static byte[] png(int seed) {
		int w = 16;
		// Each of the 16 rows is a filter byte of 0 (no filter) followed by 16 RGB triples, 784
		// bytes in all. The colour is bits 16–23, 8–15 and 0–7 of seed.
		byte[] raw = new byte[w * (1 + 3 * w)];
		for (int y = 0; y < w; y++)
			for (int x = 0; x < w; x++) {
				int o = y * (1 + 3 * w) + 1 + 3 * x;
				raw[o] = (byte) (seed >> 16);
				raw[o + 1] = (byte) (seed >> 8);
				raw[o + 2] = (byte) seed;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int zl = d.deflate(z);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 0, 8);
		// Width and height 16, bit depth 8, colour type 2 (truecolour), and default compression,
		// filter and no interlace.
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 }, 13);
		chunk(out, "IDAT", z, zl);
		chunk(out, "IEND", new byte[0], 0);
		return out.toByteArray();
	}

	/**
	 * Writes a PNG chunk: the length in big-endian order, the type, len bytes of data, then the
	 * CRC-32 of the type and data.
	 */
	private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(len >>> 24);
		out.write(len >>> 16);
		out.write(len >>> 8);
		out.write(len);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data, 0, len);
		out.write(t, 0, 4);
		out.write(data, 0, len);
		long c = crc.getValue();
		out.write((int) (c >>> 24));
		out.write((int) (c >>> 16));
		out.write((int) (c >>> 8));
		out.write((int) c);
	}
}
