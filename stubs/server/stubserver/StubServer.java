/*
 * Stands in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 with an
 * in-memory store. It answers every call the app makes (MyApp's IPPath..IPPathV6 = base + "vN/";
 * a leading "api/" and the "vN/" are stripped and the rest of the path picks the call), serves the
 * uploaded images (base + "image?name=") and the plain pages the app opens (map picker, map view,
 * article page). Replies are computed from the store; JSON keys are the app's bean field names.
 * Content no screen creates (cities, topics, articles, events, feature foods, some spots,
 * restaurants and members) comes from the JSON data file loaded at start.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.cryptonode.jncryptor.AES256JNCryptor;

public class StubServer {

	interface Route {
		Object answer(Req r) throws Exception;
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Rows per section on the home-like pages (discover, city, article home, detail). */
	static final int SECTION_ROWS = 6;
	/** Category code, its Near_Bean count key part, its spot-detail count key part. */
	static final String[][] CATS = { { "ddts", "DDTS", "DDTS" }, { "tjct", "TJCT", "TJCT" }, { "china", "China", "China" },
			{ "dny", "DNY", "SEA" }, { "ygfw", "YGFW", "ForC" }, { "xxys", "XXYS", "Relax" } };
	static final String[] CONTINENTS = { "asia", "europe", "northAmerica", "southAmerica", "australia", "africa" };

	final ServerSocket server;
	final Thread acceptor;
	final Map<String, Route> routes = new HashMap<String, Route>();
	final Map<String, List<JsonObject>> db = new HashMap<String, List<JsonObject>>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, String> keys = new HashMap<String, String>(); // guidKey -> key handed out
	final Map<Long, String> passwords = new HashMap<Long, String>(); // memberId -> password
	final Set<String> praises = new HashSet<String>(); // commentId + "/" + memberId
	JsonObject app = new JsonObject();
	/**
	 * One counter serves every new row id, upload name and journal entry across all tables; the
	 * constructor starts it at the largest id loaded, so each new id lies above every id in the
	 * data file.
	 */
	long seq;

	public static StubServer start(int port, File dataFile) {
		try {
			return new StubServer(port, dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/server/sample-data.json"));
		System.out.println("stub server at " + s.baseUrl());
		Thread.currentThread().join();
	}

	StubServer(int port, File dataFile) throws IOException {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : data.entrySet()) {
			if (e.getValue().isJsonArray()) {
				for (JsonElement x : e.getValue().getAsJsonArray()) {
					tableRows(e.getKey()).add(x.getAsJsonObject());
					seq = Math.max(seq, (long) asDouble(x.getAsJsonObject(), idKey(e.getKey())));
				}
			}
		}
		if (data.has("app")) app = data.getAsJsonObject("app");
		// Passwords are taken out of the member rows at load, so member JSON never carries them;
		// mem() reports only whether one is set, as isPwd.
		for (JsonObject m : tableRows("members")) if (m.has("password")) passwords.put(asLong(m, "memberId"), m.remove("password").getAsString());
		routes();
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		acceptor = daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					daemon(() -> serve(s)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		acceptor.start();
	}

	public int port() { return server.getLocalPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

	/** Sets the version the update check reports (the data file's "app" entry). */
	public synchronized void setAppVersion(String versionNum) { app.addProperty("versionNum", versionNum); }

	public void stop() {
		try {
			server.close();
			acceptor.join(); // the listening socket is only really closed once accept() has returned
		} catch (IOException | InterruptedException e) {
			// already closed
		}
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	}

	/**
	 * Handles exactly one request per connection and always answers Connection: close, unlike the
	 * HTTP/1.1 default of keeping the connection open; every status other than 200 gets the reason
	 * phrase Error.
	 */
	void serve(Socket s) {
		try (Socket c = s) {
			OutputStream out = new BufferedOutputStream(c.getOutputStream());
			Req r = Req.read(new BufferedInputStream(c.getInputStream()), out);
			if (r == null) return;
			Object a;
			int code = 200;
			try {
				// All routes run under the server's lock, so the in-memory store and seq are
				// touched by one call at a time even though each connection has its own thread.
				synchronized (this) {
					Route h = routes.get(r.path);
					a = h == null ? null : h.answer(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				a = fail(String.valueOf(e));
				code = 500;
			}
			if (a == null) {
				a = fail("not found: " + r.path);
				code = 404;
			}
			byte[] body = a instanceof byte[] ? (byte[]) a : a instanceof String ? ((String) a).getBytes(UTF_8) : GSON.toJson(a).getBytes(UTF_8);
			// Byte answers carry no stored type: a second byte of 'P', as in the PNG signature,
			// gives image/png, and all other bytes are labelled image/jpeg.
			String type = a instanceof byte[] ? (body.length > 1 && body[1] == 'P' ? "image/png" : "image/jpeg")
					: a instanceof String ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8";
			out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
					+ body.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			out.write(body);
			out.flush();
		} catch (IOException e) {
			// client went away
		}
	}

	void on(String paths, Route h) { for (String p : paths.split(" ")) routes.put(p, h); }

	void routes() {
		// ---- account: key flow, register/login, profile edits
		on("key", r -> {
			String k = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			keys.put(r.asString("guidkey"), k);
			return json("key", k);
		});
		on("member/register", r -> {
			String pw = password(r, "password"), email = r.asString("email").trim();
			if (pw == null) return fail("登录密钥已失效，请重试");
			if (email.isEmpty() || !all("members", m -> email.equalsIgnoreCase(asString(m, "email"))).isEmpty()) return fail("该邮箱已注册");
			JsonObject m = json("memberId", ++seq, "email", email, "nickName", r.asString("nickName").trim(), "phone", "", "photo", "",
					"personalType", 20, "describe", "", "integral", 0, "kCoin", 0, "isMessage", true, "markList", new JsonArray());
			tableRows("members").add(m);
			passwords.put(seq, pw);
			return ok(mem(m), "注册成功");
		});
		on("member/login", r -> {
			String pw = password(r, "password"), a = r.asString("account").trim();
			JsonObject m = first(all("members", x -> !a.isEmpty() && (a.equalsIgnoreCase(asString(x, "email")) || a.equals(asString(x, "phone")))));
			if (m == null || pw == null || !pw.equals(passwords.get(asLong(m, "memberId")))) return fail("账号或密码错误");
			return ok(mem(m), "登录成功");
		});
		on("member/password/edit member/password/editWithoutOld", r -> {
			JsonObject m = member(r.asLong("memberId"));
			String pw = password(r, "password");
			if (m == null || pw == null || pw.isEmpty()) return fail("登录密钥已失效，请重试");
			if (r.path.endsWith("/edit") && !Objects.equals(password(r, "oldPassword"), passwords.get(asLong(m, "memberId")))) return fail("旧密码错误");
			passwords.put(asLong(m, "memberId"), pw);
			return ok(new JsonObject(), "您已使用新的密码");
		});
		on("member/detail", r -> member(r.asLong("memberId")) == null ? fail("没有这个用户") : ok(mem(member(r.asLong("memberId"))), ""));
		on("member/nickName/edit member/phone/edit member/email/edit", r -> {
			String f = r.path.split("/")[1], v = r.asString(f).trim();
			JsonObject m = member(r.asLong("memberId"));
			if (m == null || v.isEmpty()) return fail("内容不能为空");
			if (!all("members", x -> x != m && v.equalsIgnoreCase(asString(x, f))).isEmpty()) return fail("已被其他用户使用");
			m.addProperty(f, v);
			return ok(new JsonObject(), "修改成功");
		});
		on("member/portrait/edit", r -> {
			JsonObject m = member(r.asLong("createPersonId"));
			String n = keep(r);
			if (m == null || n == null) return fail("上传失败");
			m.addProperty("photo", n);
			return ok(json("photoName", n), "头像已更新");
		});
		on("member/info", r -> {
			JsonObject m = member(r.asLong("memberId"));
			long id = r.asLong("memberId");
			return m == null ? fail("没有这个用户") : ok(json("memberInfo", mem(m),
					"cityPhoto", asString(nearest(tableRows("regions"), r.asDouble("lat"), r.asDouble("lng")), "photoName"),
					"collectCount", where("collects", "memberId", id).size(), "commentCount", where("comments", "createPersonId", id).size(),
					"memberJournalAccountCount", where("journal", "memberId", id).size()), "");
		});
		on("member/image/list", r -> ok(json("dataList", map(newest(where("photos", "memberId", r.asLong("memberId"))), x -> asString(x, "name"))), ""));

		// ---- discover, search, feature foods, city
		on("discover/recommend/info discover/info", r -> {
			int n = r.asInt("pageSize") > 0 ? r.asInt("pageSize") : SECTION_ROWS;
			double la = r.asDouble("lat"), ln = r.asDouble("lng");
			List<JsonObject> members = map(where("members", "personalType", 20), this::mem);
			members.sort(Comparator.comparingDouble(m -> -asDouble(m, "commentNum")));
			JsonObject d = json("scenicList", top(near(map(tableRows("spots"), this::spot), la, ln), n),
					"restaurantList", top(near(restaurants(x -> asBool(x, "isRecommend")), la, ln), n),
					"commentList", top(map(newest(tableRows("comments")), c -> com(c, r.asLong("memberId"))), n),
					"recommendMemberList", top(members, n), "activityList", tableRows("events"), "articleList", top(articles(x -> true), n));
			for (String c : CONTINENTS) d.add(c + "CityList", GSON.toJsonTree(where("regions", "continent", c)));
			return ok(d, "");
		});
		on("search/restaurant search/scenic search/article", r -> {
			String q = r.asString("name").trim().toLowerCase(), kind = r.path.substring(7);
			List<JsonObject> l = kind.equals("article") ? articles(x -> true)
					: near(kind.equals("scenic") ? map(tableRows("spots"), this::spot) : restaurants(x -> true), r.asDouble("lat"), r.asDouble("lng"));
			l.removeIf(x -> Arrays.stream("restaurantName name chineseName extName title author".split(" "))
					.noneMatch(k -> asString(x, k).toLowerCase().contains(q)));
			return paged(r, kind + "List", l);
		});
		on("location/nearby/featuresfood/list city/nearby/featuresfood/list", r -> paged(r, "featuresFoodList", foods(r)));
		on("location/nearby/featuresfood/restaurant/list city/nearby/featuresfood/restaurant/list",
				r -> paged(r, "restaurantList", near(restaurants(x -> ids(x, "FeaturesFoodIds").contains(r.asLong("featuresFoodId"))
						&& (r.asString("cityId").isEmpty() || asLong(x, "cityId") == r.asLong("cityId"))), r.asDouble("lat"), r.asDouble("lng"))));
		on("city/detail", r -> {
			long c = r.asLong("cityId");
			JsonObject region = get("regions", c);
			List<JsonObject> sp = near(map(where("spots", "regionId", c), this::spot), r.asDouble("lat"), r.asDouble("lng")),
					tj = near(restaurants(x -> asLong(x, "cityId") == c && asBool(x, "isRecommend")), r.asDouble("lat"), r.asDouble("lng")),
					ar = articles(x -> asLong(x, "cityId") == c);
			return ok(json("regionInfo", region == null ? new JsonObject() : region, "featuresFoodList", where("foods", "cityId", c),
					"scenicList", top(sp, SECTION_ROWS), "scenicCount", sp.size(), "tjctList", top(tj, SECTION_ROWS), "tjctCount", tj.size(),
					"articleList", top(ar, SECTION_ROWS), "articleCount", ar.size()), "");
		});
		on("city/scenic/list location/nearby/scenicList scenic/nearby/scenic/list", r -> {
			double[] at = at(r);
			List<JsonObject> l = near(map(all("spots", s -> asLong(s, "id") != r.asLong("scenicId")
					&& (r.asString("cityId").isEmpty() || asLong(s, "regionId") == r.asLong("cityId"))), this::spot), at[0], at[1]);
			JsonObject a = paged(r, "scenicList", l);
			a.add("list", a.get("scenicList"));
			return a;
		});

		// ---- near tab and restaurant lists by category (around the user, a spot or in a city)
		on("member/nearby/info", r -> {
			double la = r.asDouble("lat"), ln = r.asDouble("lng");
			JsonObject d = json("address", address(la, ln), "featuresFoodList", foods(r),
					"restaurantList", top(near(restaurants(x -> true), la, ln), 20), "scenicCount", tableRows("spots").size());
			for (String[] c : CATS) d.addProperty("restaurantOf" + c[1] + "Count", restaurants(x -> inCat(x, c[0])).size());
			return ok(d, "");
		});
		on("member/nearby/address", r -> ok(new JsonObject(), address(r.asDouble("lat"), r.asDouble("lng"))));
		for (String[] c : CATS) {
			// The recommended category is routed under "recommend" rather than its code tjct; each
			// category gets one bare form answering {list} and several paged forms answering
			// restaurantList.
			String w = c[0].equals("tjct") ? "recommend" : c[0];
			Function<String, Route> list = key -> r -> {
				double[] at = at(r);
				List<JsonObject> l = near(restaurants(x -> inCat(x, c[0]) && (r.asString("cityId").isEmpty() || asLong(x, "cityId") == r.asLong("cityId"))), at[0], at[1]);
				return key.equals("list") ? json("list", l) : paged(r, key, l);
			};
			on("location/nearby/restaurant/" + w, list.apply("list"));
			on("location/nearby/restaurant/" + w + "/num location/nearby/restaurant/" + w + "/scenicSpotsId scenic/nearby/restaurant/" + w
					+ " city/nearby/restaurant/" + w, list.apply("restaurantList"));
		}
		on("dropdownitemdata", r -> ok(json("diningTypeList", tableRows("diningTypes"), "cuisineStyleList", tableRows("cuisines")), ""));

		// ---- restaurant and spot details
		on("restaurant/detail", r -> {
			JsonObject x = get("restaurants", r.asLong("id"));
			if (x == null) return null;
			long id = r.asLong("id"), me = r.asLong("memberId");
			JsonObject d = res(x);
			d.add("phoneSet", phones(x));
			d.add("cuisineStyleSet", GSON.toJsonTree(cuisines(x)));
			d.add("diningTypeSet", GSON.toJsonTree(map(split(asString(x, "diningTypeNames")), n -> json("name", n))));
			d.add("featuresFoodList", GSON.toJsonTree(byIds("foods", x, "FeaturesFoodIds")));
			JsonArray photos = x.has("photoList") ? x.getAsJsonArray("photoList").deepCopy() : new JsonArray();
			where("comments", "refId", id).forEach(c -> photos.addAll(c.has("photoSet") ? c.getAsJsonArray("photoSet") : new JsonArray()));
			d.add("photoList", photos);
			d.addProperty("cuisineStyle", asString(d, "cusineStyleNames"));
			d.addProperty("diningType", asString(x, "diningTypeNames"));
			d.addProperty("commentCount", asLong(d, "resCommentCount"));
			d.addProperty("isCollect", collected(me, id, 10));
			d.addProperty("distance", dist(x, r.asDouble("lat"), r.asDouble("lng")));
			d.addProperty("shareResUrl", baseUrl() + "restaurant/page?id=" + id);
			if (r.ver < 2) {
				return d; // the old (v1) call answers the bare detail
			}
			List<JsonObject> cs = map(newest(where("comments", "refId", id)), c -> com(c, me)), jr = where("journal", "restaurantId", id),
					ar = articles(a -> ids(a, "restaurantIds").contains(id));
			Set<Long> who = jr.stream().map(j -> asLong(j, "memberId")).collect(Collectors.toSet());
			who.add(asLong(x, "createPersonId"));
			return ok(json("restaurantDetail", d, "memberList", map(all("members", m -> who.contains(asLong(m, "memberId"))), this::mem),
					"commentList", top(cs, 3), "commentCount", cs.size(), "articleList", top(ar, 3), "articleCount", ar.size(),
					"nearScenicSpotsList", top(near(map(tableRows("spots"), this::spot), asDouble(x, "lat"), asDouble(x, "lng")), SECTION_ROWS),
					"nearRestaurantList", top(near(restaurants(y -> asLong(y, "restaurantId") != id), asDouble(x, "lat"), asDouble(x, "lng")), SECTION_ROWS),
					"journalAccountNum", jr.size()), "");
		});
		on("scenicspotsdetail", r -> {
			JsonObject s = get("spots", r.asLong("id"));
			if (s == null) return null;
			JsonObject d = spot(s);
			d.addProperty("distance", dist(s, r.asDouble("lat"), r.asDouble("lng")));
			d.addProperty("isCollect", collected(r.asLong("memberId"), r.asLong("id"), 20));
			d.addProperty("scsCollectNum", all("collects", c -> asLong(c, "type") == 20 && asLong(c, "refId") == r.asLong("id")).size());
			d.add("articleList", GSON.toJsonTree(articles(a -> asLong(a, "scenicId") == r.asLong("id"))));
			d.addProperty("nBySSCount", tableRows("spots").size() - 1);
			d.addProperty("nByResCount", tableRows("restaurants").size());
			for (String[] c : CATS) d.addProperty("nBy" + c[2] + "ResCount", restaurants(x -> inCat(x, c[0])).size());
			return ok(d, "");
		});

		// ---- adding and correcting restaurants and spots
		on("addrestaurantcity addrestaurantnb restaurant/edit", r -> {
			boolean add = !r.path.startsWith("restaurant/");
			long who = r.asLong(add ? "createPersonId" : "updatePersonId");
			JsonObject x = add ? json("restaurantId", ++seq, "createPersonId", who, "createTime", now(), "isRecommend", false,
					"isCloseDown", false, "photoName", "", "diningTypeNames", "", "FeaturesFoodIds", "") : get("restaurants", r.asLong("restaurantId"));
			if (x == null || member(who) == null) return fail("请先登录");
			if (r.asLong("cuisineStyle") <= 0) return fail(""); // the app shows "请选择菜系"
			if (r.asString("restaurantName").trim().isEmpty()) return fail("请输入餐厅名称");
			for (String k : "restaurantName chineseName address phones honor businessHours route".split(" ")) {
				if (add || r.params.containsKey(k)) x.addProperty(k, r.asString(k).trim());
			}
			x.addProperty("cusineStyleIds", r.asString("cuisineStyle"));
			if (r.params.containsKey("diningType")) x.addProperty("diningTypeNames", r.asString("diningType"));
			place(x, r, "cityId");
			x.addProperty("updatePersonId", who);
			x.addProperty("updateTime", now());
			x.addProperty("extName", r.asString("restaurantName").trim());
			if (add) tableRows("restaurants").add(x);
			journal(who, asLong(x, "restaurantId"), (add ? "添加了餐厅 " : "修改了餐厅信息 ") + asString(x, "restaurantName"));
			return ok(json("restaurantId", asLong(x, "restaurantId")), add ? "餐厅已添加，感谢您的贡献" : "修改已提交，感谢您的贡献");
		});
		on("city/scenic/add location/nearby/scenic/add", r -> {
			long who = r.asLong("createPersonId");
			if (member(who) == null) return fail("请先登录");
			if (r.asString("name").trim().isEmpty()) return fail("请输入景点名称");
			JsonObject s = json("id", ++seq, "name", r.asString("name").trim(), "extName", r.asString("name").trim(), "chineseName", r.asString("chineseName").trim(),
					"address", r.asString("address").trim(), "phones", "", "route", "", "businessHours", "", "description", "", "photoName", "",
					"photoList", new JsonArray(), "createPersonId", who, "createTime", now());
			place(s, r, "regionId");
			tableRows("spots").add(s);
			journal(who, 0, "添加了景点 " + asString(s, "name"));
			return ok(json("id", asLong(s, "id")), "景点已添加，感谢您的贡献");
		});
		on("scenic/address/edit scenic/route/edit scenic/businessHours/edit", r -> {
			String f = r.path.split("/")[1];
			JsonObject s = get("spots", r.asLong("id"));
			long who = r.asLong("updatePersonId");
			if (s == null || member(who) == null) return fail("请先登录");
			s.addProperty(f, r.asString(f));
			s.addProperty("updatePersonId", who);
			s.addProperty("updateTime", now());
			journal(who, 0, "修改了景点信息 " + asString(s, "name"));
			return ok(new JsonObject(), "修改成功，感谢您的贡献");
		});
		on("restaurant/close restaurant/map/edit", r -> {
			JsonObject x = get("restaurants", r.asLong("restaurantId"));
			if (x == null || member(r.asLong("memberId")) == null) return fail("请先登录");
			journal(r.asLong("memberId"), asLong(x, "restaurantId"), (r.path.endsWith("close") ? "报告餐厅已停业 " : "报告餐厅位置有误 ") + asString(x, "restaurantName"));
			return ok(new JsonObject(), "已收到您的报告，感谢您的反馈");
		});

		// ---- photos and comments
		on("scenic/photo/upload restaurant/comment/upload", r -> {
			String n = keep(r);
			return n == null ? fail("没有收到图片") : ok(json("photoName", n), "上传成功");
		});
		on("scenic/photo/uploadCompleted", r -> {
			JsonObject s = get("spots", r.asLong("scenicId"));
			long who = r.asLong("createPersonId");
			List<String> ns = names(r.asString("photoArrayJson"));
			if (s == null || member(who) == null || ns.isEmpty()) return fail("上传失败");
			if (!s.has("photoList")) s.add("photoList", new JsonArray());
			ns.forEach(s.getAsJsonArray("photoList")::add);
			if (asString(s, "photoName").isEmpty()) s.addProperty("photoName", ns.get(0));
			photos(who, ns);
			journal(who, 0, "为景点 " + asString(s, "name") + " 上传了" + ns.size() + "张照片");
			return ok(new JsonObject(), "照片已上传，感谢您的贡献");
		});
		on("restaurant/comment/uploadCompleted", r -> {
			JsonObject x = get("restaurants", r.asLong("refId"));
			long who = r.asLong("createPersonId");
			if (r.asString("commentContent").trim().length() < 5) return fail("点评不能少于5个字");
			if (x == null || member(who) == null) return fail("请先登录");
			List<String> ns = names(r.asString("photoArrayJson"));
			JsonObject c = json("id", String.valueOf(++seq), "refId", r.asLong("refId"), "createPersonId", who, "commentContent", r.asString("commentContent"),
					"score", r.asDouble("score"), "averagePrice", r.asDouble("averagePrice"), "photoSet", ns, "createTime", now());
			tableRows("comments").add(c);
			if (!ns.isEmpty() && asString(x, "photoName").isEmpty()) x.addProperty("photoName", ns.get(0));
			photos(who, ns);
			journal(who, r.asLong("refId"), "点评了 " + asString(x, "restaurantName"));
			return ok(json("commentId", asString(c, "id"), "photoName", ns.isEmpty() ? asString(x, "photoName") : ns.get(0)), "点评已发表，感谢您的贡献");
		});
		on("restaurant/commentList myCommentList", r -> {
			boolean mine = r.path.startsWith("my");
			long id = r.asLong(mine ? "memberId" : "restaurantId");
			return paged(r, "commentList", map(newest(where("comments", mine ? "createPersonId" : "refId", id)), c -> com(c, r.asLong("memberId"))));
		});
		on("commentPraise/add", r -> {
			if (r.asLong("memberId") <= 0) return fail("请先登录");
			praises.add(r.asString("commentId") + "/" + r.asLong("memberId"));
			return ok(new JsonObject(), "已赞");
		});
		on("restaurant/activity member/activity", r -> {
			String k = r.path.startsWith("member") ? "memberId" : "restaurantId";
			return paged(r, "dataList", newest(where("journal", k, r.asLong(k))));
		});

		// ---- collections
		on("addcollectrestaurant cancelcollectrestaurant addcollectscenicspots cancelcollectscenicspots", r -> {
			int type = r.path.endsWith("restaurant") ? 10 : 20;
			long who = r.asLong("memberId"), ref = r.asLong("refId");
			if (member(who) == null) return fail("请先登录");
			// Removing before adding means a repeated add leaves one collect row for that member,
			// ref and type rather than two.
			tableRows("collects").removeIf(c -> asLong(c, "memberId") == who && asLong(c, "refId") == ref && asLong(c, "type") == type);
			if (r.path.startsWith("add")) {
				tableRows("collects").add(json("id", String.valueOf(++seq), "memberId", who, "refId", ref, "type", type, "createTime", now()));
			}
			return ok(new JsonObject(), r.path.startsWith("add") ? "收藏成功" : "已取消收藏");
		});
		on("mycollectlist", r -> paged(r, "myCollectList", map(newest(where("collects", "memberId", r.asLong("memberId"))), this::collect)));

		// ---- articles and topics
		on("article/recommend scenic/article/list article/list", r -> paged(r, "articleList",
				articles(a -> (r.asString("scenicId").isEmpty() || asLong(a, "scenicId") == r.asLong("scenicId")) && (r.asString("topicId").isEmpty() || asLong(a, "topicId") == r.asLong("topicId")))));
		on("article/topic/list", r -> paged(r, "topicList", tableRows("topics")));
		on("article/home", r -> {
			List<JsonObject> ar = articles(a -> true);
			Set<Long> res = new HashSet<Long>(), authors = new HashSet<Long>();
			tableRows("articles").forEach(a -> {
				res.addAll(ids(a, "restaurantIds"));
				authors.add(asLong(a, "authorId"));
			});
			return ok(json("topicList", top(tableRows("topics"), SECTION_ROWS), "topicCount", tableRows("topics").size(), "articleList", top(ar, SECTION_ROWS), "articleCount", ar.size(),
					"articleResList", top(restaurants(x -> res.contains(asLong(x, "restaurantId"))), SECTION_ROWS),
					"memberList", map(all("members", m -> authors.contains(asLong(m, "memberId"))), this::mem)), "");
		});
		on("article/detail", r -> {
			JsonObject a = get("articles", r.asLong("articleId"));
			if (a == null) return null;
			a.addProperty("readNum", String.valueOf(asLong(a, "readNum") + 1));
			return ok(art(a), "");
		});

		// ---- messages and blacklist
		on("message/home", r -> {
			long me = r.asLong("memberId");
			Map<Long, JsonObject> rows = new LinkedHashMap<Long, JsonObject>();
			for (JsonObject m : talk(me, 0)) {
				long p = asLong(m, "senderId") == me ? asLong(m, "recipientId") : asLong(m, "senderId");
				JsonObject pm = member(p), old = rows.remove(p);
				rows.put(p, json("personalId", p, "personalName", asString(pm, "nickName"), "personalType", pm == null ? 20 : asLong(pm, "personalType"),
						"personalHead", asString(pm, "photo"), "messageContent", asString(m, "messageContent"), "createTime", asString(m, "createTime"),
						"hasNewMessage", unread(m, me) || asBool(old, "hasNewMessage")));
			}
			List<JsonObject> l = new ArrayList<JsonObject>(rows.values());
			Collections.reverse(l);
			return ok(json("messageList", l, "hasNewMessage", l.stream().anyMatch(x -> asBool(x, "hasNewMessage"))), "");
		});
		on("message/hasNewMessage", r -> ok(json("hasNewMessage", talk(r.asLong("memberId"), 0).stream().anyMatch(m -> unread(m, r.asLong("memberId")))), ""));
		on("message/detail/forPage message/detail/current", r -> {
			long me = r.asLong("memberId");
			String at = r.asString("currentTime").trim();
			boolean older = r.path.endsWith("forPage");
			List<JsonObject> l = talk(me, r.asLong("personalId"));
			l.stream().filter(m -> unread(m, me)).forEach(m -> m.addProperty("read", true)); // fetched by its recipient
			// Times compare as strings, which matches time order for the fixed-width format that
			// member/message/add writes; forPage keeps messages at or before currentTime, current
			// keeps those at or after it.
			l.removeIf(m -> !at.isEmpty() && (older ? asString(m, "createTime").compareTo(at) > 0 : asString(m, "createTime").compareTo(at) < 0));
			if (older) {
				// forPage returns the last pageSize messages (10 when unset) of what remains, that
				// is, the newest ones up to the cursor.
				l = new ArrayList<JsonObject>(l.subList(Math.max(0, l.size() - (r.asInt("pageSize") > 0 ? r.asInt("pageSize") : 10)), l.size()));
				if (!at.isEmpty()) {
					Collections.reverse(l); // older pages are added one by one at the top
				}
			}
			return ok(json("messageList", map(l, m -> {
				JsonObject v = m.deepCopy(), s = member(asLong(m, "senderId"));
				v.addProperty("senderName", asString(s, "nickName"));
				v.addProperty("senderHead", asString(s, "photo"));
				return v;
			})), "");
		});
		on("member/message/add", r -> {
			long from = r.asLong("SenderId"), to = r.asLong("RecipientId");
			if (member(from) == null || member(to) == null || r.asString("MessageContent").isEmpty()) return fail("发送失败");
			if (!all("blacklist", b -> asLong(b, "memberId") == to && asLong(b, "personalId") == from).isEmpty()) {
				return json("statusCode", -1, "message", "您已经被对方拉黑");
			}
			JsonObject m = json("id", String.valueOf(++seq), "senderId", from, "senderType", r.asInt("SenderType"), "recipientId", to,
					"recipientType", r.asInt("RecipientType"), "messageContent", r.asString("MessageContent"), // to the millisecond: chat times are the page cursor
					"createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
			tableRows("messages").add(m);
			return ok(json("id", asString(m, "id")), "发送成功");
		});
		on("message/personal/delete message/blacklist/add message/blacklist/delete", r -> {
			long me = r.asLong("memberId"), p = r.asLong("personalId");
			if (r.path.endsWith("personal/delete")) {
				talk(me, p).forEach(m -> {
					if (!m.has("hiddenFor")) m.add("hiddenFor", new JsonArray());
					m.getAsJsonArray("hiddenFor").add(me);
				});
				return ok(new JsonObject(), "已删除");
			}
			tableRows("blacklist").removeIf(b -> asLong(b, "memberId") == me && asLong(b, "personalId") == p);
			if (r.path.endsWith("add")) tableRows("blacklist").add(json("memberId", me, "personalId", p, "personalType", r.asInt("personalType")));
			return ok(new JsonObject(), r.path.endsWith("add") ? "已加入黑名单" : "已移出黑名单");
		});
		on("message/blacklist/list", r -> paged(r, "blackList", map(where("blacklist", "memberId", r.asLong("memberId")), b -> {
			JsonObject pm = member(asLong(b, "personalId"));
			return json("personalId", asLong(b, "personalId"), "personalName", asString(pm, "nickName"), "personalHead", asString(pm, "photo"),
					"personalType", pm == null ? asLong(b, "personalType") : asLong(pm, "personalType"));
		})));

		// ---- update check, share link
		on("Android/Version", r -> ok(json("versionNum", asString(app, "versionNum"), "downloadUrl", abs(asString(app, "downloadUrl"))), ""));
		on("shareAppUrl", r -> ok(json("shareAppUrl", abs(asString(app, "shareAppUrl"))), ""));
		// the offered download: a small package holding the stored version (the real app package can't be had)
		on(asString(app, "downloadUrl"), r -> {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("version.txt"));
				z.write(asString(app, "versionNum").getBytes(UTF_8));
			}
			return b.toByteArray();
		});

		// ---- images and plain pages
		on("image", r -> {
			String n = r.asString("name");
			// Returns the stored upload, or null for an empty or "null" name, which serve() turns
			// into a 404.
			if (images.containsKey(n) || n.isEmpty() || n.equals("null")) return images.get(n);
			// a name from the data file (never uploaded): a solid placeholder of the asked size
			BufferedImage img = new BufferedImage(r.asInt("width") > 0 ? r.asInt("width") : 200, r.asInt("height") > 0 ? r.asInt("height") : 150, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			// The colour comes from the name's hash, so the same name always draws the same
			// colour.
			g.setColor(new Color(n.hashCode() & 0xFFFFFF));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
		on("map/pick", r -> html("选择位置", "<form onsubmit=\"var v=function(i){return document.getElementById(i).value;};"
				+ "prompt(JSON.stringify({method:'AddRes',types:['string','string','string'],args:[v('address'),v('lat'),v('lng')]}));return false;\">"
				+ "<p>地址 <input id=\"address\" name=\"address\" value=\"" + esc(address(r.asDouble("lat"), r.asDouble("lng"))) + "\"></p>"
				+ "<p>纬度 <input id=\"lat\" name=\"lat\" value=\"" + esc(r.asString("lat")) + "\"></p>"
				+ "<p>经度 <input id=\"lng\" name=\"lng\" value=\"" + esc(r.asString("lng")) + "\"></p><p><button type=\"submit\">确定</button></p></form>"));
		on("map/show map/view", r -> html("地图", "<p>中心 " + esc(r.asString("lat")) + ", " + esc(r.asString("lng")) + "</p><ul id=\"m\"></ul><script>"
				+ "function add(lat,lng,name,address){var li=document.createElement('li');"
				+ "li.textContent=(name||'我的位置')+' '+(address||'')+' ('+lat+', '+lng+')';document.getElementById('m').appendChild(li);}"
				+ "function JssLoadMap(l){for(var i=0;i<l.length;i++)add(l[i].lat,l[i].lng,l[i].name,l[i].address);}"
				+ "function JsLoadMap(rLat,rLng,mLat,mLng,name,address){add(rLat,rLng,name,address);if(mLat!='0'&&mLng!='0')add(mLat,mLng,'','');}"
				+ "</script>"));
		on("restaurant/page", r -> {
			JsonObject x = get("restaurants", r.asLong("id"));
			return x == null ? null : html(asString(x, "restaurantName"), "<h2>" + esc(asString(x, "restaurantName")) + "</h2><p>" + esc(asString(x, "address")) + "</p>");
		});
		on("article/page", r -> {
			JsonObject a = get("articles", r.asLong("id"));
			if (a == null) return null;
			StringBuilder b = new StringBuilder("<h2>" + esc(asString(a, "title")) + "</h2><p>" + esc(asString(art(a), "author")) + " " + esc(asString(a, "publishedTime")) + "</p>");
			for (String p : asString(a, "content").split("\n")) b.append("<p>").append(esc(p)).append("</p>");
			for (long id : ids(a, "restaurantIds")) {
				JsonObject x = get("restaurants", id);
				if (x != null) {
					b.append("<p><a href=\"kuaile://restaurant?id=" + id + "\">" + esc(asString(x, "restaurantName")) + "</a> " + esc(asString(x, "address")) + "</p>");
				}
			}
			return html(asString(a, "title"), b.toString());
		});
	}

	// ---- views: stored rows plus what is computed from the rest of the store

	JsonObject mem(JsonObject m) {
		JsonObject v = m.deepCopy();
		long id = asLong(m, "memberId");
		v.addProperty("commentNum", where("comments", "createPersonId", id).size());
		v.addProperty("photoNum", where("photos", "memberId", id).size());
		// Points are not stored: each journal entry adds 10 to the member's stored integral, so
		// three entries on a stored 5 show 35.
		v.addProperty("integral", asDouble(m, "integral") + 10 * where("journal", "memberId", id).size());
		v.addProperty("isPwd", passwords.containsKey(id));
		if (!v.has("markList")) v.add("markList", new JsonArray());
		return v;
	}

	JsonObject res(JsonObject x) {
		JsonObject v = x.deepCopy();
		List<JsonObject> cs = where("comments", "refId", asLong(x, "restaurantId"));
		v.addProperty("resCommentCount", cs.size());
		// Average score rounded to one decimal: scores 4 and 5 give 4.5, scores 4, 4 and 5 give
		// 4.333 and then 4.3, and no comments give 0.
		v.addProperty("resCommentAverage", Math.round(cs.stream().mapToDouble(c -> asDouble(c, "score")).average().orElse(0) * 10) / 10.0);
		v.addProperty("cityName", asString(get("regions", asLong(x, "cityId")), "name"));
		v.addProperty("cusineStyleNames", String.join(",", map(cuisines(x), c -> asString(c, "name"))));
		return v;
	}

	JsonObject spot(JsonObject s) {
		JsonObject v = s.deepCopy();
		v.addProperty("regionName", asString(get("regions", asLong(s, "regionId")), "name"));
		v.add("phoneSet", phones(s));
		if (!v.has("photoList")) v.add("photoList", new JsonArray());
		return v;
	}

	JsonObject art(JsonObject a) {
		JsonObject v = a.deepCopy(), m = member(asLong(a, "authorId"));
		v.remove("content");
		v.addProperty("author", asString(m, "nickName"));
		v.addProperty("authorHeadImg", asString(m, "photo"));
		v.addProperty("readNum", asString(a, "readNum"));
		v.addProperty("articleUrl", baseUrl() + "article/page?id=" + asLong(a, "id"));
		if (!v.has("markList")) v.add("markList", m != null && m.has("markList") ? m.get("markList") : new JsonArray());
		return v;
	}

	JsonObject com(JsonObject c, long me) {
		JsonObject v = c.deepCopy(), m = member(asLong(c, "createPersonId"));
		v.addProperty("createPersonName", asString(m, "nickName"));
		v.addProperty("userHead", asString(m, "photo"));
		v.add("markList", m != null && m.has("markList") ? m.get("markList") : new JsonArray());
		v.addProperty("restaurantName", asString(get("restaurants", asLong(c, "refId")), "restaurantName"));
		v.addProperty("praiseCount", praises.stream().filter(p -> p.startsWith(asString(c, "id") + "/")).count());
		v.addProperty("isPraise", praises.contains(asString(c, "id") + "/" + me));
		return v;
	}

	JsonObject collect(JsonObject c) {
		JsonObject v = c.deepCopy();
		boolean isRes = asLong(c, "type") == 10;
		JsonObject x = isRes ? get("restaurants", asLong(c, "refId")) : get("spots", asLong(c, "refId"));
		if (x != null) {
			x = isRes ? res(x) : spot(x);
			for (String k : "extName chineseName address cityId cusineStyleNames cusineStyleIds isRecommend".split(" ")) {
				if (x.has(k)) v.add(k, x.get(k));
			}
			v.addProperty("refName", asString(x, isRes ? "restaurantName" : "name"));
			v.addProperty("photo", asString(x, "photoName"));
			v.addProperty("cityName", asString(x, isRes ? "cityName" : "regionName"));
			v.addProperty("commentAverage", asDouble(x, "resCommentAverage"));
			v.addProperty("commentCount", asLong(x, "resCommentCount"));
		}
		v.addProperty("memberName", asString(member(asLong(c, "memberId")), "nickName"));
		return v;
	}

	// ---- store helpers

	List<JsonObject> tableRows(String table) { return db.computeIfAbsent(table, k -> new ArrayList<JsonObject>()); }

	static String idKey(String table) { return table.equals("restaurants") ? "restaurantId" : table.equals("members") ? "memberId" : "id"; }

	JsonObject get(String table, long id) { return first(all(table, x -> asLong(x, idKey(table)) == id)); }

	JsonObject member(long id) { return get("members", id); }

	List<JsonObject> all(String table, Predicate<JsonObject> f) {
		return tableRows(table).stream().filter(f).collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * Matches by string form, so a stored 5 matches a long 5, but a stored 5.0 would not.
	 */
	List<JsonObject> where(String table, String k, Object v) { return all(table, x -> asString(x, k).equals(String.valueOf(v))); }

	List<JsonObject> restaurants(Predicate<JsonObject> f) { return map(all("restaurants", f), this::res); }

	List<JsonObject> articles(Predicate<JsonObject> f) { return map(newest(all("articles", f)), this::art); }

	/** Messages between me and partner p (any partner when p is 0) that me has not deleted, oldest first. */
	List<JsonObject> talk(long me, long p) {
		return all("messages", m -> (asLong(m, "senderId") == me && (p == 0 || asLong(m, "recipientId") == p)
				|| asLong(m, "recipientId") == me && (p == 0 || asLong(m, "senderId") == p))
				&& !(m.has("hiddenFor") && m.getAsJsonArray("hiddenFor").contains(new JsonPrimitive(me))));
	}

	static boolean unread(JsonObject m, long me) { return asLong(m, "recipientId") == me && !asBool(m, "read"); }

	boolean collected(long me, long ref, int type) {
		return !all("collects", c -> asLong(c, "memberId") == me && asLong(c, "refId") == ref && asLong(c, "type") == type).isEmpty();
	}

	/** The rows of table whose ids x lists (as "1,2") under key. */
	List<JsonObject> byIds(String table, JsonObject x, String key) {
		return ids(x, key).stream().map(id -> get(table, id)).filter(Objects::nonNull).collect(Collectors.toCollection(ArrayList::new));
	}

	List<JsonObject> cuisines(JsonObject x) { return byIds("cuisines", x, "cusineStyleIds"); }

	boolean inCat(JsonObject x, String cat) {
		return cat.equals("tjct") ? asBool(x, "isRecommend") : cuisines(x).stream().anyMatch(c -> cat.equals(asString(c, "cat")));
	}

	/** Feature foods of a city, or all of them nearest city first. */
	List<JsonObject> foods(Req r) {
		if (!r.asString("cityId").isEmpty()) return where("foods", "cityId", r.asLong("cityId"));
		List<JsonObject> l = new ArrayList<JsonObject>(tableRows("foods"));
		l.sort(Comparator.comparingDouble(f -> dist(get("regions", asLong(f, "cityId")), r.asDouble("lat"), r.asDouble("lng"))));
		return l;
	}

	/** The point lists are measured from: the spot named by scenicId/scenicSpotsId, else lat/lng. */
	double[] at(Req r) {
		JsonObject s = get("spots", r.asLong(r.asString("scenicId").isEmpty() ? "scenicSpotsId" : "scenicId"));
		return s != null ? new double[] { asDouble(s, "lat"), asDouble(s, "lng") } : new double[] { r.asDouble("lat"), r.asDouble("lng") };
	}

	/** Sets position (the picked point, else the device's) and city (the given one, else the nearest). */
	void place(JsonObject x, Req r, String cityKey) {
		double lat = r.asDouble("lat"), lng = r.asDouble("lng");
		// With no lat/lng sent, a new row takes the device position m_lat/m_lng; an existing row
		// keeps its position unless a nonzero point is sent. The city falls back to regionId and
		// then, only for a row with no city yet, to the region nearest the chosen point.
		if (lat == 0 && lng == 0 && !x.has("lat")) {
			lat = r.asDouble("m_lat");
			lng = r.asDouble("m_lng");
		}
		if (lat != 0 || lng != 0 || !x.has("lat")) {
			x.addProperty("lat", lat);
			x.addProperty("lng", lng);
		}
		long c = r.asLong(cityKey) > 0 ? r.asLong(cityKey) : r.asLong("regionId");
		if (c > 0 || !x.has(cityKey)) x.addProperty(cityKey, c > 0 ? c : asLong(nearest(tableRows("regions"), lat, lng), "id"));
	}

	String address(double lat, double lng) {
		List<JsonObject> l = new ArrayList<JsonObject>(tableRows("restaurants"));
		l.addAll(tableRows("spots"));
		return asString(nearest(l, lat, lng), "address");
	}

	void journal(long who, long restaurantId, String what) {
		tableRows("journal").add(json("id", ++seq, "memberId", who, "restaurantId", restaurantId, "createPersonName", asString(member(who), "nickName"),
				"description", what, "createTime", now()));
	}

	void photos(long who, List<String> names) { names.forEach(n -> tableRows("photos").add(json("memberId", who, "name", n, "createTime", now()))); }

	/** Keeps the uploaded files; returns the first one's new name. */
	String keep(Req r) {
		String first = null;
		for (byte[] b : r.files.values()) {
			String n = "up" + (++seq) + ".jpg";
			images.put(n, b);
			first = first == null ? n : first;
		}
		return first;
	}

	/** The photo names in photoArrayJson (the upload answers, last upload first), in picking order. */
	static List<String> names(String json) {
		List<String> l = new ArrayList<String>();
		Matcher m = Pattern.compile("\"photoName\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
		while (m.find()) l.add(0, m.group(1));
		return l;
	}

	String password(Req r, String k) {
		try {
			String key = keys.get(r.asString("guidKey"));
			// Decrypts the Base64 field as JNCryptor AES-256 data, using the key stored for
			// guidKey plus "a1" as the password; any exception yields null, which callers report
			// as an expired login key.
			return new String(new AES256JNCryptor().decryptData(Base64.getMimeDecoder().decode(r.asString(k)), (key + "a1").toCharArray()), UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- lists, JSON and text helpers

	static List<JsonObject> newest(List<JsonObject> l) {
		List<JsonObject> v = new ArrayList<JsonObject>(l);
		Collections.reverse(v);
		// Reversing before a stable descending sort puts the later-added of two rows with equal
		// times first; the sort key joins createTime and publishedTime.
		v.sort(Comparator.comparing((JsonObject x) -> asString(x, "createTime") + asString(x, "publishedTime")).reversed());
		return v;
	}

	static List<JsonObject> near(List<JsonObject> l, double lat, double lng) {
		l.forEach(x -> x.addProperty("distance", dist(x, lat, lng)));
		// Writes distance into the given rows and sorts the list in place; every caller here
		// passes fresh views built by res() or spot(), so stored rows stay unchanged.
		l.sort(Comparator.comparingDouble(x -> asDouble(x, "distance")));
		return l;
	}

	static JsonObject nearest(List<JsonObject> l, double lat, double lng) {
		return l.stream().min(Comparator.comparingDouble(x -> dist(x, lat, lng))).orElse(null);
	}

	/** Kilometres between x and (lat, lng). */
	static double dist(JsonObject x, double lat, double lng) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((asDouble(x, "lat") - lat) * r / 2), 2)
				+ Math.cos(lat * r) * Math.cos(asDouble(x, "lat") * r) * Math.pow(Math.sin((asDouble(x, "lng") - lng) * r / 2), 2);
		// Haversine on a 6371 km sphere, rounded to metres; one degree of latitude gives 111.195.
		// Math.min keeps rounding error from pushing asin past 1.
		return Math.round(2 * 6371 * Math.asin(Math.sqrt(Math.min(1, a))) * 1000) / 1000.0;
	}

	static <T> List<T> top(List<T> l, int n) { return new ArrayList<T>(l.subList(0, Math.min(n, l.size()))); }

	static <T> List<T> page(List<T> l, Req r) {
		// currentPage counts from 0: pageSize 10 and currentPage 2 give rows 20 to 29, a page past
		// the end gives an empty list, and a pageSize of 0 or less gives every row.
		int n = r.asInt("pageSize"), from = Math.min(l.size(), Math.max(0, n * r.asInt("currentPage")));
		return n <= 0 ? l : l.subList(from, Math.min(l.size(), from + n));
	}

	static JsonObject paged(Req r, String key, List<?> l) { return ok(json(key, page(l, r), "totalCount", l.size()), ""); }

	static <A, B> List<B> map(List<A> l, Function<A, B> f) { return l.stream().map(f).collect(Collectors.toCollection(ArrayList::new)); }

	static <T> T first(List<T> l) { return l.isEmpty() ? null : l.get(0); }

	/**
	 * Every run of non-digits becomes a separator, so "3, 7;x12" gives 3, 7 and 12, and an empty
	 * value gives none.
	 */
	static List<Long> ids(JsonObject x, String k) { return map(split(asString(x, k).replaceAll("[^0-9]+", " ")), Long::valueOf); }

	static List<String> split(String s) {
		return Arrays.stream(s.split("[,;，；、\\s]+")).filter(p -> !p.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
	}

	static JsonElement phones(JsonObject x) {
		List<String> l = split(asString(x, "phones"));
		return l.isEmpty() ? null : GSON.toJsonTree(l); // no phones: null, so the app says "暂无电话信息"
	}

	static JsonObject json(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return j;
	}

	static JsonObject ok(JsonObject v, String message) {
		v.addProperty("statusCode", 1);
		v.addProperty("message", message);
		return v;
	}

	static JsonObject fail(String message) { return json("statusCode", 0, "message", message); }

	static String asString(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		// A missing key, JSON null or a null object all read as "", and arrays or objects come
		// back as their JSON text; asDouble, asLong and asBool build on this.
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double asDouble(JsonObject o, String k) {
		try {
			return Double.parseDouble(asString(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Goes through double, so "12.9" reads as 12 and any text that is not a number reads as 0.
	 */
	static long asLong(JsonObject o, String k) { return (long) asDouble(o, k); }

	static boolean asBool(JsonObject o, String k) { return asString(o, k).equals("true"); }

	String abs(String url) { return url.startsWith("http") ? url : baseUrl() + url; }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>";
	}
}
