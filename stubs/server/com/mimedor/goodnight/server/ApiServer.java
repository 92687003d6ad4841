// Stand-in for the app's API server (HTTP, answers {"status","msg","data"}): in memory, on
// 127.0.0.1 and a free port. It keeps users, alarms, channels, bookings, shows, likes, goodnights,
// collects, thanks, reports, phone call requests, banners, settings and uploads across calls, pages
// lists by offset, checks uid and token, serves uploads back by path (also under "img/", the
// image_url it hands out) and sends notices through the chat server (sender 101).
// Test hooks: account/user (a user's state: unable, pass, ban, admin, power, version_code),
// table (the stored objects by name), addChannel/addBanner/addShow/addGoodnight/putFile (seeds),
// and the fields pageSize, refuseLogin, settings.
package com.mimedor.goodnight.server;

import com.mimedor.goodnight.util.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's HTTP calls from state held in memory. handle reads the parameters from the
 * query string and from a form or multipart body, then, holding the instance's lock, either serves
 * a stored upload or passes the path to answer. answer finds the caller from uid and token,
 * switches on the path, and builds each reply with ok or answer as a status, msg and data object;
 * a refusal is thrown as a Refusal that carries its reply, and an unknown path gives null and so a
 * 404. Rows are kept as JSONObjects in named tables, newest first, with ids from one counter.
 * marks keeps per-user toggles by key.
 */
public class ApiServer implements HttpHandler {
	/**
	 * Group 1 is the field's name and group 3 the file name; a part without filename= is a text
	 * field.
	 */
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
	/** The key phonecall_list encrypts the numbers with; the app reads it from its setting (UserSession.setMobileKey). */
	public static final String MOBILE_KEY = "CHANGEME";

	/** Items per page of every list (channel_shows answer it as pageNo and get it back as page_num). */
	public int pageSize = 10;
	/** The uid the next new account gets (user 2001 is the one the app lets recommend channels). */
	private int nextUid = 1001;
	/** When set, login answers status 0 with this msg. */
	public String refuseLogin;
	/** What "settings" hands out (name to int). */
	public final Map<String, Integer> settings = new LinkedHashMap<String, Integer>();

	private final HttpServer server;
	private final ChatServer chat;
	/**
	 * These are the same JSONObjects as in accounts, so a change made through either map shows in
	 * both.
	 */
	private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	/**
	 * Keyed by the uid that login receives, which is not the app's uid.
	 */
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/**
	 * Each list is created empty on first use by table().
	 */
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	/** kind:target:uid -> time, for bookings, likes, collects, thanks and forwards. */
	private final Map<String, Long> marks = new HashMap<String, Long>();
	/**
	 * Maps an upload path such as up/1.jpg to its bytes; handle serves them back.
	 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/**
	 * One counter serves every table, so no two rows share an id, even across tables.
	 */
	private int nextId = 1;

	private ApiServer(ChatServer chat) throws IOException {
		this.chat = chat;
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default. The
		// server is only created here; start() starts it.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this);
		settings.put("mine_bottom_ad_banner_state", 0);
	}

	/** Starts the server; the chat server (may be null) gets its notices and checks its tokens here. */
	public static ApiServer start(ChatServer chat) throws IOException {
		final ApiServer api = new ApiServer(chat);
		if (chat != null) {
			// The check locks api, as request handling does, because users is a plain map.
			chat.setTokenCheck(new ChatServer.TokenCheck() {
				@Override
				public boolean isValid(int uid, String token) {
					synchronized (api) {
						JSONObject user = api.users.get(uid);
						return user != null && token.equals(user.optString("token"));
					}
				}
			});
		}
		// the server's thread takes its daemon state from the thread that starts it: it never keeps the VM alive
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				api.server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			// join returns once server.start() has returned, so the server is running before the
			// caller gets api.
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return api;
	}

	public String getBaseUrl() {
		// The port is the one the system bound at creation.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		// A delay of 0 stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** The user signed in with this Weibo uid, created on first use as login does. */
	public synchronized JSONObject account(String weiboUid) {
		JSONObject user = accounts.get(weiboUid);
		if (user == null) {
			// The first account gets 1001. Its random token is what answer and the chat check
			// compare against.
			int uid = nextUid++;
			user = obj("uid", uid, "nickname", "用户" + uid, "avatar", "", "big_avatar", "", "hd_avatar", "",
					"intro", "", "token", UUID.randomUUID().toString(), "power", 10, "version_code", 30);
			accounts.put(weiboUid, user);
			users.put(uid, user);
		}
		return user;
	}

	public synchronized JSONObject user(int uid) {
		return users.get(uid);
	}

	/** The stored objects (newest first): channels, shows, goodnights, alarms, phonecalls, banners, reports. */
	public synchronized List<JSONObject> table(String name) {
		// This is the live list, so rows a test adds or removes show in later answers.
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			tables.put(name, table = new ArrayList<JSONObject>());
		}
		return table;
	}

