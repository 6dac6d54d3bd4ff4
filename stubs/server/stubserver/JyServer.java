/*
 * Working replacement for the app's REST server: a stand-in used by the tests and for manual runs,
 * not the real product. It serves the app's endpoints (Constants) from an in-memory store
 * seeded from stubserver/seed.json (dictionaries, enterprises and their tasks, one version record);
 * users, captchas, applies, comments, parties, points and the rest are made only by the calls.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JyServer {

	// Keys of the objects as the app reads them; views copy only these.
	static final String[] USER = {"id", "loginName", "password", "name", "phonenumber", "sexy", "userage",
			"university", "universityId", "subject", "subjectId", "years", "yearsId", "usersign", "picpathBig",
			"registerDate", "qqUid", "wxUid", "enterprise"};
	static final String[] ENTERPRISE = {"id", "entName", "entManager", "entAddress", "phoneCall", "regDate",
			"entHangye", "entEmail", "entXingzhi", "entGuimo", "entZhizhao", "entShenfenz", "entJianjie", "entLogo"};
	static final String[] CATEGORY = {"id", "categoryName"};
	static final String[] TASK = {"id", "title", "category", "district", "address", "beginday", "endday", "payment",
			"paymentCalcWay", "paytype", "tuijian", "jizhao", "renzheng", "redian", "needCount", "applyCount",
			"description", "createDate", "user"};
	static final String[] APPLY = {"id", "taskId", "userId", "sts", "applyDate"};
	static final String[] COMMENT = {"id", "taskId", "comment", "starLevel", "commentDate", "user"};
	static final String[] PARTY = {"id", "title", "partyClass", "subClass", "city", "district", "address", "explain",
			"partyTime", "peopleCount", "applyCount", "gender", "sts", "createDate", "universityId", "user", "records"};
	static final String[] RECORD = {"id", "partyId", "sts", "applyDate", "user"};
	static final String[] POINT = {"userpoint", "userpointDate", "userpointevent"};
	static final String[] BANNER = {"id", "bannertitle", "thumbnail", "externallink", "isdisplay", "displaynum"};
	static final String[] VERSION = {"id", "versionInfo", "versionDescription", "versionUrl", "versionUpdateDate",
			"sts", "osId", "channelCode", "mandatoryVersionInfo", "versionMustModify"};
	static final String[] SYSMSG = {"id", "title", "content", "createDate"};
	static final String[] EDITABLE = {"name", "sexy", "userage", "university", "universityId", "subject",
			"subjectId", "years", "yearsId", "usersign"};

	static final String API = "/lr/api/v1/";
	static final String ANY_DAY = "1900-01-01";

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** A stored object or an answer: string keys, values as Gson writes them. */
	static final class Row extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		String s(String key) {
			Object v = get(key);
			return v == null ? null : v.toString();
		}

		Row with(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	/** The seed file's shape: flat rows that refer to each other by id. */
	static final class Seed {
		List<Row> categories, partyClasses, subClasses, cities, districts, universities, subjects, years, banners,
				enterprises, publishers, tasks, versions;
		List<String> files;
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	static final class Route {
		final Method method;
		final Pattern pattern;
		final Handler handler;

		Route(Method method, Pattern pattern, Handler handler) {
			this.method = method;
			this.pattern = pattern;
			this.handler = handler;
		}
	}

	private final Object lock = new Object();
	private final List<Route> routes = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private final String bindAddress;
	private final Path uploadDir;
	private final String rongAppKey = System.getProperty("jy.rongAppKey", "YOUR_RONG_APP_KEY");
	private final String rongAppSecret = System.getProperty("jy.rongAppSecret", "YOUR_RONG_APP_SECRET");
	private final Http http;
	private long lastId = 1000;
	// parties are numbered by their own table from 1, as the server's database does: the app's group ids
	// ("WJ" + party id) then include ids that contain one another (WJ1, WJ11)
	private long lastPartyId = 0;

	// seeded dictionaries
	private final Seed seed;
	// made by the calls
	private final List<Row> users = new ArrayList<>();
	private final List<Row> applies = new ArrayList<>();
	private final List<Row> comments = new ArrayList<>();
	private final List<Row> parties = new ArrayList<>();
	private final List<Row> records = new ArrayList<>();
	private final List<Row> points = new ArrayList<>();
	private final List<Row> signs = new ArrayList<>();
	private final List<Row> feedback = new ArrayList<>();
	private final List<Row> sysmsgs = new ArrayList<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final Map<String, String> lastCaptcha = new HashMap<>();
	private final Map<String, String> tempTokens = new HashMap<>();
	private final Map<String, String> rongTokens = new HashMap<>();

	// ---------------------------------------------------------------- Java API

	/** Starts a server on bindAddress; port 0 takes a free port. */
	public static JyServer start(String bindAddress, int port) {
		JyServer server;
		try {
			server = new JyServer(bindAddress, port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		try {
			server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			return server;
		} catch (IOException e) {
			deleteTree(server.uploadDir.toFile());
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		String host = bindAddress.indexOf(':') >= 0 ? "[" + bindAddress + "]" : bindAddress;
		return "http://" + host + ":" + http.getListeningPort();
	}

	/** The last captcha issued for the phone (any purpose), or null. */
	public String captcha(String phone) {
		synchronized (lock) {
			return lastCaptcha.get(phone);
		}
	}

	/** The company side of an apply: W to D, or D to P, with a system message. */
	public boolean advanceApply(String applyId) {
		synchronized (lock) {
			Row a = byId(applies, applyId);
			if (a == null || !"W".equals(a.s("sts")) && !"D".equals(a.s("sts"))) {
				return false;
			}
			setApplySts(a, "W".equals(a.s("sts")) ? "D" : "P");
			return true;
		}
	}

	public void stop() {
		http.stop();
		deleteTree(uploadDir.toFile());
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8880;
		final JyServer server = start("127.0.0.1", port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println(server.baseUrl());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- set-up

	private JyServer(String bindAddress, int port) throws IOException {
		this.bindAddress = bindAddress;
		String seedPath = System.getProperty("jy.seed");
		try (Reader in = new InputStreamReader(seedPath != null ? new FileInputStream(seedPath)
				: resource("stubserver/seed.json"), StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(in, Seed.class);
		}
		users.addAll(seed.publishers);
		uploadDir = Files.createTempDirectory("jy-upload");
		for (String name : seed.files) {
			Path target = uploadDir.resolve(name);
			Files.createDirectories(target.getParent());
			try (InputStream in = seedPath != null
					? new FileInputStream(new File(new File(seedPath).getAbsoluteFile().getParentFile(), "upload/" + name))
					: resource("stubserver/upload/" + name)) {
				Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		http = new Http(bindAddress, port);
		routes();
	}

	private static InputStream resource(String name) throws IOException {
		InputStream in = JyServer.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new IOException("not on the classpath: " + name);
		}
		return in;
	}

	private void routes() {
		// accounts and captchas
		get(API + "phoneCollect/genCaptchacodeByPhone", this::regCode);
		get(API + "phoneCollect/genCaptchacodeByPhoneInSmslogin", this::smsLoginCode);
		get(API + "phoneCollect/checkPhonenumberInSmsLogin", this::smsLogin);
		post(API + "userregister/", this::register);
		get(API + "usertools/gogetUsernameByPhonenumPasswd", this::userName);
		get(API + "usertools/gogetuser", r -> r.user() == null ? denied() : userView(r.user(), true));
		get(API + "systemset/thirdLogin/{}", this::thirdLogin);
		get(API + "systemset/thirdBinding/{}", this::thirdBind);
		get(API + "phoneCollect/genCaptchacodeByPhoneInFindPasswd", this::findPasswordCode);
		get(API + "phoneCollect/checkPhonenumberInFindPasswd", this::findPasswordCheck);
		get(API + "usertools/changeUserPassword", this::findPassword);
		get(API + "usertools/checkPhonenum", this::changePhoneCode);
		get(API + "phoneCollect/checkPhonenumberInChangePhone", this::changePhone);
		get(API + "usertools/updateuserPasswd", this::changePassword);
		// profile and user look-up
		post(API + "usertools/updateuser", this::updateUser);
		get(API + "usertools/getUserByLoginname", this::userByLoginName);
		post(API + "usertools/uploaduserpic", this::uploadPicture);
		// dictionaries
		get(API + "university/gogetUniversity", r -> views(seed.universities, "id", "university"));
		get(API + "university/gogetSubjects",
				r -> views(where(seed.subjects, x -> eq(x, "universityId", r.q("universityId"))), "id", "subject"));
		get(API + "university/gogetYears", r -> views(seed.years, "id", "year"));
		get(API + "task/getAllCategory/{}_{}", r -> page(views(seed.categories, CATEGORY), r.n(0), r.n(1)));
		get(API + "category/getAllDist/{}_{}_{}", r -> page(views(where(seed.districts,
				x -> eq(x, "cityId", r.p(0))), CATEGORY), r.n(1), r.n(2)));
		get(API + "category/getAllSubClass/{}_{}_{}", r -> page(views(where(seed.subClasses,
				x -> eq(x, "classId", r.p(0))), CATEGORY), r.n(1), r.n(2)));
		// part-time tasks and applies
		get(API + "task/pageScreen/{}_{}", this::screenTasks);
		get(API + "task/{n}", this::task);
		get(API + "task/getTask/{}_{}", this::workDetail);
		get(API + "task/getWorkerFriends/{}_{}_{}_{}", this::coWorkers);
		get(API + "taskApply/create/{}", this::applyTask);
		get(API + "taskApply/pageByUserAndSts/{}_{}_{}_{}", this::myApplies);
		get(API + "taskApply/cancel/{}", r -> moveApply(r, "WD", "C", "已取消报名"));
		get(API + "taskApply/userconfirmPayment/{}", r -> moveApply(r, "P", "M", "已确认付款"));
		post(API + "taskComment/create", this::createComment);
		get(API + "taskComment/pageByTaskId/{}_{}", this::taskComments);
		get(API + "taskComment/pageByTaskId/{}_{}_{}", this::taskComments);
		// parties
		get(API + "party/getPageParty/{}/{}/{}/{}", this::classParties);
		get(API + "party/getPartyInfoById/{}_{}", this::partyDetail);
		get(API + "party/pagePartyByApplyUserID/{}_{}_{}", r -> page(partyViews(
				where(parties, p -> recordOf(p.s("id"), r.p(0)) != null)), r.n(1), r.n(2)));
		get(API + "party/pagePartyByUserId/{}_{}_{}", r -> page(partyViews(
				where(parties, p -> eq(p, "userId", r.p(0)))), r.n(1), r.n(2)));
		post(API + "party/create", this::createParty);
		get(API + "party/closeParty/{}", this::closeParty);
		get(API + "partyApply/create/{}", this::joinParty);
		get(API + "partyApply/cancelApply/{}", r -> leaveParty(r, r.p(0), null));
		get(API + "partyApply/wanjuApply/{}_{}", r -> leaveParty(r, r.p(0), r.p(1)));
		// points and sign-in
		get(API + "usertools/signinday", this::signIn);
		get(API + "usertools/gogetsignindayinfo", this::signInfo);
		get(API + "usertools/goaddUserPoint", this::addPoints);
		get(API + "usertools/gogetUserRole", r -> r.user() == null ? denied()
				: new Row().with("userpoint", String.valueOf(pointTotal(r.user()))));
		get(API + "usertools/gogetuserpointslog", r -> r.user() == null ? new ArrayList<Row>()
				: views(newest(where(points, x -> eq(x, "userId", r.user().s("id"))), "userpointDate"), POINT));
		// system
		get(API + "systemBanner/gogetSystemBanner", this::banners);
		get(API + "systemset/getNewestVersion/{}", this::newestVersion);
		post(API + "usertools/createfeedback", this::createFeedback);
		get(API + "userregister/getRongYunUserToken", r -> r.user() == null ? denied()
				: new Row().with("token", rongToken(r.user().s("loginName"))));
		get(API + "systemMessage/getSysmsgList/{}_{}", r -> page(r.user() == null ? new ArrayList<Row>()
				: views(newest(where(sysmsgs, x -> eq(x, "userId", r.user().s("id"))), "createDate"), SYSMSG),
				r.n(0), r.n(1)));
		post("/user/getToken.json", this::rongApiToken);
		get("/admin/advanceApply/{}", r -> advanceApply(r.p(0)) ? ret("1", "状态已推进") : ret("-1", "该报名不能推进"));
	}

	private void get(String path, Handler handler) {
		route(Method.GET, path, handler);
	}

	private void post(String path, Handler handler) {
		route(Method.POST, path, handler);
	}

	/** "{}" is one path parameter (no '/' or '_'), "{n}" a numeric one. */
	private void route(Method method, String path, Handler handler) {
		StringBuilder regex = new StringBuilder();
		Matcher m = Pattern.compile("\\{n?\\}").matcher(path);
		int last = 0;
		while (m.find()) {
			regex.append(Pattern.quote(path.substring(last, m.start())));
			regex.append(m.group().equals("{n}") ? "(\\d+)" : "([^/_]*)");
			last = m.end();
		}
		regex.append(Pattern.quote(path.substring(last)));
		routes.add(new Route(method, Pattern.compile(regex.toString()), handler));
	}

	// ---------------------------------------------------------------- HTTP

	private final class Http extends NanoHTTPD {
		Http(String host, int port) {
			super(host, port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			return dispatch(session);
		}

		@Override
		protected ClientHandler createClientHandler(Socket socket, InputStream in) {
			return super.createClientHandler(socket, new RequestLineEscaper(in));
		}
	}

	/** One request: path parameters, the query as the app writes it, and the POST form and files. */
	final class Req {
		final IHTTPSession session;
		final String[] path;
		final Map<String, String> query;
		final Map<String, String> form = new HashMap<>();
		final Map<String, String> files = new LinkedHashMap<>();

		Req(IHTTPSession session, Matcher m) throws IOException, NanoHTTPD.ResponseException {
			this.session = session;
			path = new String[m.groupCount()];
			for (int i = 0; i < path.length; i++) {
				path[i] = m.group(i + 1);
			}
			query = parseQuery(session.getQueryParameterString());
			if (session.getMethod() == Method.POST) {
				session.parseBody(files);
				for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
					List<String> v = e.getValue();
					form.put(e.getKey(), v.isEmpty() ? "" : v.get(v.size() - 1));
				}
			}
		}

		String p(int i) {
			return path[i];
		}

		int n(int i) {
			try {
				return Integer.parseInt(path[i]);
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		String q(String key) {
			return query.get(key);
		}

		String f(String key) {
			return form.get(key);
		}

		/** The caller by username and digest in the query, or null. */
		Row user() {
			return signIn(q("username"), q("digest"));
		}
	}

	private Response dispatch(IHTTPSession session) {
		String path = session.getUri();
		try {
			if (path.startsWith("/upload/") && session.getMethod() == Method.GET) {
				return file(path.substring("/upload/".length()));
			}
			for (Route route : routes) {
				Matcher m = route.pattern.matcher(path);
				if (!m.matches()) {
					continue;
				}
				if (route.method != session.getMethod()) {
					return text(Status.METHOD_NOT_ALLOWED, "method not allowed");
				}
				Req req = new Req(session, m);
				Object out;
				synchronized (lock) {
					out = route.handler.handle(req);
				}
				return out instanceof Response ? (Response) out
						: NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json; charset=utf-8", GSON.toJson(out));
			}
			return text(Status.NOT_FOUND, "not found");
		} catch (Exception e) {
			e.printStackTrace();
			return text(Status.INTERNAL_ERROR, String.valueOf(e));
		}
	}

	/** A plain-text failure; it closes the connection, since a body it did not read may follow. */
	private static Response text(Status status, String body) {
		Response r = NanoHTTPD.newFixedLengthResponse(status, "text/plain; charset=utf-8", body);
		r.closeConnection(true);
		return r;
	}

	private Response file(String name) throws IOException {
		File f = uploadDir.resolve(name).normalize().toFile();
		if (name.contains("..") || !f.isFile()) {
			return text(Status.NOT_FOUND, "not found");
		}
		String lower = name.toLowerCase();
		String type = lower.endsWith(".png") ? "image/png"
				: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
				: lower.endsWith(".gif") ? "image/gif"
				: lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return NanoHTTPD.newFixedLengthResponse(Status.OK, type, new FileInputStream(f), f.length());
	}

	/** The query split on '&' and the first '=', %XX decoded as UTF-8 bytes, '+' kept as '+'. */
	static Map<String, String> parseQuery(String raw) {
		Map<String, String> out = new HashMap<>();
		if (raw == null) {
			return out;
		}
		for (String part : raw.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String key = percentDecode(eq < 0 ? part : part.substring(0, eq));
			if (!out.containsKey(key)) {
				out.put(key, eq < 0 ? "" : percentDecode(part.substring(eq + 1)));
			}
		}
		return out;
	}

	static String percentDecode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); ) {
			if (s.charAt(i) == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 3;
			} else {
				int cp = s.codePointAt(i);
				byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
				bytes.write(b, 0, b.length);
				i += Character.charCount(cp);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/**
	 * NanoHTTPD decodes the request line with the platform charset; the app sends raw UTF-8 there
	 * (Chinese query values). This stream percent-escapes the non-ASCII bytes of each request line,
	 * so the line reaches NanoHTTPD as ASCII whatever the platform charset, and passes headers and
	 * bodies (by Content-Length) through unchanged.
	 */
	static final class RequestLineEscaper extends FilterInputStream {
		private static final int REQUEST_LINE = 0, HEADERS = 1, BODY = 2;
		private final StringBuilder line = new StringBuilder();
		private final byte[] queued = new byte[2];
		private int queuedCount;
		private int state = REQUEST_LINE;
		private long contentLength;
		private long bodyLeft;

		RequestLineEscaper(InputStream in) {
			super(new BufferedInputStream(in));
		}

		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			if (state == BODY && queuedCount == 0) {
				int n = in.read(b, off, (int) Math.min(len, bodyLeft));
				if (n > 0 && (bodyLeft -= n) == 0) {
					state = REQUEST_LINE;
				}
				return n;
			}
			int n = 0;
			while (n < len) {
				if (queuedCount > 0) {
					b[off + n++] = queued[2 - queuedCount--];
					continue;
				}
				if (n > 0 && (state == BODY || in.available() == 0)) {
					break;
				}
				int c = in.read();
				if (c < 0) {
					return n == 0 ? -1 : n;
				}
				if (state == REQUEST_LINE && c >= 0x80) {
					String hex = String.format("%02X", c);
					b[off + n++] = '%';
					queued[0] = (byte) hex.charAt(0);
					queued[1] = (byte) hex.charAt(1);
					queuedCount = 2;
					continue;
				}
				b[off + n++] = (byte) c;
				headerByte(c);
			}
			return n;
		}

		private void headerByte(int c) {
			if (c != '\n') {
				if (c != '\r') {
					line.append((char) c);
				}
				return;
			}
			String l = line.toString();
			line.setLength(0);
			if (state == REQUEST_LINE) {
				state = HEADERS;
				contentLength = 0;
			} else if (l.isEmpty()) {
				bodyLeft = contentLength;
				state = contentLength > 0 ? BODY : REQUEST_LINE;
			} else if (l.toLowerCase().startsWith("content-length:")) {
				try {
					contentLength = Long.parseLong(l.substring("content-length:".length()).trim());
				} catch (NumberFormatException e) {
					contentLength = 0;
				}
			}
		}

		@Override
		public int available() throws IOException {
			return queuedCount + in.available();
		}
	}

	// ---------------------------------------------------------------- accounts and captchas

	private Object regCode(Req r) {
		String phone = r.q("phonenumber");
		if (!isPhone(phone)) {
			return ret("-1", "手机号码格式不正确");
		}
		if (byPhone(phone) != null) {
			return ret("-1", "该手机号已注册");
		}
		issueCaptcha("reg", phone);
		return ret("0", "验证码已发送");
	}

	private Object smsLoginCode(Req r) {
		String phone = r.q("phonenumber");
		if (!isPhone(phone)) {
			return ret("0", "手机号码格式不正确");
		}
		Row u = byPhone(phone);
		if (u == null) {
			return ret("-1", "该手机号未注册");
		}
		if (u.get("enterpriseId") != null) {
			return ret("0", "企业账号不能在此登录");
		}
		issueCaptcha("smslogin", phone);
		return ret("1", "验证码已发送");
	}

	private Object smsLogin(Req r) {
		String phone = r.q("phonenumber");
		Row u = byPhone(phone);
		if (u == null || u.get("enterpriseId") != null || !useCaptcha("smslogin", phone, r.q("captchacode"))) {
			return ret("-1", "验证码错误");
		}
		return ret("1", "登录成功").with("user", userView(u, true));
	}

	private Object register(Req r) {
		String name = r.f("name"), password = r.f("password"), phone = r.f("phonenumber");
		if (empty(name) || empty(password) || !isPhone(phone)) {
			return ret("-1", "注册信息不完整");
		}
		if (byPhone(phone) != null) {
			return ret("-1", "该手机号已注册");
		}
		if (!useCaptcha("reg", phone, r.f("captchacode"))) {
			return ret("-1", "验证码错误");
		}
		// loginName never changes, so a phone given up by a change of number may still name someone
		String loginName = "jy" + phone;
		for (int n = 2; byLoginName(loginName) != null; n++) {
			loginName = "jy" + phone + "-" + n;
		}
		users.add(row("id", nextId(), "loginName", loginName, "password", sha1(password), "name", name,
				"phonenumber", phone, "registerDate", now()));
		return ret("1", "注册成功");
	}

	private Object userName(Req r) {
		Row u = byPhone(r.q("phonenum"));
		if (u == null || signIn(u.s("loginName"), r.q("digest")) == null) {
			return ret("-1", "手机号或密码错误");
		}
		return ret("1", u.s("loginName"));
	}

	private Object thirdLogin(Req r) {
		String key = uidKey(r.p(0)), uid = r.q("uid");
		Row u = key == null || empty(uid) ? null : first(users, x -> eq(x, key, uid));
		if (u == null) {
			return ret("-1", "请先登录本地系统账号进行绑定");
		}
		return ret("1", "登录成功").with("user", userView(u, true));
	}

	private Object thirdBind(Req r) {
		Row me = r.user();
		String key = uidKey(r.p(0)), uid = r.q("uid");
		if (me == null) {
			return denied();
		}
		if (key == null) {
			return ret("-1", "不支持的第三方账号类型");
		}
		if (empty(uid)) {
			me.put(key, null);
			return ret("1", "解绑成功！");
		}
		if (first(users, x -> x != me && eq(x, key, uid)) != null) {
			return ret("-1", "该第三方账号已绑定其他用户");
		}
		me.put(key, uid);
		return ret("1", "第三方绑定成功！");
	}

	private Object findPasswordCode(Req r) {
		String phone = r.q("phonenumber");
		Row u = byPhone(phone);
		if (u == null || u.get("enterpriseId") != null) {
			return ret("-1", "该手机号未注册");
		}
		issueCaptcha("findpasswd", phone);
		return ret("1", "验证码已发送");
	}

	private Object findPasswordCheck(Req r) {
		String phone = r.q("phonenumber");
		if (byPhone(phone) == null || !useCaptcha("findpasswd", phone, r.q("captchacode"))) {
			return ret("-1", "验证码错误");
		}
		String token = randomHex(16);
		tempTokens.put(token, phone);
		return ret("1", "tempToken" + token);
	}

	private Object findPassword(Req r) {
		String token = r.q("tempToken"), phone = r.q("phonenumber"), password = r.q("newpassword");
		Row u = byPhone(phone);
		if (token == null || phone == null || !phone.equals(tempTokens.get(token)) || u == null || empty(password)) {
			return ret("-1", "验证已失效，请重新获取验证码");
		}
		tempTokens.remove(token);
		u.put("password", sha1(password));
		return ret("1", "密码已重置，请重新登录");
	}

	private Object changePhoneCode(Req r) {
		String phone = r.q("phonenumber");
		if (r.user() == null) {
			return denied();
		}
		if (!isPhone(phone)) {
			return ret("-1", "手机号码格式不正确");
		}
		if (byPhone(phone) != null) {
			return ret("-1", "该手机号已注册");
		}
		issueCaptcha("changephone", phone);
		return ret("1", "验证码已发送");
	}

	private Object changePhone(Req r) {
		Row me = r.user();
		String phone = r.q("phonenumber");
		if (me == null) {
			return denied();
		}
		if (byPhone(phone) != null) {
			return ret("-1", "该手机号已注册");
		}
		if (!useCaptcha("changephone", phone, r.q("captchacode"))) {
			return ret("-1", "验证码错误");
		}
		me.put("phonenumber", phone);
		return ret("1", "手机号已更换");
	}

	private Object changePassword(Req r) {
		Row me = r.user();
		String password = r.q("newpassword");
		if (me == null) {
			return ret("-1", "原密码错误");
		}
		if (empty(password)) {
			return ret("-1", "新密码不能为空");
		}
		me.put("password", sha1(password));
		return ret("1", "密码修改成功").with("password", me.s("password"));
	}

	// ---------------------------------------------------------------- profile

	private Object updateUser(Req r) {
		Row me = r.user();
		if (me == null) {
			return denied();
		}
		Row changes = new Row();
		for (String key : EDITABLE) {
			if (r.f(key) != null) {
				changes.put(key, r.f(key));
			}
		}
		String name = changes.s("name"), sexy = changes.s("sexy"), age = changes.s("userage");
		if (name != null && name.trim().isEmpty()) {
			return ret("0", "昵称不能为空");
		}
		if (sexy != null && !"男".equals(sexy) && !"女".equals(sexy)) {
			return ret("0", "性别只能是男或女");
		}
		if (age != null && (!age.matches("\\d{1,3}") || Integer.parseInt(age) > 150)) {
			return ret("0", "年龄应为0到150之间的整数");
		}
		me.putAll(changes);
		return ret("1", "修改成功");
	}

	private Object userByLoginName(Req r) {
		Row u = byLoginName(r.q("loginname"));
		return u == null ? ret("-1", "用户不存在") : userView(u, false);
	}

	private Object uploadPicture(Req r) throws IOException {
		Row me = r.user();
		if (me == null) {
			return denied();
		}
		if (r.files.isEmpty()) {
			return ret("0", "没有收到图片");
		}
		Map.Entry<String, String> part = r.files.entrySet().iterator().next();
		String original = String.valueOf(r.f(part.getKey()));
		int dot = original.lastIndexOf('.');
		String ext = dot >= 0 && original.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")
				? original.substring(dot + 1).toLowerCase() : "jpg";
		String name = me.s("id") + "_" + System.currentTimeMillis() + "." + ext;
		Files.copy(new File(part.getValue()).toPath(), uploadDir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		me.put("picpathBig", name);
		return ret("1", "上传成功").with("picpathBig", name);
	}

	// ---------------------------------------------------------------- part-time tasks and applies

	private Object screenTasks(Req r) {
		String days = r.q("jobday"), district = r.q("jobaddress"), categories = r.q("categoryId");
		final List<String> dayList = empty(days) || ANY_DAY.equals(days) ? null : Arrays.asList(days.split(","));
		Set<String> ids = empty(categories) ? null : new HashSet<>(Arrays.asList(categories.split(",")));
		final Set<String> categorySet = ids == null || ids.contains("0") ? null : ids;
		final String place = empty(district) || "0".equals(district) ? null : district;
		List<Row> found = where(seed.tasks, t -> (dayList == null || coversDay(t, dayList))
				&& (place == null || eq(t, "district", place))
				&& (categorySet == null || categorySet.contains(t.s("categoryId"))));
		List<Row> out = new ArrayList<>();
		for (Row t : newest(found, "createDate")) {
			out.add(taskView(t));
		}
		return page(out, r.n(0), r.n(1));
	}

	private static boolean coversDay(Row task, List<String> days) {
		for (String day : days) {
			String d = day.trim();
			if (d.compareTo(task.s("beginday")) >= 0 && d.compareTo(task.s("endday")) <= 0) {
				return true;
			}
		}
		return false;
	}

	private Object task(Req r) {
		Row t = byId(seed.tasks, r.p(0));
		return t == null ? text(Status.NOT_FOUND, "no such task") : taskView(t);
	}

	private Object workDetail(Req r) {
		Row t = byId(seed.tasks, r.p(0));
		if (t == null) {
			return new Row().with("retMsg", "任务不存在");
		}
		return new Row().with("taskInfo", taskView(t)).with("userapply", liveApply(r.p(0), r.p(1)) != null ? "1" : "0");
	}

	private Object coWorkers(Req r) {
		List<Row> out = new ArrayList<>();
		for (Row a : newest(where(applies, x -> eq(x, "taskId", r.p(0)) && !eq(x, "sts", "C")), "applyDate")) {
			out.add(new Row().with("user", userView(byId(users, a.s("userId")), false)));
		}
		return page(out, r.n(2), r.n(3));
	}

	private Object applyTask(Req r) {
		Row me = r.user();
		Row t = byId(seed.tasks, r.p(0));
		if (me == null) {
			return denied();
		}
		if (t == null) {
			return ret("-1", "任务不存在");
		}
		if (liveApply(t.s("id"), me.s("id")) != null) {
			return ret("-1", "您已报名该兼职");
		}
		applies.add(row("id", nextId(), "taskId", t.s("id"), "userId", me.s("id"), "sts", "W", "applyDate", now()));
		add(t, "applyCount", 1);
		return ret("0", "报名成功，请等待企业确认");
	}

	private Object myApplies(Req r) {
		Row me = r.user();
		List<Row> out = me == null || !eq(me, "id", r.p(0)) ? new ArrayList<Row>()
				: views(newest(where(applies, a -> eq(a, "userId", r.p(0)) && eq(a, "sts", r.p(1))), "applyDate"), APPLY);
		return page(out, r.n(2), r.n(3));
	}

	/** The caller's own apply from one of the states in "from" to state "to". */
	private Object moveApply(Req r, String from, String to, String done) {
		Row me = r.user();
		Row a = byId(applies, r.p(0));
		if (me == null) {
			return denied();
		}
		if (a == null || !eq(a, "userId", me.s("id")) || !from.contains(a.s("sts"))) {
			return ret("-1", "该报名当前不能这样操作");
		}
		setApplySts(a, to);
		if ("C".equals(to)) {
			add(byId(seed.tasks, a.s("taskId")), "applyCount", -1);
		}
		return ret("0", done);
	}

	private Object createComment(Req r) {
		Row me = r.user();
		Row a = byId(applies, r.f("apply.id"));
		String star = r.f("starLevel"), text = r.f("comment");
		if (me == null) {
			return denied();
		}
		if (a == null || !eq(a, "userId", me.s("id")) || !eq(a, "sts", "M")) {
			return ret("-1", "该报名当前不能评价");
		}
		if (star == null || !star.matches("[1-5]")) {
			return ret("-1", "请给予1到5星评价");
		}
		if (empty(text)) {
			return ret("-1", "评价内容不能为空");
		}
		comments.add(row("id", nextId(), "taskId", a.s("taskId"), "comment", text, "starLevel", star,
				"commentDate", now(), "userId", me.s("id")));
		setApplySts(a, "E");
		return ret("0", "评价成功");
	}

	private Object taskComments(Req r) {
		List<Row> out = new ArrayList<>();
		for (Row c : newest(where(comments, x -> eq(x, "taskId", r.p(0))), "commentDate")) {
			out.add(pick(c, COMMENT).with("user", userView(byId(users, c.s("userId")), false)));
		}
		return page(out, r.n(1), r.path.length > 2 ? r.n(2) : 20);
	}

	private Row liveApply(String taskId, String userId) {
		return first(applies, a -> eq(a, "taskId", taskId) && eq(a, "userId", userId) && !eq(a, "sts", "C"));
	}

	private void setApplySts(Row apply, String sts) {
		apply.put("sts", sts);
		Row t = byId(seed.tasks, apply.s("taskId"));
		String title = "「" + (t == null ? "" : t.s("title")) + "」";
		String label, content;
		switch (sts) {
		case "D":
			label = "待上岗";
			content = "企业已确认您报名的" + title + "，请按时上岗。";
			break;
		case "P":
			label = "待付款";
			content = title + "的工作已完成，收到报酬后请确认付款。";
			break;
		case "M":
			label = "待评论";
			content = "您已确认收到" + title + "的报酬，欢迎评价企业。";
			break;
		case "E":
			label = "已评价";
			content = "您已评价" + title + "，感谢您的反馈。";
			break;
		default:
			label = "已取消";
			content = "您已取消报名" + title + "。";
		}
		sysmsgs.add(row("id", nextId(), "title", "兼职状态：" + label, "content", content, "createDate", now(),
				"userId", apply.s("userId")));
	}

	// ---------------------------------------------------------------- parties

	private Object classParties(Req r) {
		String university = r.p(0);
		boolean all = empty(university) || "0".equals(university) || "null".equals(university);
		return page(partyViews(where(parties, p -> eq(p, "partyClassId", r.p(1))
				&& (all || eq(p, "universityId", university)))), r.n(2), r.n(3));
	}

	private Object partyDetail(Req r) {
		Row p = byId(parties, r.p(0));
		if (p == null) {
			return ret("-1", "聚会不存在");
		}
		return new Row().with("partyInfo", partyView(p)).with("userapply", recordOf(p.s("id"), r.p(1)) != null ? "1" : "0");
	}

	private Object createParty(Req r) {
		Row me = r.user();
		if (me == null) {
			return denied();
		}
		String title = r.f("title"), count = r.f("peopleCount"), gender = r.f("gender"), time = r.f("partyTime");
		String cityId = r.f("city.id"), classId = r.f("partyClass.id");
		Row district = first(seed.districts, d -> eq(d, "id", r.f("district.id")) && eq(d, "cityId", cityId));
		Row subClass = first(seed.subClasses, s -> eq(s, "id", r.f("subClass.id")) && eq(s, "classId", classId));
		String problem = empty(title) ? "标题不能为空"
				: empty(count) ? "人数不能为空"
				: !count.matches("\\d{1,2}") || Integer.parseInt(count) < 2 || Integer.parseInt(count) > 10 ? "人数应为2到10人"
				: !Arrays.asList("不限", "男", "女").contains(gender) ? "性别只能是不限、男或女"
				: empty(r.f("address")) ? "地点不能为空"
				: time == null || parseDate(time) == null ? "聚会时间格式不正确"
				: byId(seed.cities, cityId) == null || district == null ? "区域不正确"
				: byId(seed.partyClasses, classId) == null || subClass == null ? "分类不正确" : null;
		if (problem != null) {
			return ret("-1", problem);
		}
		parties.add(row("id", String.valueOf(++lastPartyId), "title", title, "address", r.f("address"), "explain", r.f("explain"),
				"partyTime", time, "peopleCount", count, "applyCount", "0", "gender", gender, "sts", "R",
				"createDate", now(), "universityId", me.s("universityId"), "userId", me.s("id"), "partyClassId", classId,
				"subClassId", subClass.s("id"), "cityId", cityId, "districtId", district.s("id"),
				"barred", new HashSet<String>()));
		return ret("0", "发布成功");
	}

	private Object joinParty(Req r) {
		Row me = r.user();
		Row p = byId(parties, r.p(0));
		if (me == null) {
			return denied();
		}
		String problem = p == null ? "聚会不存在"
				: eq(p, "sts", "F") ? "报名人数已满"
				: !eq(p, "sts", "R") ? "该聚会已停止报名"
				: eq(p, "userId", me.s("id")) ? "不能报名自己发起的聚会"
				: recordOf(p.s("id"), me.s("id")) != null ? "您已报名该聚会"
				: barred(p).contains(me.s("id")) ? "发起人已拒绝您参加该聚会"
				: !eq(p, "gender", "不限") && !eq(p, "gender", me.s("sexy")) ? "该聚会仅限" + p.s("gender") + "生参加" : null;
		if (problem != null) {
			return ret("-1", problem);
		}
		records.add(row("id", nextId(), "partyId", p.s("id"), "userId", me.s("id"), "sts", "R", "applyDate", now()));
		add(p, "applyCount", 1);
		if (Integer.parseInt(p.s("applyCount")) + 1 >= Integer.parseInt(p.s("peopleCount"))) {
			p.put("sts", "F");
		}
		return ret("0", "报名成功");
	}

	/** The caller leaves the party (userId null), or its creator turns userId away. */
	private Object leaveParty(Req r, String partyId, String userId) {
		Row me = r.user();
		Row p = byId(parties, partyId);
		if (me == null) {
			return denied();
		}
		Row record = p == null ? null : recordOf(partyId, userId == null ? me.s("id") : userId);
		String problem = p == null ? "聚会不存在"
				: userId != null && !eq(p, "userId", me.s("id")) ? "只有发起人可以拒绝"
				: record == null ? "没有找到报名记录"
				: eq(p, "sts", "UF") ? "该聚会已关闭" : null;
		if (problem != null) {
			return ret("-1", problem);
		}
		records.remove(record);
		add(p, "applyCount", -1);
		if (eq(p, "sts", "F")) {
			p.put("sts", "R");
		}
		if (userId != null) {
			barred(p).add(userId);
			return ret("0", "已拒绝");
		}
		return ret("0", "已取消报名");
	}

	private Object closeParty(Req r) {
		Row me = r.user();
		Row p = byId(parties, r.p(0));
		if (me == null) {
			return denied();
		}
		if (p == null || !eq(p, "userId", me.s("id")) || eq(p, "sts", "UF")) {
			return ret("-1", "不能关闭该聚会");
		}
		p.put("sts", "UF");
		for (Row rec : where(records, x -> eq(x, "partyId", p.s("id")))) {
			rec.put("sts", "UF");
		}
		return ret("0", "已关闭报名");
	}

	private Row recordOf(String partyId, String userId) {
		return first(records, x -> eq(x, "partyId", partyId) && eq(x, "userId", userId));
	}

	@SuppressWarnings("unchecked")
	private static Set<String> barred(Row party) {
		return (Set<String>) party.get("barred");
	}

	// ---------------------------------------------------------------- points and sign-in

	private Object signIn(Req r) {
		Row me = r.user();
		if (me == null) {
			return denied();
		}
		String today = now().substring(0, 10);
		if (first(signs, s -> eq(s, "userId", me.s("id")) && s.s("signDate").startsWith(today)) != null) {
			return ret("0", "今天已经签到过了");
		}
		signs.add(row("id", nextId(), "userId", me.s("id"), "signDate", now()));
		return ret("1", "签到成功");
	}

	private Object signInfo(Req r) {
		Row me = r.user();
		if (me == null) {
			return denied();
		}
		List<Row> mine = newest(where(signs, s -> eq(s, "userId", me.s("id"))), "signDate");
		return new Row().with("totaldays", String.valueOf(mine.size()))
				.with("lastsignday", mine.isEmpty() ? null : mine.get(0).s("signDate"));
	}

	private Object addPoints(Req r) {
		Row me = r.user();
		if (me == null) {
			return denied();
		}
		String upoint = r.q("upoint");
		if (upoint == null || !upoint.trim().matches("[+-]?\\d{1,6}")) {
			return ret("-1", "积分数值不正确");
		}
		int n = Integer.parseInt(upoint.trim());
		points.add(row("id", nextId(), "userId", me.s("id"), "userpoint", String.valueOf(n), "userpointDate", now(),
				"userpointevent", r.q("upointevent")));
		return ret("1", (n >= 0 ? "积分+" : "积分") + n);
	}

	private int pointTotal(Row user) {
		int total = 0;
		for (Row p : where(points, x -> eq(x, "userId", user.s("id")))) {
			total += Integer.parseInt(p.s("userpoint"));
		}
		return total;
	}

	// ---------------------------------------------------------------- system

	private Object banners(Req r) {
		List<Row> shown = where(seed.banners, b -> eq(b, "isdisplay", "1"));
		shown.sort(Comparator.comparingLong(b -> number(b.s("displaynum"))));
		return views(shown, BANNER);
	}

	private Object newestVersion(Req r) {
		Row best = null;
		for (Row v : where(seed.versions, v -> eq(v, "sts", "1") && eq(v, "osId", r.p(0)))) {
			if (best == null || v.s("versionUpdateDate").compareTo(best.s("versionUpdateDate")) > 0) {
				best = v;
			}
		}
		if (best == null) {
			return ret("-1", "暂无版本信息");
		}
		String host = r.session.getHeaders().get("host");
		String base = host != null ? "http://" + host : baseUrl();
		return pick(best, VERSION).with("versionUrl", base + "/upload/" + best.s("apk"));
	}

	private Object createFeedback(Req r) {
		Row me = r.user();
		if (me == null) {
			return denied();
		}
		if (empty(r.f("contents"))) {
			return ret("0", "反馈内容不能为空");
		}
		feedback.add(row("id", nextId(), "userId", me.s("id"), "contents", r.f("contents"), "useremail",
				r.f("useremail"), "userphonenum", r.f("userphonenum"), "createDate", now()));
		return ret("1", "感谢您的反馈");
	}

	/** Rong's server API, as RongRunApiCall calls it: signed with the app's key and secret. */
	private Object rongApiToken(Req r) {
		Map<String, String> h = r.session.getHeaders();
		String nonce = h.get("nonce"), timestamp = h.get("timestamp"), signature = h.get("signature");
		if (!rongAppKey.equals(h.get("app-key")) || nonce == null || timestamp == null || signature == null
				|| !sha1(rongAppSecret + nonce + timestamp).equalsIgnoreCase(signature)) {
			return rongFailure(Status.UNAUTHORIZED, "App-Key or Signature is invalid");
		}
		String userId = r.f("userId");
		if (empty(userId)) {
			return rongFailure(Status.BAD_REQUEST, "userId is required");
		}
		return new Row().with("code", 200).with("userId", userId).with("token", rongToken(userId));
	}

	/** Rong's API answers a failure with its code as the HTTP status too, which RongRunApiCall's client
	 * hands to onFailure. */
	private static Response rongFailure(Status status, String message) {
		return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8",
				GSON.toJson(new Row().with("code", status.getRequestStatus()).with("errorMessage", message)));
	}

	private String rongToken(String userId) {
		String token = rongTokens.get(userId);
		if (token == null) {
			// A token made here is 24 random bytes in unpadded URL-safe Base64, kept per user id
			// only while this server runs. Rong's own servers never issued it and do not know it.
			byte[] bytes = new byte[24];
			random.nextBytes(bytes);
			token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
			rongTokens.put(userId, token);
		}
		return token;
	}

	// ---------------------------------------------------------------- views

	private Row userView(Row u, boolean own) {
		if (u == null) {
			return null;
		}
		Row v = pick(u, USER).with("enterprise", u.get("enterpriseId") == null ? null
				: pick(byId(seed.enterprises, u.s("enterpriseId")), ENTERPRISE));
		if (!own) {
			v.put("password", null);
			v.put("qqUid", null);
			v.put("wxUid", null);
		}
		return v;
	}

	private Row taskView(Row t) {
		return pick(t, TASK).with("category", pick(byId(seed.categories, t.s("categoryId")), CATEGORY))
				.with("user", userView(byId(users, t.s("userId")), false));
	}

	private List<Row> partyViews(List<Row> found) {
		List<Row> out = new ArrayList<>();
		for (Row p : newest(found, "createDate")) {
			out.add(partyView(p));
		}
		return out;
	}

	private Row partyView(Row p) {
		List<Row> recs = new ArrayList<>();
		for (Row rec : where(records, x -> eq(x, "partyId", p.s("id")))) {
			recs.add(pick(rec, RECORD).with("user", userView(byId(users, rec.s("userId")), false)));
		}
		return pick(p, PARTY).with("partyClass", pick(byId(seed.partyClasses, p.s("partyClassId")), CATEGORY))
				.with("subClass", pick(byId(seed.subClasses, p.s("subClassId")), CATEGORY))
				.with("city", pick(byId(seed.cities, p.s("cityId")), CATEGORY))
				.with("district", pick(byId(seed.districts, p.s("districtId")), CATEGORY))
				.with("user", userView(byId(users, p.s("userId")), false)).with("records", recs);
	}

	/** A page as the app reads it; page is 1-based, number 0-based. */
	static Row page(List<?> all, int page, int size) {
		int p = Math.max(page, 1), s = size > 0 ? size : 20;
		int from = (int) Math.min((long) (p - 1) * s, all.size()), to = (int) Math.min((long) from + s, all.size());
		return new Row().with("content", new ArrayList<Object>(all.subList(from, to))).with("number", p - 1)
				.with("lastPage", to >= all.size()).with("size", s).with("totalElements", all.size());
	}

	static Row pick(Row source, String... keys) {
		Row out = new Row();
		for (String key : keys) {
			out.put(key, source == null ? null : source.get(key));
		}
		return out;
	}

	static List<Row> views(List<Row> rows, String... keys) {
		List<Row> out = new ArrayList<>();
		for (Row row : rows) {
			out.add(pick(row, keys));
		}
		return out;
	}

	private static Row ret(String code, String info) {
		return new Row().with("retCode", code).with("retInfo", info);
	}

	private static Row denied() {
		return ret("-1", "用户名或密码错误");
	}

	// ---------------------------------------------------------------- store helpers

	private Row signIn(String loginName, String digest) {
		if (loginName == null || digest == null) {
			return null;
		}
		return first(users, u -> eq(u, "loginName", loginName) && u.s("password") != null
				&& u.s("password").equalsIgnoreCase(digest));
	}

	private Row byLoginName(String loginName) {
		return loginName == null ? null : first(users, u -> eq(u, "loginName", loginName));
	}

	private Row byPhone(String phone) {
		return phone == null ? null : first(users, u -> eq(u, "phonenumber", phone));
	}

	private static String uidKey(String type) {
		return "qq".equals(type) ? "qqUid" : "wx".equals(type) ? "wxUid" : null;
	}

	private void issueCaptcha(String purpose, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(purpose + ":" + phone, code);
		lastCaptcha.put(phone, code);
		// No SMS leaves this server, though the replies say 验证码已发送. The six-digit code is only
		// printed here and kept in captchas and lastCaptcha, and captcha() hands it back to tests.
		System.out.println("captcha " + phone + " " + code);
		System.out.flush();
	}

	private boolean useCaptcha(String purpose, String phone, String code) {
		String key = purpose + ":" + phone;
		if (code == null || !code.equals(captchas.get(key))) {
			return false;
		}
		captchas.remove(key);
		return true;
	}

	private String nextId() {
		return String.valueOf(++lastId);
	}

	private static void add(Row row, String key, int delta) {
		if (row != null) {
			row.put(key, String.valueOf(Math.max(0, Integer.parseInt(row.s(key)) + delta)));
		}
	}

	static Row row(Object... keysAndValues) {
		Row r = new Row();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			r.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return r;
	}

	static boolean eq(Row row, String key, String value) {
		return value != null && value.equals(row.s(key));
	}

	static Row byId(List<Row> rows, String id) {
		return id == null ? null : first(rows, r -> eq(r, "id", id));
	}

	static Row first(List<Row> rows, Predicate<Row> test) {
		for (Row r : rows) {
			if (test.test(r)) {
				return r;
			}
		}
		return null;
	}

	static List<Row> where(List<Row> rows, Predicate<Row> test) {
		List<Row> out = new ArrayList<>();
		for (Row r : rows) {
			if (test.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Newest first by the date key, then by the larger id. */
	static List<Row> newest(List<Row> rows, final String dateKey) {
		List<Row> out = new ArrayList<>(rows);
		out.sort((a, b) -> {
			int c = String.valueOf(b.s(dateKey)).compareTo(String.valueOf(a.s(dateKey)));
			return c != 0 ? c : Long.compare(number(b.s("id")), number(a.s("id")));
		});
		return out;
	}

	static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("\\d{11}");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Date parseDate(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setLenient(false);
		try {
			return f.parse(s);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** Lowercase hex SHA-1 of the UTF-8 text, as the app's EncodesUtil. */
	static String sha1(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
