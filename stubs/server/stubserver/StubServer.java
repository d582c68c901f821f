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

	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	/** Rows per section on the home-like pages (discover, city, article home, detail). */
	static final int N = 6;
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
					t(e.getKey()).add(x.getAsJsonObject());
					seq = Math.max(seq, (long) D(x.getAsJsonObject(), idKey(e.getKey())));
				}
			}
		}
		if (data.has("app")) app = data.getAsJsonObject("app");
		for (JsonObject m : t("members")) if (m.has("password")) passwords.put(L(m, "memberId"), m.remove("password").getAsString());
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

	void serve(Socket s) {
		try (Socket c = s) {
			OutputStream out = new BufferedOutputStream(c.getOutputStream());
			Req r = Req.read(new BufferedInputStream(c.getInputStream()), out);
			if (r == null) return;
			Object a;
			int code = 200;
			try {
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
			byte[] body = a instanceof byte[] ? (byte[]) a : a instanceof String ? ((String) a).getBytes(UTF_8) : G.toJson(a).getBytes(UTF_8);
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
			keys.put(r.s("guidkey"), k);
			return o("key", k);
		});
		on("member/register", r -> {
			String pw = password(r, "password"), email = r.s("email").trim();
			if (pw == null) return fail("登录密钥已失效，请重试");
			if (email.isEmpty() || !all("members", m -> email.equalsIgnoreCase(S(m, "email"))).isEmpty()) return fail("该邮箱已注册");
			JsonObject m = o("memberId", ++seq, "email", email, "nickName", r.s("nickName").trim(), "phone", "", "photo", "",
					"personalType", 20, "describe", "", "integral", 0, "kCoin", 0, "isMessage", true, "markList", new JsonArray());
			t("members").add(m);
			passwords.put(seq, pw);
			return ok(mem(m), "注册成功");
		});
		on("member/login", r -> {
			String pw = password(r, "password"), a = r.s("account").trim();
			JsonObject m = first(all("members", x -> !a.isEmpty() && (a.equalsIgnoreCase(S(x, "email")) || a.equals(S(x, "phone")))));
			if (m == null || pw == null || !pw.equals(passwords.get(L(m, "memberId")))) return fail("账号或密码错误");
			return ok(mem(m), "登录成功");
		});
		on("member/password/edit member/password/editWithoutOld", r -> {
			JsonObject m = member(r.l("memberId"));
			String pw = password(r, "password");
			if (m == null || pw == null || pw.isEmpty()) return fail("登录密钥已失效，请重试");
			if (r.path.endsWith("/edit") && !Objects.equals(password(r, "oldPassword"), passwords.get(L(m, "memberId")))) return fail("旧密码错误");
			passwords.put(L(m, "memberId"), pw);
			return ok(new JsonObject(), "您已使用新的密码");
		});
		on("member/detail", r -> member(r.l("memberId")) == null ? fail("没有这个用户") : ok(mem(member(r.l("memberId"))), ""));
		on("member/nickName/edit member/phone/edit member/email/edit", r -> {
			String f = r.path.split("/")[1], v = r.s(f).trim();
			JsonObject m = member(r.l("memberId"));
			if (m == null || v.isEmpty()) return fail("内容不能为空");
			if (!all("members", x -> x != m && v.equalsIgnoreCase(S(x, f))).isEmpty()) return fail("已被其他用户使用");
			m.addProperty(f, v);
			return ok(new JsonObject(), "修改成功");
		});
		on("member/portrait/edit", r -> {
			JsonObject m = member(r.l("createPersonId"));
			String n = keep(r);
			if (m == null || n == null) return fail("上传失败");
			m.addProperty("photo", n);
			return ok(o("photoName", n), "头像已更新");
		});
		on("member/info", r -> {
			JsonObject m = member(r.l("memberId"));
			long id = r.l("memberId");
			return m == null ? fail("没有这个用户") : ok(o("memberInfo", mem(m),
					"cityPhoto", S(nearest(t("regions"), r.d("lat"), r.d("lng")), "photoName"),
					"collectCount", where("collects", "memberId", id).size(), "commentCount", where("comments", "createPersonId", id).size(),
					"memberJournalAccountCount", where("journal", "memberId", id).size()), "");
		});
		on("member/image/list", r -> ok(o("dataList", map(newest(where("photos", "memberId", r.l("memberId"))), x -> S(x, "name"))), ""));

		// ---- discover, search, feature foods, city
		on("discover/recommend/info discover/info", r -> {
			int n = r.i("pageSize") > 0 ? r.i("pageSize") : N;
			double la = r.d("lat"), ln = r.d("lng");
			List<JsonObject> members = map(where("members", "personalType", 20), this::mem);
			members.sort(Comparator.comparingDouble(m -> -D(m, "commentNum")));
			JsonObject d = o("scenicList", top(near(map(t("spots"), this::spot), la, ln), n),
					"restaurantList", top(near(restaurants(x -> B(x, "isRecommend")), la, ln), n),
					"commentList", top(map(newest(t("comments")), c -> com(c, r.l("memberId"))), n),
					"recommendMemberList", top(members, n), "activityList", t("events"), "articleList", top(articles(x -> true), n));
			for (String c : CONTINENTS) d.add(c + "CityList", G.toJsonTree(where("regions", "continent", c)));
			return ok(d, "");
		});
		on("search/restaurant search/scenic search/article", r -> {
			String q = r.s("name").trim().toLowerCase(), kind = r.path.substring(7);
			List<JsonObject> l = kind.equals("article") ? articles(x -> true)
					: near(kind.equals("scenic") ? map(t("spots"), this::spot) : restaurants(x -> true), r.d("lat"), r.d("lng"));
			l.removeIf(x -> Arrays.stream("restaurantName name chineseName extName title author".split(" "))
					.noneMatch(k -> S(x, k).toLowerCase().contains(q)));
			return paged(r, kind + "List", l);
		});
		on("location/nearby/featuresfood/list city/nearby/featuresfood/list", r -> paged(r, "featuresFoodList", foods(r)));
		on("location/nearby/featuresfood/restaurant/list city/nearby/featuresfood/restaurant/list",
				r -> paged(r, "restaurantList", near(restaurants(x -> ids(x, "FeaturesFoodIds").contains(r.l("featuresFoodId"))
						&& (r.s("cityId").isEmpty() || L(x, "cityId") == r.l("cityId"))), r.d("lat"), r.d("lng"))));
		on("city/detail", r -> {
			long c = r.l("cityId");
			JsonObject region = get("regions", c);
			List<JsonObject> sp = near(map(where("spots", "regionId", c), this::spot), r.d("lat"), r.d("lng")),
					tj = near(restaurants(x -> L(x, "cityId") == c && B(x, "isRecommend")), r.d("lat"), r.d("lng")),
					ar = articles(x -> L(x, "cityId") == c);
			return ok(o("regionInfo", region == null ? new JsonObject() : region, "featuresFoodList", where("foods", "cityId", c),
					"scenicList", top(sp, N), "scenicCount", sp.size(), "tjctList", top(tj, N), "tjctCount", tj.size(),
					"articleList", top(ar, N), "articleCount", ar.size()), "");
		});
		on("city/scenic/list location/nearby/scenicList scenic/nearby/scenic/list", r -> {
			double[] at = at(r);
			List<JsonObject> l = near(map(all("spots", s -> L(s, "id") != r.l("scenicId")
					&& (r.s("cityId").isEmpty() || L(s, "regionId") == r.l("cityId"))), this::spot), at[0], at[1]);
			JsonObject a = paged(r, "scenicList", l);
			a.add("list", a.get("scenicList"));
			return a;
		});

		// ---- near tab and restaurant lists by category (around the user, a spot or in a city)
		on("member/nearby/info", r -> {
			double la = r.d("lat"), ln = r.d("lng");
			JsonObject d = o("address", address(la, ln), "featuresFoodList", foods(r),
					"restaurantList", top(near(restaurants(x -> true), la, ln), 20), "scenicCount", t("spots").size());
			for (String[] c : CATS) d.addProperty("restaurantOf" + c[1] + "Count", restaurants(x -> inCat(x, c[0])).size());
			return ok(d, "");
		});
		on("member/nearby/address", r -> ok(new JsonObject(), address(r.d("lat"), r.d("lng"))));
		for (String[] c : CATS) {
			String w = c[0].equals("tjct") ? "recommend" : c[0];
			Function<String, Route> list = key -> r -> {
				double[] at = at(r);
				List<JsonObject> l = near(restaurants(x -> inCat(x, c[0]) && (r.s("cityId").isEmpty() || L(x, "cityId") == r.l("cityId"))), at[0], at[1]);
				return key.equals("list") ? o("list", l) : paged(r, key, l);
			};
			on("location/nearby/restaurant/" + w, list.apply("list"));
			on("location/nearby/restaurant/" + w + "/num location/nearby/restaurant/" + w + "/scenicSpotsId scenic/nearby/restaurant/" + w
					+ " city/nearby/restaurant/" + w, list.apply("restaurantList"));
		}
		on("dropdownitemdata", r -> ok(o("diningTypeList", t("diningTypes"), "cuisineStyleList", t("cuisines")), ""));

		// ---- restaurant and spot details
		on("restaurant/detail", r -> {
			JsonObject x = get("restaurants", r.l("id"));
			if (x == null) return null;
			long id = r.l("id"), me = r.l("memberId");
			JsonObject d = res(x);
			d.add("phoneSet", phones(x));
			d.add("cuisineStyleSet", G.toJsonTree(cuisines(x)));
			d.add("diningTypeSet", G.toJsonTree(map(split(S(x, "diningTypeNames")), n -> o("name", n))));
			d.add("featuresFoodList", G.toJsonTree(byIds("foods", x, "FeaturesFoodIds")));
			JsonArray photos = x.has("photoList") ? x.getAsJsonArray("photoList").deepCopy() : new JsonArray();
			where("comments", "refId", id).forEach(c -> photos.addAll(c.has("photoSet") ? c.getAsJsonArray("photoSet") : new JsonArray()));
			d.add("photoList", photos);
			d.addProperty("cuisineStyle", S(d, "cusineStyleNames"));
			d.addProperty("diningType", S(x, "diningTypeNames"));
			d.addProperty("commentCount", L(d, "resCommentCount"));
			d.addProperty("isCollect", collected(me, id, 10));
			d.addProperty("distance", dist(x, r.d("lat"), r.d("lng")));
			d.addProperty("shareResUrl", baseUrl() + "restaurant/page?id=" + id);
			if (r.ver < 2) {
				return d; // the old (v1) call answers the bare detail
			}
			List<JsonObject> cs = map(newest(where("comments", "refId", id)), c -> com(c, me)), jr = where("journal", "restaurantId", id),
					ar = articles(a -> ids(a, "restaurantIds").contains(id));
			Set<Long> who = jr.stream().map(j -> L(j, "memberId")).collect(Collectors.toSet());
			who.add(L(x, "createPersonId"));
			return ok(o("restaurantDetail", d, "memberList", map(all("members", m -> who.contains(L(m, "memberId"))), this::mem),
					"commentList", top(cs, 3), "commentCount", cs.size(), "articleList", top(ar, 3), "articleCount", ar.size(),
					"nearScenicSpotsList", top(near(map(t("spots"), this::spot), D(x, "lat"), D(x, "lng")), N),
					"nearRestaurantList", top(near(restaurants(y -> L(y, "restaurantId") != id), D(x, "lat"), D(x, "lng")), N),
					"journalAccountNum", jr.size()), "");
		});
		on("scenicspotsdetail", r -> {
			JsonObject s = get("spots", r.l("id"));
			if (s == null) return null;
			JsonObject d = spot(s);
			d.addProperty("distance", dist(s, r.d("lat"), r.d("lng")));
			d.addProperty("isCollect", collected(r.l("memberId"), r.l("id"), 20));
			d.addProperty("scsCollectNum", all("collects", c -> L(c, "type") == 20 && L(c, "refId") == r.l("id")).size());
			d.add("articleList", G.toJsonTree(articles(a -> L(a, "scenicId") == r.l("id"))));
			d.addProperty("nBySSCount", t("spots").size() - 1);
			d.addProperty("nByResCount", t("restaurants").size());
			for (String[] c : CATS) d.addProperty("nBy" + c[2] + "ResCount", restaurants(x -> inCat(x, c[0])).size());
			return ok(d, "");
		});

		// ---- adding and correcting restaurants and spots
		on("addrestaurantcity addrestaurantnb restaurant/edit", r -> {
			boolean add = !r.path.startsWith("restaurant/");
			long who = r.l(add ? "createPersonId" : "updatePersonId");
			JsonObject x = add ? o("restaurantId", ++seq, "createPersonId", who, "createTime", now(), "isRecommend", false,
					"isCloseDown", false, "photoName", "", "diningTypeNames", "", "FeaturesFoodIds", "") : get("restaurants", r.l("restaurantId"));
			if (x == null || member(who) == null) return fail("请先登录");
			if (r.l("cuisineStyle") <= 0) return fail(""); // the app shows "请选择菜系"
			if (r.s("restaurantName").trim().isEmpty()) return fail("请输入餐厅名称");
			for (String k : "restaurantName chineseName address phones honor businessHours route".split(" ")) {
				if (add || r.p.containsKey(k)) x.addProperty(k, r.s(k).trim());
			}
			x.addProperty("cusineStyleIds", r.s("cuisineStyle"));
			if (r.p.containsKey("diningType")) x.addProperty("diningTypeNames", r.s("diningType"));
			place(x, r, "cityId");
			x.addProperty("updatePersonId", who);
			x.addProperty("updateTime", now());
			x.addProperty("extName", r.s("restaurantName").trim());
			if (add) t("restaurants").add(x);
			journal(who, L(x, "restaurantId"), (add ? "添加了餐厅 " : "修改了餐厅信息 ") + S(x, "restaurantName"));
			return ok(o("restaurantId", L(x, "restaurantId")), add ? "餐厅已添加，感谢您的贡献" : "修改已提交，感谢您的贡献");
		});
		on("city/scenic/add location/nearby/scenic/add", r -> {
			long who = r.l("createPersonId");
			if (member(who) == null) return fail("请先登录");
			if (r.s("name").trim().isEmpty()) return fail("请输入景点名称");
			JsonObject s = o("id", ++seq, "name", r.s("name").trim(), "extName", r.s("name").trim(), "chineseName", r.s("chineseName").trim(),
					"address", r.s("address").trim(), "phones", "", "route", "", "businessHours", "", "description", "", "photoName", "",
					"photoList", new JsonArray(), "createPersonId", who, "createTime", now());
			place(s, r, "regionId");
			t("spots").add(s);
			journal(who, 0, "添加了景点 " + S(s, "name"));
			return ok(o("id", L(s, "id")), "景点已添加，感谢您的贡献");
		});
		on("scenic/address/edit scenic/route/edit scenic/businessHours/edit", r -> {
			String f = r.path.split("/")[1];
			JsonObject s = get("spots", r.l("id"));
			long who = r.l("updatePersonId");
			if (s == null || member(who) == null) return fail("请先登录");
			s.addProperty(f, r.s(f));
			s.addProperty("updatePersonId", who);
			s.addProperty("updateTime", now());
			journal(who, 0, "修改了景点信息 " + S(s, "name"));
			return ok(new JsonObject(), "修改成功，感谢您的贡献");
		});
		on("restaurant/close restaurant/map/edit", r -> {
			JsonObject x = get("restaurants", r.l("restaurantId"));
			if (x == null || member(r.l("memberId")) == null) return fail("请先登录");
			journal(r.l("memberId"), L(x, "restaurantId"), (r.path.endsWith("close") ? "报告餐厅已停业 " : "报告餐厅位置有误 ") + S(x, "restaurantName"));
			return ok(new JsonObject(), "已收到您的报告，感谢您的反馈");
		});

		// ---- photos and comments
		on("scenic/photo/upload restaurant/comment/upload", r -> {
			String n = keep(r);
			return n == null ? fail("没有收到图片") : ok(o("photoName", n), "上传成功");
		});
		on("scenic/photo/uploadCompleted", r -> {
			JsonObject s = get("spots", r.l("scenicId"));
			long who = r.l("createPersonId");
			List<String> ns = names(r.s("photoArrayJson"));
			if (s == null || member(who) == null || ns.isEmpty()) return fail("上传失败");
			if (!s.has("photoList")) s.add("photoList", new JsonArray());
			ns.forEach(s.getAsJsonArray("photoList")::add);
			if (S(s, "photoName").isEmpty()) s.addProperty("photoName", ns.get(0));
			photos(who, ns);
			journal(who, 0, "为景点 " + S(s, "name") + " 上传了" + ns.size() + "张照片");
			return ok(new JsonObject(), "照片已上传，感谢您的贡献");
		});
		on("restaurant/comment/uploadCompleted", r -> {
			JsonObject x = get("restaurants", r.l("refId"));
			long who = r.l("createPersonId");
			if (r.s("commentContent").trim().length() < 5) return fail("点评不能少于5个字");
			if (x == null || member(who) == null) return fail("请先登录");
			List<String> ns = names(r.s("photoArrayJson"));
			JsonObject c = o("id", String.valueOf(++seq), "refId", r.l("refId"), "createPersonId", who, "commentContent", r.s("commentContent"),
					"score", r.d("score"), "averagePrice", r.d("averagePrice"), "photoSet", ns, "createTime", now());
			t("comments").add(c);
			if (!ns.isEmpty() && S(x, "photoName").isEmpty()) x.addProperty("photoName", ns.get(0));
			photos(who, ns);
			journal(who, r.l("refId"), "点评了 " + S(x, "restaurantName"));
			return ok(o("commentId", S(c, "id"), "photoName", ns.isEmpty() ? S(x, "photoName") : ns.get(0)), "点评已发表，感谢您的贡献");
		});
		on("restaurant/commentList myCommentList", r -> {
			boolean mine = r.path.startsWith("my");
			long id = r.l(mine ? "memberId" : "restaurantId");
			return paged(r, "commentList", map(newest(where("comments", mine ? "createPersonId" : "refId", id)), c -> com(c, r.l("memberId"))));
		});
		on("commentPraise/add", r -> {
			if (r.l("memberId") <= 0) return fail("请先登录");
			praises.add(r.s("commentId") + "/" + r.l("memberId"));
			return ok(new JsonObject(), "已赞");
		});
		on("restaurant/activity member/activity", r -> {
			String k = r.path.startsWith("member") ? "memberId" : "restaurantId";
			return paged(r, "dataList", newest(where("journal", k, r.l(k))));
		});

		// ---- collections
		on("addcollectrestaurant cancelcollectrestaurant addcollectscenicspots cancelcollectscenicspots", r -> {
			int type = r.path.endsWith("restaurant") ? 10 : 20;
			long who = r.l("memberId"), ref = r.l("refId");
			if (member(who) == null) return fail("请先登录");
			t("collects").removeIf(c -> L(c, "memberId") == who && L(c, "refId") == ref && L(c, "type") == type);
			if (r.path.startsWith("add")) {
				t("collects").add(o("id", String.valueOf(++seq), "memberId", who, "refId", ref, "type", type, "createTime", now()));
			}
			return ok(new JsonObject(), r.path.startsWith("add") ? "收藏成功" : "已取消收藏");
		});
		on("mycollectlist", r -> paged(r, "myCollectList", map(newest(where("collects", "memberId", r.l("memberId"))), this::collect)));

		// ---- articles and topics
		on("article/recommend scenic/article/list article/list", r -> paged(r, "articleList",
				articles(a -> (r.s("scenicId").isEmpty() || L(a, "scenicId") == r.l("scenicId")) && (r.s("topicId").isEmpty() || L(a, "topicId") == r.l("topicId")))));
		on("article/topic/list", r -> paged(r, "topicList", t("topics")));
		on("article/home", r -> {
			List<JsonObject> ar = articles(a -> true);
			Set<Long> res = new HashSet<Long>(), authors = new HashSet<Long>();
			t("articles").forEach(a -> {
				res.addAll(ids(a, "restaurantIds"));
				authors.add(L(a, "authorId"));
			});
			return ok(o("topicList", top(t("topics"), N), "topicCount", t("topics").size(), "articleList", top(ar, N), "articleCount", ar.size(),
					"articleResList", top(restaurants(x -> res.contains(L(x, "restaurantId"))), N),
					"memberList", map(all("members", m -> authors.contains(L(m, "memberId"))), this::mem)), "");
		});
		on("article/detail", r -> {
			JsonObject a = get("articles", r.l("articleId"));
			if (a == null) return null;
			a.addProperty("readNum", String.valueOf(L(a, "readNum") + 1));
			return ok(art(a), "");
		});

		// ---- messages and blacklist
		on("message/home", r -> {
			long me = r.l("memberId");
			Map<Long, JsonObject> rows = new LinkedHashMap<Long, JsonObject>();
			for (JsonObject m : talk(me, 0)) {
				long p = L(m, "senderId") == me ? L(m, "recipientId") : L(m, "senderId");
				JsonObject pm = member(p), old = rows.remove(p);
				rows.put(p, o("personalId", p, "personalName", S(pm, "nickName"), "personalType", pm == null ? 20 : L(pm, "personalType"),
						"personalHead", S(pm, "photo"), "messageContent", S(m, "messageContent"), "createTime", S(m, "createTime"),
						"hasNewMessage", unread(m, me) || B(old, "hasNewMessage")));
			}
			List<JsonObject> l = new ArrayList<JsonObject>(rows.values());
			Collections.reverse(l);
			return ok(o("messageList", l, "hasNewMessage", l.stream().anyMatch(x -> B(x, "hasNewMessage"))), "");
		});
		on("message/hasNewMessage", r -> ok(o("hasNewMessage", talk(r.l("memberId"), 0).stream().anyMatch(m -> unread(m, r.l("memberId")))), ""));
		on("message/detail/forPage message/detail/current", r -> {
			long me = r.l("memberId");
			String at = r.s("currentTime").trim();
			boolean older = r.path.endsWith("forPage");
			List<JsonObject> l = talk(me, r.l("personalId"));
			l.stream().filter(m -> unread(m, me)).forEach(m -> m.addProperty("read", true)); // fetched by its recipient
			l.removeIf(m -> !at.isEmpty() && (older ? S(m, "createTime").compareTo(at) > 0 : S(m, "createTime").compareTo(at) < 0));
			if (older) {
				l = new ArrayList<JsonObject>(l.subList(Math.max(0, l.size() - (r.i("pageSize") > 0 ? r.i("pageSize") : 10)), l.size()));
				if (!at.isEmpty()) {
					Collections.reverse(l); // older pages are added one by one at the top
				}
			}
			return ok(o("messageList", map(l, m -> {
				JsonObject v = m.deepCopy(), s = member(L(m, "senderId"));
				v.addProperty("senderName", S(s, "nickName"));
				v.addProperty("senderHead", S(s, "photo"));
				return v;
			})), "");
		});
		on("member/message/add", r -> {
			long from = r.l("SenderId"), to = r.l("RecipientId");
			if (member(from) == null || member(to) == null || r.s("MessageContent").isEmpty()) return fail("发送失败");
			if (!all("blacklist", b -> L(b, "memberId") == to && L(b, "personalId") == from).isEmpty()) {
				return o("statusCode", -1, "message", "您已经被对方拉黑");
			}
			JsonObject m = o("id", String.valueOf(++seq), "senderId", from, "senderType", r.i("SenderType"), "recipientId", to,
					"recipientType", r.i("RecipientType"), "messageContent", r.s("MessageContent"), // to the millisecond: chat times are the page cursor
					"createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
			t("messages").add(m);
			return ok(o("id", S(m, "id")), "发送成功");
		});
		on("message/personal/delete message/blacklist/add message/blacklist/delete", r -> {
			long me = r.l("memberId"), p = r.l("personalId");
			if (r.path.endsWith("personal/delete")) {
				talk(me, p).forEach(m -> {
					if (!m.has("hiddenFor")) m.add("hiddenFor", new JsonArray());
					m.getAsJsonArray("hiddenFor").add(me);
				});
				return ok(new JsonObject(), "已删除");
			}
			t("blacklist").removeIf(b -> L(b, "memberId") == me && L(b, "personalId") == p);
			if (r.path.endsWith("add")) t("blacklist").add(o("memberId", me, "personalId", p, "personalType", r.i("personalType")));
			return ok(new JsonObject(), r.path.endsWith("add") ? "已加入黑名单" : "已移出黑名单");
		});
		on("message/blacklist/list", r -> paged(r, "blackList", map(where("blacklist", "memberId", r.l("memberId")), b -> {
			JsonObject pm = member(L(b, "personalId"));
			return o("personalId", L(b, "personalId"), "personalName", S(pm, "nickName"), "personalHead", S(pm, "photo"),
					"personalType", pm == null ? L(b, "personalType") : L(pm, "personalType"));
		})));

		// ---- update check, share link
		on("Android/Version", r -> ok(o("versionNum", S(app, "versionNum"), "downloadUrl", abs(S(app, "downloadUrl"))), ""));
		on("shareAppUrl", r -> ok(o("shareAppUrl", abs(S(app, "shareAppUrl"))), ""));
		// the offered download: a small package holding the stored version (the real app package can't be had)
		on(S(app, "downloadUrl"), r -> {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("version.txt"));
				z.write(S(app, "versionNum").getBytes(UTF_8));
			}
			return b.toByteArray();
		});

		// ---- images and plain pages
		on("image", r -> {
			String n = r.s("name");
			if (images.containsKey(n) || n.isEmpty() || n.equals("null")) return images.get(n);
			// a name from the data file (never uploaded): a solid placeholder of the asked size
			BufferedImage img = new BufferedImage(r.i("width") > 0 ? r.i("width") : 200, r.i("height") > 0 ? r.i("height") : 150, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(n.hashCode() & 0xFFFFFF));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
		on("map/pick", r -> html("选择位置", "<form onsubmit=\"var v=function(i){return document.getElementById(i).value;};"
				+ "prompt(JSON.stringify({method:'AddRes',types:['string','string','string'],args:[v('address'),v('lat'),v('lng')]}));return false;\">"
				+ "<p>地址 <input id=\"address\" name=\"address\" value=\"" + esc(address(r.d("lat"), r.d("lng"))) + "\"></p>"
				+ "<p>纬度 <input id=\"lat\" name=\"lat\" value=\"" + esc(r.s("lat")) + "\"></p>"
				+ "<p>经度 <input id=\"lng\" name=\"lng\" value=\"" + esc(r.s("lng")) + "\"></p><p><button type=\"submit\">确定</button></p></form>"));
		on("map/show map/view", r -> html("地图", "<p>中心 " + esc(r.s("lat")) + ", " + esc(r.s("lng")) + "</p><ul id=\"m\"></ul><script>"
				+ "function add(lat,lng,name,address){var li=document.createElement('li');"
				+ "li.textContent=(name||'我的位置')+' '+(address||'')+' ('+lat+', '+lng+')';document.getElementById('m').appendChild(li);}"
				+ "function JssLoadMap(l){for(var i=0;i<l.length;i++)add(l[i].lat,l[i].lng,l[i].name,l[i].address);}"
				+ "function JsLoadMap(rLat,rLng,mLat,mLng,name,address){add(rLat,rLng,name,address);if(mLat!='0'&&mLng!='0')add(mLat,mLng,'','');}"
				+ "</script>"));
		on("restaurant/page", r -> {
			JsonObject x = get("restaurants", r.l("id"));
			return x == null ? null : html(S(x, "restaurantName"), "<h2>" + esc(S(x, "restaurantName")) + "</h2><p>" + esc(S(x, "address")) + "</p>");
		});
		on("article/page", r -> {
			JsonObject a = get("articles", r.l("id"));
			if (a == null) return null;
			StringBuilder b = new StringBuilder("<h2>" + esc(S(a, "title")) + "</h2><p>" + esc(S(art(a), "author")) + " " + esc(S(a, "publishedTime")) + "</p>");
			for (String p : S(a, "content").split("\n")) b.append("<p>").append(esc(p)).append("</p>");
			for (long id : ids(a, "restaurantIds")) {
				JsonObject x = get("restaurants", id);
				if (x != null) {
					b.append("<p><a href=\"kuaile://restaurant?id=" + id + "\">" + esc(S(x, "restaurantName")) + "</a> " + esc(S(x, "address")) + "</p>");
				}
			}
			return html(S(a, "title"), b.toString());
		});
	}

	// ---- views: stored rows plus what is computed from the rest of the store

	JsonObject mem(JsonObject m) {
		JsonObject v = m.deepCopy();
		long id = L(m, "memberId");
		v.addProperty("commentNum", where("comments", "createPersonId", id).size());
		v.addProperty("photoNum", where("photos", "memberId", id).size());
		v.addProperty("integral", D(m, "integral") + 10 * where("journal", "memberId", id).size());
		v.addProperty("isPwd", passwords.containsKey(id));
		if (!v.has("markList")) v.add("markList", new JsonArray());
		return v;
	}

	JsonObject res(JsonObject x) {
		JsonObject v = x.deepCopy();
		List<JsonObject> cs = where("comments", "refId", L(x, "restaurantId"));
		v.addProperty("resCommentCount", cs.size());
		v.addProperty("resCommentAverage", Math.round(cs.stream().mapToDouble(c -> D(c, "score")).average().orElse(0) * 10) / 10.0);
		v.addProperty("cityName", S(get("regions", L(x, "cityId")), "name"));
		v.addProperty("cusineStyleNames", String.join(",", map(cuisines(x), c -> S(c, "name"))));
		return v;
	}

	JsonObject spot(JsonObject s) {
		JsonObject v = s.deepCopy();
		v.addProperty("regionName", S(get("regions", L(s, "regionId")), "name"));
		v.add("phoneSet", phones(s));
		if (!v.has("photoList")) v.add("photoList", new JsonArray());
		return v;
	}

	JsonObject art(JsonObject a) {
		JsonObject v = a.deepCopy(), m = member(L(a, "authorId"));
		v.remove("content");
		v.addProperty("author", S(m, "nickName"));
		v.addProperty("authorHeadImg", S(m, "photo"));
		v.addProperty("readNum", S(a, "readNum"));
		v.addProperty("articleUrl", baseUrl() + "article/page?id=" + L(a, "id"));
		if (!v.has("markList")) v.add("markList", m != null && m.has("markList") ? m.get("markList") : new JsonArray());
		return v;
	}

	JsonObject com(JsonObject c, long me) {
		JsonObject v = c.deepCopy(), m = member(L(c, "createPersonId"));
		v.addProperty("createPersonName", S(m, "nickName"));
		v.addProperty("userHead", S(m, "photo"));
		v.add("markList", m != null && m.has("markList") ? m.get("markList") : new JsonArray());
		v.addProperty("restaurantName", S(get("restaurants", L(c, "refId")), "restaurantName"));
		v.addProperty("praiseCount", praises.stream().filter(p -> p.startsWith(S(c, "id") + "/")).count());
		v.addProperty("isPraise", praises.contains(S(c, "id") + "/" + me));
		return v;
	}

	JsonObject collect(JsonObject c) {
		JsonObject v = c.deepCopy();
		boolean isRes = L(c, "type") == 10;
		JsonObject x = isRes ? get("restaurants", L(c, "refId")) : get("spots", L(c, "refId"));
		if (x != null) {
			x = isRes ? res(x) : spot(x);
			for (String k : "extName chineseName address cityId cusineStyleNames cusineStyleIds isRecommend".split(" ")) {
				if (x.has(k)) v.add(k, x.get(k));
			}
			v.addProperty("refName", S(x, isRes ? "restaurantName" : "name"));
			v.addProperty("photo", S(x, "photoName"));
			v.addProperty("cityName", S(x, isRes ? "cityName" : "regionName"));
			v.addProperty("commentAverage", D(x, "resCommentAverage"));
			v.addProperty("commentCount", L(x, "resCommentCount"));
		}
		v.addProperty("memberName", S(member(L(c, "memberId")), "nickName"));
		return v;
	}

	// ---- store helpers

	List<JsonObject> t(String table) { return db.computeIfAbsent(table, k -> new ArrayList<JsonObject>()); }

	static String idKey(String table) { return table.equals("restaurants") ? "restaurantId" : table.equals("members") ? "memberId" : "id"; }

	JsonObject get(String table, long id) { return first(all(table, x -> L(x, idKey(table)) == id)); }

	JsonObject member(long id) { return get("members", id); }

	List<JsonObject> all(String table, Predicate<JsonObject> f) {
		return t(table).stream().filter(f).collect(Collectors.toCollection(ArrayList::new));
	}

	List<JsonObject> where(String table, String k, Object v) { return all(table, x -> S(x, k).equals(String.valueOf(v))); }

	List<JsonObject> restaurants(Predicate<JsonObject> f) { return map(all("restaurants", f), this::res); }

	List<JsonObject> articles(Predicate<JsonObject> f) { return map(newest(all("articles", f)), this::art); }

	/** Messages between me and partner p (any partner when p is 0) that me has not deleted, oldest first. */
	List<JsonObject> talk(long me, long p) {
		return all("messages", m -> (L(m, "senderId") == me && (p == 0 || L(m, "recipientId") == p)
				|| L(m, "recipientId") == me && (p == 0 || L(m, "senderId") == p))
				&& !(m.has("hiddenFor") && m.getAsJsonArray("hiddenFor").contains(new JsonPrimitive(me))));
	}

	static boolean unread(JsonObject m, long me) { return L(m, "recipientId") == me && !B(m, "read"); }

	boolean collected(long me, long ref, int type) {
		return !all("collects", c -> L(c, "memberId") == me && L(c, "refId") == ref && L(c, "type") == type).isEmpty();
	}

	/** The rows of table whose ids x lists (as "1,2") under key. */
	List<JsonObject> byIds(String table, JsonObject x, String key) {
		return ids(x, key).stream().map(id -> get(table, id)).filter(Objects::nonNull).collect(Collectors.toCollection(ArrayList::new));
	}

	List<JsonObject> cuisines(JsonObject x) { return byIds("cuisines", x, "cusineStyleIds"); }

	boolean inCat(JsonObject x, String cat) {
		return cat.equals("tjct") ? B(x, "isRecommend") : cuisines(x).stream().anyMatch(c -> cat.equals(S(c, "cat")));
	}

	/** Feature foods of a city, or all of them nearest city first. */
	List<JsonObject> foods(Req r) {
		if (!r.s("cityId").isEmpty()) return where("foods", "cityId", r.l("cityId"));
		List<JsonObject> l = new ArrayList<JsonObject>(t("foods"));
		l.sort(Comparator.comparingDouble(f -> dist(get("regions", L(f, "cityId")), r.d("lat"), r.d("lng"))));
		return l;
	}

	/** The point lists are measured from: the spot named by scenicId/scenicSpotsId, else lat/lng. */
	double[] at(Req r) {
		JsonObject s = get("spots", r.l(r.s("scenicId").isEmpty() ? "scenicSpotsId" : "scenicId"));
		return s != null ? new double[] { D(s, "lat"), D(s, "lng") } : new double[] { r.d("lat"), r.d("lng") };
	}

	/** Sets position (the picked point, else the device's) and city (the given one, else the nearest). */
	void place(JsonObject x, Req r, String cityKey) {
		double lat = r.d("lat"), lng = r.d("lng");
		if (lat == 0 && lng == 0 && !x.has("lat")) {
			lat = r.d("m_lat");
			lng = r.d("m_lng");
		}
		if (lat != 0 || lng != 0 || !x.has("lat")) {
			x.addProperty("lat", lat);
			x.addProperty("lng", lng);
		}
		long c = r.l(cityKey) > 0 ? r.l(cityKey) : r.l("regionId");
		if (c > 0 || !x.has(cityKey)) x.addProperty(cityKey, c > 0 ? c : L(nearest(t("regions"), lat, lng), "id"));
	}

	String address(double lat, double lng) {
		List<JsonObject> l = new ArrayList<JsonObject>(t("restaurants"));
		l.addAll(t("spots"));
		return S(nearest(l, lat, lng), "address");
	}

	void journal(long who, long restaurantId, String what) {
		t("journal").add(o("id", ++seq, "memberId", who, "restaurantId", restaurantId, "createPersonName", S(member(who), "nickName"),
				"description", what, "createTime", now()));
	}

	void photos(long who, List<String> names) { names.forEach(n -> t("photos").add(o("memberId", who, "name", n, "createTime", now()))); }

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
			String key = keys.get(r.s("guidKey"));
			return new String(new AES256JNCryptor().decryptData(Base64.getMimeDecoder().decode(r.s(k)), (key + "a1").toCharArray()), UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- lists, JSON and text helpers

	static List<JsonObject> newest(List<JsonObject> l) {
		List<JsonObject> v = new ArrayList<JsonObject>(l);
		Collections.reverse(v);
		v.sort(Comparator.comparing((JsonObject x) -> S(x, "createTime") + S(x, "publishedTime")).reversed());
		return v;
	}

	static List<JsonObject> near(List<JsonObject> l, double lat, double lng) {
		l.forEach(x -> x.addProperty("distance", dist(x, lat, lng)));
		l.sort(Comparator.comparingDouble(x -> D(x, "distance")));
		return l;
	}

	static JsonObject nearest(List<JsonObject> l, double lat, double lng) {
		return l.stream().min(Comparator.comparingDouble(x -> dist(x, lat, lng))).orElse(null);
	}

	/** Kilometres between x and (lat, lng). */
	static double dist(JsonObject x, double lat, double lng) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((D(x, "lat") - lat) * r / 2), 2)
				+ Math.cos(lat * r) * Math.cos(D(x, "lat") * r) * Math.pow(Math.sin((D(x, "lng") - lng) * r / 2), 2);
		return Math.round(2 * 6371 * Math.asin(Math.sqrt(Math.min(1, a))) * 1000) / 1000.0;
	}

	static <T> List<T> top(List<T> l, int n) { return new ArrayList<T>(l.subList(0, Math.min(n, l.size()))); }

	static <T> List<T> page(List<T> l, Req r) {
		int n = r.i("pageSize"), from = Math.min(l.size(), Math.max(0, n * r.i("currentPage")));
		return n <= 0 ? l : l.subList(from, Math.min(l.size(), from + n));
	}

	static JsonObject paged(Req r, String key, List<?> l) { return ok(o(key, page(l, r), "totalCount", l.size()), ""); }

	static <A, B> List<B> map(List<A> l, Function<A, B> f) { return l.stream().map(f).collect(Collectors.toCollection(ArrayList::new)); }

	static <T> T first(List<T> l) { return l.isEmpty() ? null : l.get(0); }

	static List<Long> ids(JsonObject x, String k) { return map(split(S(x, k).replaceAll("[^0-9]+", " ")), Long::valueOf); }

	static List<String> split(String s) {
		return Arrays.stream(s.split("[,;，；、\\s]+")).filter(p -> !p.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
	}

	static JsonElement phones(JsonObject x) {
		List<String> l = split(S(x, "phones"));
		return l.isEmpty() ? null : G.toJsonTree(l); // no phones: null, so the app says "暂无电话信息"
	}

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], G.toJsonTree(kv[i + 1]));
		return j;
	}

	static JsonObject ok(JsonObject v, String message) {
		v.addProperty("statusCode", 1);
		v.addProperty("message", message);
		return v;
	}

	static JsonObject fail(String message) { return o("statusCode", 0, "message", message); }

	static String S(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double D(JsonObject o, String k) {
		try {
			return Double.parseDouble(S(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long L(JsonObject o, String k) { return (long) D(o, k); }

	static boolean B(JsonObject o, String k) { return S(o, k).equals("true"); }

	String abs(String url) { return url.startsWith("http") ? url : baseUrl() + url; }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>";
	}
}