	/** Owner 0 is the system; an official channel is booked by everyone and cannot be left. */
	public synchronized JSONObject addChannel(int owner, String title, String intro, int type, boolean official) {
		return add("channels", obj("owner", owner, "title", title, "intro", intro, "type", type, "verify", 1,
				"official", official ? 1 : 0));
	}

	/** type 1 opens channelId, 2 the task square, 3 the url. */
	public synchronized void addBanner(int type, String img, String url, int channelId) {
		// Unlike add(), this appends at the end and sets no id or time.
		table("banners").add(obj("type", type, "img", img, "url", url, "channel_id", channelId));
	}

	/** A show as create_show makes it: type 3 with audio, 2 with img, else 1. */
	public synchronized JSONObject addShow(int uid, int channelId, String content, String img, String audio,
			int duration) {
		// Audio wins over an image, so a show with both gets type 3. org.json drops a key put with
		// null, so a show without audio has no sound_info.
		return add("shows", obj("uid", uid, "channel_id", channelId, "content", content, "img", img == null ? "" : img,
				"type", audio != null ? 3 : img != null ? 2 : 1, "responds", 0, "sound_info",
				audio == null ? null : obj("audio", audio, "duration", duration)));
	}

	/** A sent goodnight: to targetUid, or to the world when targetUid is 0. */
	public synchronized JSONObject addGoodnight(int uid, int targetUid, String content, String audio) {
		// A targetUid of 0 or less gives target_type 3. send then marks the goodnight sent and
		// notifies a type 1 target.
		return send(goodnight(uid, targetUid > 0 ? 1 : 3, targetUid, content, audio));
	}

