/*
 * Stand-in for the app's ThinkCMF-style api server, which is not on these machines.
 * It keeps users, articles, slides, comments, likes, favourites, feedback and reset codes in
 * memory, seeded from apiserver/seed.json, and answers every endpoint of http/ToyInterface.java
 * as the app calls it: {"ret": 0|n, "msg": "...", "data": ...}. There is no mail server here, so
 * a password reset code is written to this server's log. As the real server serves its uploads,
 * it serves the seed's pictures (slides, article thumbnails, avatars) from its own address under
 * UPLOADS. The project README names it.
 *
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=apiserver.ApiServer -Dexec.args=8080
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ApiServer implements HttpHandler {

	public static final String PATH = "/ThinkCMF/index.php";
	public static final String UPLOADS = "/ThinkCMF/data/upload/";
	private static final Logger LOG = Logger.getLogger("ApiServer");
	private static final int PAGE_SIZE = 10;

	static class User {
		int uid;
		String email, username, password, sex, avatar, city;
	}

	static class Article {
		int aid, typeid, likes;
		String title, description, pic, source, content;
	}

	static class Slide {
		int aid;
		String slidename, slidepic;
	}

	static class Comment {
		int cid, aid, uid, likes;
		String content, createtime;
	}

	static class Favourite {
		int uid, aid;
	}

	static class Seed {
		List<User> users;
		List<Slide> slides;
		List<Article> articles;
		List<Comment> comments;
		List<Favourite> favourites;
	}

	/** An error reply: its msg is what the app shows. */
	private static class ApiError extends Exception {
		ApiError(String msg) {
			super(msg);
		}
	}

	private final HttpServer server;
	private final Seed db;
	private final List<String[]> feedback = new ArrayList<String[]>();
	private final Map<String, String> resetCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	private ApiServer(int port) throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("seed.json");
		db = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		in.close();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this);
		server.createContext(UPLOADS, this::picture);
		server.start();
	}

	/** Starts a server on 127.0.0.1 with fresh state from the seed; port 0 takes a free port. */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	/** The address to give the app as HttpURL.URL. */
	public String getUrl() {
		return address(PATH);
	}

	private String address(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** A seeded picture's full address on this server; an empty name stays empty. */
	private String picUrl(String name) {
		return name == null || name.isEmpty() ? "" : address(UPLOADS + name);
	}

	/** A picture of the seed, as image/png; 404 for an unknown name. */
	private void picture(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(UPLOADS.length());
		InputStream in = name.matches("[\\w-]+\\.png") ? ApiServer.class.getResourceAsStream(name) : null;
		LOG.info(exchange.getRequestMethod() + " " + UPLOADS + name + (in == null ? " 404" : ""));
		if (in == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		send(exchange, 200, "image/png", readAll(in));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("api stand-in at " + api.getUrl());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
		p.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		String route = p.get("g") + "/" + p.get("m") + "/" + p.get("a");
		LOG.info(exchange.getRequestMethod() + " " + route + " " + p);

		String contentType = "application/json; charset=utf-8";
		String text;
		int status = 200;
		synchronized (this) {
			if ("Portal/article/index".equals(route)) {
				contentType = "text/html; charset=utf-8";
				Article article = findArticle(intval(p.get("id")));
				status = article == null ? 404 : 200;
				text = article == null ? "<html><body>文章不存在</body></html>"
						: "<html><head><title>" + escape(article.title) + "</title></head><body><h1>" + escape(article.title)
								+ "</h1>" + article.content + "</body></html>";
			} else {
				JsonObject reply = new JsonObject();
				try {
					JsonElement data = answer(route, p);
					reply.addProperty("ret", 0);
					reply.addProperty("msg", "操作成功");
					if (data != null) {
						reply.add("data", data);
					}
				} catch (ApiError e) {
					reply.addProperty("ret", 1);
					reply.addProperty("msg", e.getMessage());
				}
				text = reply.toString();
			}
		}
		send(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	private JsonElement answer(String route, Map<String, String> p) throws ApiError {
		if ("api/user/login".equals(route)) {
			return login(p);
		} else if ("api/register/index".equals(route)) {
			return register(p);
		} else if ("api/slide/index".equals(route)) {
			JsonArray slides = new JsonArray();
			for (Slide slide : db.slides) {
				JsonObject o = new JsonObject();
				o.addProperty("slidename", slide.slidename);
				o.addProperty("slidepic", picUrl(slide.slidepic));
				// stored as the CMS stores it, each '&' escaped
				o.addProperty("slideurl", (getUrl() + "?g=Portal&m=article&a=index&id=" + slide.aid).replace("&", "&amp;"));
				slides.add(o);
			}
			return slides;
		} else if ("api/newslist/index".equals(route)) {
			int typeid = intval(p.get("typeid"));
			List<Article> list = new ArrayList<Article>();
			for (Article article : db.articles) {
				if (article.typeid == typeid) {
					list.add(article);
				}
			}
			return page(list, p.get("p"));
		} else if ("api/newslist/collect".equals(route)) {
			User user = needUser(p);
			List<Article> list = new ArrayList<Article>();
			for (Favourite favourite : db.favourites) {
				if (favourite.uid == user.uid) {
					list.add(findArticle(favourite.aid));
				}
			}
			return page(list, p.get("p"));
		} else if ("api/newslist/content".equals(route)) {
			Article article = needArticle(p.get("aid"));
			JsonObject o = new JsonObject();
			o.addProperty("aid", String.valueOf(article.aid));
			o.addProperty("title", article.title);
			o.addProperty("source", article.source);
			o.addProperty("content", escape(article.content));
			o.addProperty("likes", article.likes);
			return o;
		} else if ("api/newslist/postlikes".equals(route)) {
			needArticle(p.get("aid")).likes++;
			return null;
		} else if ("api/newslist/postcomment".equals(route)) {
			User user = needUser(p);
			Article article = needArticle(p.get("aid"));
			String content = need(p, "comments", "评论内容不能为空");
			Comment comment = new Comment();
			comment.cid = db.comments.isEmpty() ? 1 : db.comments.get(db.comments.size() - 1).cid + 1;
			comment.aid = article.aid;
			comment.uid = user.uid;
			comment.content = content;
			comment.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			db.comments.add(comment);
			return null;
		} else if ("api/newslist/favorite".equals(route)) {
			User user = needUser(p);
			Article article = needArticle(p.get("aid"));
			if (findFavourite(user.uid, article.aid) != null) {
				throw new ApiError("您已收藏过该文章");
			}
			Favourite favourite = new Favourite();
			favourite.uid = user.uid;
			favourite.aid = article.aid;
			db.favourites.add(0, favourite);
			return null;
		} else if ("api/newslist/deletefavorite".equals(route)) {
			User user = needUser(p);
			Favourite favourite = findFavourite(user.uid, intval(p.get("aid")));
			if (favourite == null) {
				throw new ApiError("您未收藏该文章");
			}
			db.favourites.remove(favourite);
			return null;
		} else if ("api/feedback/index".equals(route)) {
			User user = needUser(p);
			String content = need(p, "fcontent", "反馈内容不能为空");
			String contact = need(p, "contact", "联系方式不能为空");
			feedback.add(new String[] { String.valueOf(user.uid), content, contact });
			LOG.info("feedback from uid " + user.uid + " (" + contact + "): " + content);
			return null;
		} else if ("api/newslist/commentlikes".equals(route)) {
			int cid = intval(p.get("cid"));
			for (Comment comment : db.comments) {
				if (comment.cid == cid) {
					comment.likes++;
					return null;
				}
			}
			throw new ApiError("评论不存在");
		} else if ("api/newslist/comments".equals(route)) {
			Article article = needArticle(p.get("aid"));
			JsonArray list = new JsonArray();
			for (int i = db.comments.size() - 1; i >= 0; i--) {
				Comment comment = db.comments.get(i);
				if (comment.aid == article.aid) {
					User user = findUser(comment.uid);
					JsonObject o = new JsonObject();
					o.addProperty("cid", comment.cid);
					o.addProperty("username", user.username);
					o.addProperty("city", user.city);
					o.addProperty("content", comment.content);
					o.addProperty("likes", comment.likes);
					o.addProperty("createtime", comment.createtime);
					list.add(o);
				}
			}
			return list;
		} else if ("api/newslist/search".equals(route)) {
			String keyword = need(p, "keyword", "请输入关键字").trim();
			List<Article> list = new ArrayList<Article>();
			for (Article article : db.articles) {
				if (article.title.contains(keyword)) {
					list.add(article);
				}
			}
			return articles(list);
		} else if ("api/login/password_reset".equals(route)) {
			User user = needEmail(p);
			String code = String.valueOf(100000 + random.nextInt(900000));
			resetCodes.put(user.email, code);
			LOG.info("reset code for " + user.email + ": " + code);
			return null;
		} else if ("api/login/forgot_password".equals(route)) {
			User user = needEmail(p);
			String code = resetCodes.get(user.email);
			if (code == null || !code.equals(p.get("verify"))) {
				throw new ApiError("验证码错误");
			}
			String password = need(p, "password", "密码不能为空");
			if (!password.equals(p.get("repassword"))) {
				throw new ApiError("两次输入的密码不一致");
			}
			user.password = password;
			resetCodes.remove(user.email);
			return null;
		}
		throw new ApiError("接口不存在");
	}

	private JsonElement login(Map<String, String> p) throws ApiError {
		String name = need(p, "username", "用户名不能为空");
		String password = need(p, "password", "密码不能为空");
		for (User user : db.users) {
			if (name.equals(user.username) || name.equals(user.email)) {
				if (!password.equals(user.password)) {
					throw new ApiError("密码错误");
				}
				JsonObject o = new JsonObject();
				o.addProperty("uid", user.uid);
				o.addProperty("username", user.username);
				o.addProperty("avatar", picUrl(user.avatar));
				return o;
			}
		}
		throw new ApiError("用户不存在");
	}

	private JsonElement register(Map<String, String> p) throws ApiError {
		String email = need(p, "email", "邮箱不能为空");
		String username = need(p, "username", "昵称不能为空");
		String password = need(p, "password", "密码不能为空");
		if (!email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
			throw new ApiError("邮箱格式不正确");
		}
		if (!password.equals(p.get("repassword"))) {
			throw new ApiError("两次输入的密码不一致");
		}
		if (!"1".equals(p.get("sex")) && !"2".equals(p.get("sex"))) {
			throw new ApiError("请选择性别");
		}
		for (User user : db.users) {
			if (user.email.equalsIgnoreCase(email)) {
				throw new ApiError("该邮箱已被注册");
			}
			if (user.username.equals(username)) {
				throw new ApiError("该昵称已被使用");
			}
		}
		User user = new User();
		user.uid = db.users.get(db.users.size() - 1).uid + 1;
		user.email = email;
		user.username = username;
		user.password = password;
		user.sex = p.get("sex");
		user.avatar = "";
		user.city = "";
		db.users.add(user);
		return null;
	}

	private JsonArray page(List<Article> list, String p) {
		int from = (Math.max(intval(p), 1) - 1) * PAGE_SIZE;
		return articles(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
	}

	private JsonArray articles(List<Article> list) {
		JsonArray array = new JsonArray();
		for (Article article : list) {
			JsonObject o = new JsonObject();
			o.addProperty("aid", String.valueOf(article.aid));
			o.addProperty("title", article.title);
			o.addProperty("description", article.description);
			o.addProperty("pic", picUrl(article.pic));
			o.addProperty("likes", article.likes);
			array.add(o);
		}
		return array;
	}

	private static String need(Map<String, String> p, String key, String msg) throws ApiError {
		String value = p.get(key);
		if (value == null || value.trim().length() == 0) {
			throw new ApiError(msg);
		}
		return value;
	}

	private User needUser(Map<String, String> p) throws ApiError {
		User user = findUser(intval(p.get("uid")));
		if (user == null) {
			throw new ApiError("请先登录");
		}
		return user;
	}

	private User needEmail(Map<String, String> p) throws ApiError {
		String email = need(p, "email", "请输入邮箱");
		for (User user : db.users) {
			if (user.email.equalsIgnoreCase(email.trim())) {
				return user;
			}
		}
		throw new ApiError("该邮箱未注册");
	}

	private Article needArticle(String aid) throws ApiError {
		Article article = findArticle(intval(aid));
		if (article == null) {
			throw new ApiError("文章不存在");
		}
		return article;
	}

	private User findUser(int uid) {
		for (User user : db.users) {
			if (user.uid == uid) {
				return user;
			}
		}
		return null;
	}

	private Article findArticle(int aid) {
		for (Article article : db.articles) {
			if (article.aid == aid) {
				return article;
			}
		}
		return null;
	}

	private Favourite findFavourite(int uid, int aid) {
		for (Favourite favourite : db.favourites) {
			if (favourite.uid == uid && favourite.aid == aid) {
				return favourite;
			}
		}
		return null;
	}

	/** PHP's intval: the leading digits, or 0 ("12?ptag=store" is 12). */
	private static int intval(String s) {
		int n = 0;
		// Unlike PHP's intval, which skips leading whitespace and reads a sign, this gives 0 for "
		// 12" or "-5". It also stops taking digits once the value reaches 100000000, so
		// "1234567890" gives 123456789, where PHP on a 64-bit build gives 1234567890.
		for (int i = 0; s != null && i < s.length() && Character.isDigit(s.charAt(i)) && n < 100000000; i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	/** As the CMS stores article content and titles: HTML-escaped. */
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#039;");
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.length() == 0) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				// a malformed pair is left out, as PHP does
			}
		}
		return map;
	}
}