	/** Keeps a file as an upload would and answers its path. */
	public synchronized String putFile(String name, byte[] data) {
		// The name comes from the file count: with two files stored, "a.b.jpg" becomes up/3.jpg. A
		// name without a dot gets no extension.
		String path = "up/" + (files.size() + 1) + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
		files.put(path, data);
		return path;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out = new byte[0];
		try {
			// Dropping the leading slash turns "/login" into "login", while a nested path such as
			// "admin/Api/recommend_channel" keeps its inner slash.
			String path = exchange.getRequestURI().getPath().substring(1);
			// The body is read outside the lock; multipart files are stored through putFile, which
			// locks on its own.
			Map<String, String> params = params(exchange);
			synchronized (this) {
				// login hands out image_url ending in "img/", so img/up/1.jpg and up/1.jpg serve
				// the same bytes.
				byte[] file = files.get(path.startsWith("img/") ? path.substring(4) : path);
				if (file != null) {
					out = file;
					// This may be null for an unknown extension; the header line below falls back
					// to application/octet-stream.
					type = URLConnection.guessContentTypeFromName(path);
				} else {
					JSONObject answer;
					try {
						answer = answer(path, params);
					} catch (Refusal refusal) {
						// A refusal is still sent as 200, with its own status in the body.
						answer = refusal.answer;
					}
					if (answer == null) {
						// A 404 goes out with an empty body.
						code = 404;
					} else {
						out = answer.toString().getBytes("UTF-8");
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Refusal is caught inside, so only other runtime failures reach this point and answer
			// 500.
			code = 500;
		}
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		// A length of -1 tells HttpExchange that no body follows, and writing the empty array is
		// then harmless.
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(exchange.getRequestURI().getRawQuery(), p);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.startsWith("multipart/")) {
			// The body is parsed after the query, so a body field replaces a query field of the
			// same name.
			form(bytes.toString("UTF-8"), p);
			return p;
		}
		// multipart: text fields become params, files are kept and their param is the stored path
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char, so the file bytes survive the trip back to bytes.
		for (String part : bytes.toString("ISO-8859-1").split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(part);
			// The name must appear in the part's header, before the blank line that ends it.
			if (head < 0 || !m.find() || m.start() > head) {
				continue;
			}
			// This drops the CRLF that comes before the next boundary; Math.max keeps a shorter
			// part from giving a negative end.
			byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes("ISO-8859-1");
			// A text field is decoded as UTF-8. A file field's value becomes its stored path, such
			// as up/1.jpg.
			p.put(m.group(1), m.group(3) == null ? new String(value, "UTF-8") : putFile(m.group(3), value));
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			// Pairs without '=' or with an empty name are skipped, and a repeated name keeps its
			// last value.
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** The answer to one request, null for an unknown one. */
	private JSONObject answer(String path, Map<String, String> p) {
		int me = 0;
		// login is left out because its uid is the sign-in uid, not the app's uid. Without a uid
		// the caller stays 0, which means anonymous.
		if (!"login".equals(path) && trim(p.get("uid")).length() > 0) {
			JSONObject user = users.get(num(p.get("uid")));
			if (user == null || !user.optString("token").equals(p.get("token"))) {
				throw no(0, "登录已失效，请重新登录");
			}
			me = user.optInt("uid");
		}
		// This is null when me is 0; each branch that reads it calls need(me) first.
		JSONObject user = users.get(me);
		switch (path) {
		case "login":
			return login(p);
		case "settings":
			return ok(new JSONObject(settings));
		case "get_my_user_info":
			return ok(obj("user_info", info(need(me))));
		case "user_info":
			// A missing user_id parses to 0, and no user has uid 0, so it is refused here.
			if (!users.containsKey(num(p.get("user_id")))) {
				throw no(0, "用户不存在");
			}
			return ok(obj("user_info", info(num(p.get("user_id")))));
		case "user_version_code":
			if (!users.containsKey(num(p.get("user_id")))) {
				throw no(0, "用户不存在");
			}
			return ok(obj("version_code", users.get(num(p.get("user_id"))).optInt("version_code")));
		case "avatar_upload":
		case "upload_chat_audio": {
			// The param holds the path that the multipart parsing stored. An avatar sets all three
			// avatar sizes and returns that path as data.
			need(me);
			String file = p.get(path.equals("avatar_upload") ? "image" : "audio");
			if (path.equals("upload_chat_audio")) {
				return ok(obj("audio", file));
			}
			put(user, "avatar", file);
			put(user, "big_avatar", file);
			put(user, "hd_avatar", file);
			return ok(file);
		}
		case "users_to_alarm":
			return usersToAlarm(need(me));
		case "create_alarm":
		case "update_alarm": {
			need(me);
			// update_alarm requires ownership through mine. Any key that is missing parses to 0
			// and is stored as 0.
			JSONObject alarm = path.equals("create_alarm") ? add("alarms", obj("uid", me)) : mine("alarms", p.get("id"), me);
			for (String key : new String[] { "hour", "minute", "repeat", "gender", "status" }) {
				put(alarm, key, num(p.get(key)));
			}
			return ok(obj("id", alarm.optInt("id")));
		}
		case "switch_alarm":
			put(mine("alarms", p.get("id"), need(me)), "status", num(p.get("status")));
			return ok(null);
		case "delete_alarm":
			// JSONObject has no equals override, so remove takes out exactly the row that mine
			// returned.
			table("alarms").remove(mine("alarms", p.get("id"), need(me)));
			return ok(null);
		case "discover_banners": {
			JSONArray banners = new JSONArray();
			for (JSONObject banner : table("banners")) {
				JSONObject channel = find("channels", banner.optInt("channel_id"));
				// A banner whose channel_id matches no channel gets no "channel" key, since
				// putting null drops it.
				banners.put(put(copy(banner), "channel", channel == null ? null : channelView(channel, me)));
			}
			return ok(banners);
		}
		case "create_channel": {
			banned(need(me), 3);
			String title = trim(p.get("title"));
			if (title.length() == 0) {
				// Status 2 is used for a blank title, while a duplicate title answers 0.
				throw no(2, "频道名称不能为空");
			}
			for (JSONObject channel : table("channels")) {
				if (title.equals(channel.optString("title"))) {
					throw no(0, "频道名称已存在");
				}
			}
			return ok(channelView(addChannel(me, title, trim(p.get("intro")), 1, false), me));
		}
		case "search_channel": {
			String keyword = trim(p.get("keyword"));
			JSONArray channels = new JSONArray();
			for (JSONObject channel : table("channels")) {
				// An empty keyword gives an empty list, not every channel.
				if (keyword.length() > 0 && channel.optString("title").contains(keyword)) {
					channels.put(channelView(channel, me));
				}
			}
			return ok(channels);
		}
		case "channel_info":
			return ok(channelView(channel(p.get("id")), me));
		case "channel_friends": {
			JSONObject channel = channel(p.get("channel_id"));
			JSONArray friends = new JSONArray();
			for (int uid : users.keySet()) {
				// Friends are taken in account creation order, at most 20. booked() already rules
				// out uid 0.
				if (uid != me && booked(channel, uid) && friends.length() < 20) {
					friends.put(simple(uid));
				}
			}
			return ok(friends);
		}
		case "channel_users": {
			JSONObject channel = channel(p.get("channel_id"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int uid : users.keySet()) {
				Long time = marks.get("book:" + channel.optInt("id") + ":" + uid);
				// type 1 keeps only bookings made since local midnight. A user of an official
				// channel who never booked it has no mark, so that user is left out with type 1
				// but listed otherwise.
				if (booked(channel, uid) && (num(p.get("type")) != 1 || time != null && time >= today())) {
					list.add(simple(uid));
				}
			}
			return ok(page(list, p, "data"));
		}
		case "user_channel":
		case "user_own_channel": {
			int uid = num(p.get("user_id"));
			if (!users.containsKey(uid)) {
				// An unknown user_id answers 2, not the 0 that user_info uses.
				throw no(2, "缺少参数");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject channel : table("channels")) {
				if (path.equals("user_channel") ? booked(channel, uid) : channel.optInt("owner") == uid) {
					list.add(channelView(channel, me));
				}
			}
			return ok(page(list, p, "data"));
		}
		case "book_channel":
			return book(p, need(me));
		case "admin/Api/recommend_channel": {
			JSONObject channel = find("channels", num(p.get("channel_id")));
			if (channel == null) {
				throw no(3, "频道不存在");
			}
			// need runs first, so user is not null when admin is read. Uid 2001 passes without
			// admin.
			if (need(me) != 2001 && user.optInt("admin") != 1) {
				throw no(4, "没有权限");
			}
			put(channel, "recommend", 1);
			return ok(null);
		}
		case "channel_shows": {
			JSONObject channel = channel(p.get("channel_id"));
			int showId = num(p.get("show_id"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject show : table("shows")) {
				// A show_id of 1 or more narrows the list to that one show.
				if (show.optInt("channel_id") == channel.optInt("id") && (showId < 1 || show.optInt("id") == showId)) {
					list.add(showView(show, me));
				}
			}
			return ok(page(list, p, "data"));
		}
		case "create_show": {
			// The channel is checked before the ban, so a missing channel answers 2 or 3 even for
			// a banned user.
			JSONObject channel = channel(p.get("channel_id"));
			banned(need(me), 3);
			String content = trim(p.get("content"));
			// Empty content is allowed when an audio or image path came with the request.
			if (content.length() == 0 && p.get("audio") == null && p.get("img") == null) {
				throw no(2, "说点什么吧");
			}
			return ok(showView(addShow(me, channel.optInt("id"), content, p.get("img"), p.get("audio"),
					num(p.get("duration"))), me));
		}
		case "love_show": {
			JSONObject show = find("shows", num(p.get("show_id")));
			if (show == null) {
				throw no(0, "该内容已被删除");
			}
			String key = "like:" + show.optInt("id") + ":" + need(me);
			// If the mark was there, removing it makes this call an unlike.
			boolean like = marks.remove(key) == null;
			if (like) {
				marks.put(key, now());
				JSONObject channel = find("channels", show.optInt("channel_id"));
				// notice skips the author liking their own show and any unknown recipient.
				notice(show.optInt("uid"), me, obj("type", 2, "content", "喜欢了你的发言", "channel",
						obj("id", channel.optInt("id"), "type", channel.optInt("type")), "show_id", show.optInt("id"),
						"extra_text", show.optString("content"), "extra_picture", show.optString("img")));
			}
			put(show, "responds", show.optInt("responds") + (like ? 1 : -1));
			return ok(obj("responds", show.optInt("responds"), "is_responded", like ? 1 : 0));
		}
		case "delete_show":
		case "admin_delete_show": {
			JSONObject show = find("shows", num(p.get("show_id")));
			if (show == null) {
				throw no(0, "该内容已被删除");
			}
			boolean admin = users.get(need(me)).optInt("admin") == 1;
			// A non-admin is always refused admin_delete_show, and may use delete_show only as the
			// show's author or the channel's owner.
			if (!admin && (path.equals("admin_delete_show") || show.optInt("uid") != me
					&& find("channels", show.optInt("channel_id")).optInt("owner") != me)) {
				throw no(0, "没有权限");
			}
			// deleting costs one power unless done by an admin
			if (!admin && user.optInt("power") < 1) {
				throw new Refusal(answer(2, "能量不足", obj("tips", "删除需要消耗1点能量，你的能量不足，完成任务可以免费赚取能量")));
			}
			if (!admin) {
				// Power is checked and taken only after the permission checks pass.
				put(user, "power", user.optInt("power") - 1);
			}
			table("shows").remove(show);
			return ok(null);
		}
		case "report": {
			int type = num(p.get("type"));
			int id = num(p.get("target_id"));
			JSONObject target = find(type == 1 ? "goodnights" : "shows", id);
			if (target == null) {
				throw no(0, "举报的内容不存在");
			}
			// Reports are stored newest first and have no id.
			table("reports").add(0, obj("uid", need(me), "type", type, "target_id", id, "data", p.get("data")));
			put(target, "reports", target.optInt("reports") + 1);
			// A goodnight that reaches its third report gets g_status 0, which hides it from
			// hot_goodnights.
			if (type == 1 && target.optInt("reports") >= 3) {
				put(target, "g_status", 0);
			}
			// Status 1 with its own msg rather than ok's.
			return answer(1, "举报成功，我们会尽快处理", null);
		}
		case "post_goodnight":
		case "update_goodnight": {
			// A ban here answers status 0, unlike channels and shows, which use 3.
			banned(need(me), 0);
			JSONObject goodnight;
			if (path.equals("post_goodnight")) {
				int type = num(p.get("target_type"));
				// Any target_type other than 1 gets target 0.
				int target = type == 1 ? num(p.get("target_uid")) : 0;
				if (type == 1 && !users.containsKey(target)) {
					throw no(0, "用户不存在");
				}
				// The row is stored at once but stays unsent, and so unlisted, until send.
				goodnight = goodnight(me, type, target, trim(p.get("content")), "");
			} else {
				goodnight = mine("goodnights", p.get("goodnight_id"), me);
				put(goodnight, "content", trim(p.get("content")));
			}
			// Without send=1 the goodnight stays a draft. update_goodnight can send it later, and
			// send acts only once.
			if ("1".equals(p.get("send"))) {
				send(goodnight);
			}
			return ok(obj("goodnight", goodnightView(goodnight, me)));
		}
		case "fetch_goodnight": {
			JSONObject goodnight = goodnight(p);
			if (me > 0 && goodnight.optInt("target_uid") == me) {
				// Only the recipient's own fetch marks the goodnight as read.
				put(goodnight, "status", 2);
			}
			return ok(goodnightView(goodnight, me));
		}
		case "collect_goodnight": {
			String key = "collect:" + goodnight(p).optInt("id") + ":" + need(me);
			if ("1".equals(p.get("collect"))) {
				marks.put(key, now());
			} else {
				marks.remove(key);
			}
			return ok(null);
		}
		case "forward_goodnight":
		case "thanks_goodnight": {
			String kind = path.substring(0, path.indexOf('_'));
			// put returns the earlier time, so a second forward or thanks by the same user is
			// refused. The kind is the path's text before '_'.
			if (marks.put(kind + ":" + goodnight(p).optInt("id") + ":" + need(me), now()) != null) {
				throw no(0, kind.equals("thanks") ? "你已经感谢过了" : "你已经转播过了");
			}
			return ok(null);
		}
		case "hot_goodnights":
		case "my_goodnights":
		case "received_goodnights": {
			boolean hot = path.startsWith("hot");
			if (!hot) {
				need(me);
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : table("goodnights")) {
				// Only sent goodnights are listed. hot lists unhidden world goodnights, my lists
				// the caller's own, and received lists those sent to the caller.
				if (g.optInt("sent") == 1 && (hot ? g.optInt("target_type") == 3 && g.optInt("g_status") != 0
						: path.startsWith("my") ? g.optInt("uid") == me : g.optInt("target_uid") == me)) {
					list.add(goodnightView(g, me));
				}
			}
			return ok(page(list, p, "results"));
		}
		case "create_phonecall": {
			banned(need(me), 0);
			add("phonecalls", obj("uid", me, "phone", trim(p.get("mobile")), "day", num(p.get("day")), "alarm_hour",
					num(p.get("hour")), "alarm_minute", num(p.get("minute")), "content", trim(p.get("content")), "is_end", 0, "start", today()));
			return ok(null);
		}
		case "phonecall_list": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject call : table("phonecalls")) {
				JSONObject view = copy(call);
				// The plain number never leaves the server; only the encrypted "mobile" does.
				view.remove("phone");
				// For example, with start at a midnight, day 1, hour 7 and minute 30, due is the
				// next day at 07:30. is_expire turns 1 an hour after that, and only when day is 0
				// or more.
				long due = call.optLong("start") + call.optInt("day") * 86400L + call.optInt("alarm_hour") * 3600
						+ call.optInt("alarm_minute") * 60;
				put(view, "user", simple(call.optInt("uid")));
				put(view, "is_expire", call.optInt("day") >= 0 && now() > due + 3600 ? 1 : 0);
				try {
					put(view, "mobile", CryptoUtils.encrypt(call.optString("phone"), MOBILE_KEY));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				list.add(view);
			}
			return ok(page(list, p, "results"));
		}
		case "close_phonecall":
		case "call_phonecall": {
			JSONObject call = find("phonecalls", num(p.get("phonecall_id")));
			// A closed request refuses both closing and calling again.
			if (call == null || call.optInt("is_end") == 1) {
				throw no(0, "该请求已关闭");
			}
			if (path.equals("close_phonecall")) {
				// mine looks the row up again by id and refuses anyone but its owner.
				put(mine("phonecalls", p.get("phonecall_id"), need(me)), "is_end", 1);
				return ok(null);
			}
			need(me);
			// The call counter needs a signed-in caller but no ownership.
			put(call, "calls", call.optInt("calls") + 1);
			return answer(1, "感谢你的温暖来电", null);
		}
		default:
			return null;
		}
	}

	private JSONObject login(Map<String, String> p) {
		// This is checked before the account is created, so a refused login makes no user.
		if (refuseLogin != null) {
			throw no(0, refuseLogin);
		}
		JSONObject user = account(p.get("uid"));
		// A blank nickname keeps the current one.
		if (trim(p.get("nickname")).length() > 0) {
			put(user, "nickname", p.get("nickname"));
		}
		return ok(obj("uid", user.optInt("uid"), "token", user.optString("token"), "chat_server",
				chat == null ? "" : chat.getAddress(), "image_url", getBaseUrl() + "img/", "unable",
				user.optInt("unable"), "pass", user.optInt("pass"), "ban", user.optInt("ban"), "admin",
				user.optInt("admin")));
	}

	/**
	 * Expects a known uid; the callers check it or pass a signed-in caller.
	 */
	private JSONObject info(int uid) {
		JSONObject user = users.get(uid);
		JSONObject info = new JSONObject();
		for (String key : new String[] { "uid", "nickname", "avatar", "big_avatar", "hd_avatar", "intro" }) {
			put(info, key, user.opt(key));
		}
		int publishs = 0;
		int channels = 0;
		for (JSONObject o : table("shows")) {
			publishs += o.optInt("uid") == uid ? 1 : 0;
		}
		for (JSONObject o : table("goodnights")) {
			// publishs counts shows plus sent goodnights, and leaves drafts out.
			publishs += o.optInt("uid") == uid && o.optInt("sent") == 1 ? 1 : 0;
		}
		for (JSONObject o : table("channels")) {
			channels += o.optInt("owner") == uid ? 1 : 0;
		}
		return put(put(info, "publishs", publishs), "channels", channels);
	}

	/** Other users with an alarm on, the soonest to ring first; status 2 when there are none. */
	private JSONObject usersToAlarm(int me) {
		Calendar now = Calendar.getInstance();
		int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		final Map<Integer, Integer> wait = new HashMap<Integer, Integer>();
		for (JSONObject alarm : table("alarms")) {
			int uid = alarm.optInt("uid");
			// Gives the minutes until the alarm rings, kept in 0 to 1439. At 23:50 (1430) an alarm
			// at 00:10 gives ((10 - 1430) % 1440 + 1440) % 1440 = 20.
			int minutes = ((alarm.optInt("hour") * 60 + alarm.optInt("minute") - minuteOfDay) % 1440 + 1440) % 1440;
			// Only switched-on alarms of other users count, and each user keeps their soonest one.
			if (alarm.optInt("status") == 1 && uid != me && (!wait.containsKey(uid) || minutes < wait.get(uid))) {
				wait.put(uid, minutes);
			}
		}
		if (wait.isEmpty()) {
			throw no(2, "暂时没有即将晚安的人");
		}
		List<Integer> uids = new ArrayList<Integer>(wait.keySet());
		Collections.sort(uids, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return wait.get(a) - wait.get(b);
			}
		});
		JSONArray results = new JSONArray();
		for (int uid : uids) {
			results.put(simple(uid));
		}
		return ok(obj("period", 60000, "results", results));
	}

	/** 1 booked, 5 unbooked, 3 banned, 4 over the maximum, 6 official. */
	private JSONObject book(Map<String, String> p, int me) {
		JSONObject channel = find("channels", num(p.get("channel_id")));
		if (channel == null) {
			// A missing or unparsable channel_id answers 2; an unknown id answers 0.
			throw no(num(p.get("channel_id")) < 1 ? 2 : 0, "频道不存在");
		}
		banned(me, 3);
		if (channel.optInt("official") == 1) {
			throw no(6, "官方频道不能退出");
		}
		String key = "book:" + channel.optInt("id") + ":" + me;
		// An existing booking is removed, so the call works as a toggle.
		if (marks.remove(key) != null) {
			return answer(5, "已取消关注", null);
		}
		int booked = 0;
		for (JSONObject c : table("channels")) {
			booked += c.optInt("official") == 0 && booked(c, me) ? 1 : 0;
		}
		// at most 20 booked channels; official ones do not count
		if (booked >= 20) {
			throw no(4, "关注的频道已达上限");
		}
		marks.put(key, now());
		return ok(null);
	}

	private JSONObject goodnight(int uid, int targetType, int targetUid, String content, String audio) {
		return add("goodnights", obj("uid", uid, "target_type", targetType, "target_uid", targetUid, "content", content,
				"audio", audio == null ? "" : audio, "status", 0, "g_status", 1, "sent", 0));
	}

	private JSONObject goodnight(Map<String, String> p) {
		JSONObject goodnight = find("goodnights", num(p.get("goodnight_id")));
		if (goodnight == null) {
			throw no(0, "这条晚安不存在");
		}
		return goodnight;
	}

	/** Sends a goodnight once: it is listed from now on, and its recipient gets a notice. */
	private JSONObject send(JSONObject goodnight) {
		if (goodnight.optInt("sent") == 0) {
			// time is reset to the moment of sending, not the moment of creation.
			put(put(goodnight, "sent", 1), "time", now());
			if (goodnight.optInt("target_type") == 1) {
				notice(goodnight.optInt("target_uid"), goodnight.optInt("uid"), obj("type", 1, "content", "给你说了晚安",
						"extra_text", goodnight.optString("content")));
			}
		}
		return goodnight;
	}

	/** A notice (Notice.parse reads it) from user from to user to, through the chat server. */
	private void notice(int to, int from, JSONObject notice) {
		// Nothing is sent without a chat server, to oneself, or to an unknown uid.
		if (chat != null && to != from && users.containsKey(to)) {
			// The notice JSON goes out as the message text from sender 101.
			chat.deliver(101, to, 1, put(put(notice, "time", now()), "user", simple(from)).toString());
		}
	}

	private JSONObject channel(String id) {
		// An id below 1 answers 2 before any lookup, while an unknown id answers 3.
		if (num(id) < 1) {
			throw no(2, "缺少参数");
		}
		JSONObject channel = find("channels", num(id));
		if (channel == null) {
			throw no(3, "频道不存在");
		}
		return channel;
	}

	private boolean booked(JSONObject channel, int uid) {
		// Uid 0 never counts as booked; an official channel counts as booked for every signed-in
		// user.
		return uid > 0 && (channel.optInt("official") == 1 || marks.containsKey("book:" + channel.optInt("id") + ":" + uid));
	}

	private JSONObject channelView(JSONObject channel, int me) {
		int newCount = 0;
		for (JSONObject show : table("shows")) {
			// new_count counts the channel's shows posted since local midnight.
			newCount += show.optInt("channel_id") == channel.optInt("id") && show.optLong("time") >= today() ? 1 : 0;
		}
		return put(put(put(copy(channel), "owner_info", simple(channel.optInt("owner"))), "is_booked",
				booked(channel, me) ? 1 : 0), "new_count", newCount);
	}

	private JSONObject showView(JSONObject show, int me) {
		// The author's current nickname and avatar replace whatever the stored row holds.
		JSONObject view = person(copy(show), show.optInt("uid"));
		put(view, "channel", channelView(find("channels", show.optInt("channel_id")), me));
		return put(view, "is_responded", marks.containsKey("like:" + show.optInt("id") + ":" + me) ? 1 : 0);
	}

	/** status is the recipient's read state; others see 2. */
	private JSONObject goodnightView(JSONObject goodnight, int me) {
		JSONObject view = person(copy(goodnight), goodnight.optInt("uid"));
		// Anyone other than the recipient sees status 2, and so does an anonymous caller.
		if (me == 0 || goodnight.optInt("target_uid") != me) {
			put(view, "status", 2);
		}
		return put(view, "is_collect", marks.containsKey("collect:" + goodnight.optInt("id") + ":" + me) ? 1 : 0);
	}

	private JSONObject person(JSONObject view, int uid) {
		JSONObject user = simple(uid);
		return put(put(view, "nickname", user.optString("nickname")), "avatar", user.optString("avatar"));
	}

	private JSONObject simple(int uid) {
		JSONObject user = users.get(uid);
		// An unknown uid still gives an entry, with a fixed nickname and an empty avatar.
		return obj("uid", uid, "nickname", user == null ? "晚安" : user.optString("nickname"), "avatar",
				user == null ? "" : user.optString("avatar"));
	}

	/** One page from offset; the next offset and the page size (pageNo) go with it. */
	private JSONObject page(List<JSONObject> list, Map<String, String> p, String key) {
		int from = num(p.get("offset"));
		// With 25 items, offset 20 and no page_num, this returns items 20 to 24, offset "25" and
		// pageNo "10", both as strings.
		int size = num(p.get("page_num")) > 0 ? num(p.get("page_num")) : pageSize;
		JSONArray items = new JSONArray();
		for (int i = from; i < list.size() && i < from + size; i++) {
			items.put(list.get(i));
		}
		return obj("offset", String.valueOf(from + items.length()), "pageNo", String.valueOf(size), key, items);
	}

	private JSONObject mine(String table, String id, int me) {
		JSONObject o = find(table, num(id));
		if (o == null) {
			throw no(0, "内容不存在");
		}
		// The row must carry the caller's uid in "uid".
		if (o.optInt("uid") != me) {
			throw no(0, "没有权限");
		}
		return o;
	}

	private void banned(int me, int status) {
		// The caller must exist; every call site passes a uid that need has checked.
		if (users.get(me).optInt("ban") == 1) {
			throw no(status, "抱歉，你目前还被关在小黑屋，暂时不能发言");
		}
	}

	private int need(int me) {
		if (me == 0) {
			throw no(0, "请先登录");
		}
		return me;
	}

	private JSONObject find(String table, int id) {
		// A linear scan. Ids start at 1, so id 0 from a missing parameter finds no row added
		// through add.
		for (JSONObject o : table(table)) {
			if (o.optInt("id") == id) {
				return o;
			}
		}
		return null;
	}

	private JSONObject add(String table, JSONObject o) {
		// Inserting at index 0 keeps each table newest first.
		table(table).add(0, put(put(o, "id", nextId++), "time", now()));
		return o;
	}

	private static long now() {
		// All times here are in seconds, not milliseconds.
		return System.currentTimeMillis() / 1000;
	}

	private static long today() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		// Milliseconds are not cleared, but the division drops them.
		return day.getTimeInMillis() / 1000;
	}

	private static int num(String s) {
		try {
			// A null string throws inside the try, so null and text that is not a number both give
			// 0.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static JSONObject ok(Object data) {
		// Status 1 means success everywhere in this class.
		return answer(1, "成功", data);
	}

	private static JSONObject answer(int status, String msg, Object data) {
		return obj("status", status, "msg", msg, "data", data);
	}

	private static Refusal no(int status, String msg) {
		return new Refusal(answer(status, msg, null));
	}

	private static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// The arguments alternate key and value, and a null value leaves its key out.
			put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	private static JSONObject put(JSONObject o, String key, Object value) {
		try {
			// Turns the checked JSONException into an unchecked one; handle answers it with a 500.
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject copy(JSONObject o) {
		try {
			// A copy made through the JSON text, so changes to nested objects do not reach the
			// stored row.
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A request answered with a status other than 1. */
	private static class Refusal extends RuntimeException {
		/**
		 * The full reply that handle sends in place of an answer.
		 */
		final JSONObject answer;

		Refusal(JSONObject answer) {
			this.answer = answer;
		}
	}
}
