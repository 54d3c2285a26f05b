package com.evrobex.mmd.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Everything the stub server keeps, in memory: users, tokens, verify codes, images, and the
 * content of each feature area. Requests run one at a time under this object's lock; lists are
 * copy-on-write so tests may read them at any time.
 */
public class StubState {
	/** Every verify code the stub sends is this one (no SMS can go out). */
	public static final String VERIFY_CODE = "123456";

	/** A second code request for the same phone and type within this window gets code 11. */
	public long resendWindowMs = 5 * 60 * 1000L;
	/** Added to the clock: tests move it to pass the resend window or reach the next day. */
	public long clockOffsetMs;
	/** Version /versionInfo? offers; the app offers an update when it is greater than its own. */
	public String currentVersion = "0.0.1";
	/** "http://127.0.0.1:PORT", set by StubServer.start. */
	public String baseUrl = "";
	/** Id of the project shown as the home page's featured deal (0 for none). */
	public int featuredProjectId;

	public final List<User> users = new CopyOnWriteArrayList<User>();
	public final List<VerifyCode> verifyCodes = new CopyOnWriteArrayList<VerifyCode>();
	public final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
	public final List<Journal> journals = new CopyOnWriteArrayList<Journal>();
	/** Circle posts (/addPost?), oldest first. */
	public final List<Post> posts = new CopyOnWriteArrayList<Post>();
	/** Journal tags offered when writing a journal (seeded; new tags of journals are added). */
	public final List<String> journalTags = new CopyOnWriteArrayList<String>();
	/** Collected journals and posts of every user, oldest first. */
	public final List<Collect> collects = new CopyOnWriteArrayList<Collect>();
	/** Messages to content owners, oldest first. */
	public final List<Message> messages = new CopyOnWriteArrayList<Message>();
	public final List<Sticker> stickers = new CopyOnWriteArrayList<Sticker>();
	public final List<Project> projects = new CopyOnWriteArrayList<Project>();
	public final List<Baike> baikes = new CopyOnWriteArrayList<Baike>();
	public final List<Banner> banners = new CopyOnWriteArrayList<Banner>();
	public final List<Notice> notices = new CopyOnWriteArrayList<Notice>();
	public final List<Feedback> feedback = new CopyOnWriteArrayList<Feedback>();
	/** Deal bookings (/pay/bespeak?), oldest first. */
	public final List<Order> orders = new CopyOnWriteArrayList<Order>();
	/** Chat groups (seeded; members join), hospitals (seeded; reviews and collectors kept). */
	public final List<ChatGroup> chatGroups = new CopyOnWriteArrayList<ChatGroup>();
	public final List<Hospital> hospitals = new CopyOnWriteArrayList<Hospital>();
	public final List<Doctor> doctors = new CopyOnWriteArrayList<Doctor>();
	/** The category tree, parents before children. */
	public final List<Category> categories = new CopyOnWriteArrayList<Category>();
	/** Hospital areas, id -> name in list order; "0" is "all" and comes first. */
	public final Map<String, String> areas = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Votes and sign-ups of the encyclopedia entries. */
	public final List<Vote> votes = new CopyOnWriteArrayList<Vote>();

	/** token -> user id; a user may hold several (one per log in). */
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private final Map<String, StoredImage> images = new LinkedHashMap<String, StoredImage>();
	private long lastId = 1000;

	public long now() {
		return System.currentTimeMillis() + clockOffsetMs;
	}

	/** Today as "yyyy-MM-dd" on the (offset) clock. */
	public String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now()));
	}

	/** A fresh numeric id, unique across all kinds of record. */
	public synchronized String nextId() {
		lastId++;
		return String.valueOf(lastId);
	}

	// ---- users and tokens ----

	public synchronized User user(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByPhone(String phone) {
		if (phone == null || phone.length() == 0) {
			return null;
		}
		for (User u : users) {
			if (phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByEmName(String emname) {
		for (User u : users) {
			if (u.emname.length() > 0 && u.emname.equals(emname)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByThird(int type, String uuid) {
		for (User u : users) {
			if (u.thirdType == type && u.thirdUuid.equals(uuid)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByInvitationCode(String code) {
		for (User u : users) {
			if (code != null && code.length() > 0 && code.equalsIgnoreCase(u.invitationCode)) {
				return u;
			}
		}
		return null;
	}

	/** The user of a token, or null for an empty or unknown token. */
	public synchronized User userByToken(String token) {
		if (token == null || token.length() == 0) {
			return null;
		}
		String id = tokens.get(token);
		return id == null ? null : user(id);
	}

	/** Makes a new account; passwordHash as the app sends it. */
	public synchronized User createUser(String phone, String passwordHash) {
		User u = new User();
		u.id = nextId();
		u.phone = phone == null ? "" : phone;
		u.password = passwordHash == null ? "" : passwordHash;
		u.name = u.phone.length() >= 5 ? u.phone.substring(u.phone.length() - 5) : "用户" + u.id;
		u.avatarUrl = imageUrl("avatar0");
		u.invitationCode = "YQ" + u.id;
		u.emname = "u" + u.id;
		u.createTime = now();
		users.add(u);
		return u;
	}

	/** For tests: an account with a plain password (stored as its lower-case MD5 hex). */
	public synchronized User addUser(String phone, String plainPassword, String name) {
		User u = createUser(phone, md5(plainPassword));
		if (name != null && name.length() > 0) {
			u.name = name;
		}
		return u;
	}

	/** Issues a new token for the user (as a log in does). */
	public synchronized String issueToken(User u) {
		String token = md5(u.id + ":" + now() + ":" + nextId());
		tokens.put(token, u.id);
		return token;
	}

	/** The user's newest token, or null. */
	public synchronized String tokenOf(User u) {
		String last = null;
		for (Map.Entry<String, String> e : tokens.entrySet()) {
			if (e.getValue().equals(u.id)) {
				last = e.getKey();
			}
		}
		return last;
	}

	/** Makes all the user's tokens unknown (the next call needing one gets HTTP 401). */
	public synchronized void revokeTokens(User u) {
		tokens.values().removeAll(Collections.singleton(u.id));
	}

	// ---- verify codes ----

	/** The newest code sent to the phone (any type), or null. */
	public synchronized String lastVerifyCode(String phone) {
		VerifyCode v = lastCode(phone, -1);
		return v == null ? null : v.code;
	}

	/** The code_id of the newest code sent to the phone, or null. */
	public synchronized String lastCodeId(String phone) {
		VerifyCode v = lastCode(phone, -1);
		return v == null ? null : v.id;
	}

	/** Newest code for the phone and type (-1 = any type), or null. */
	public synchronized VerifyCode lastCode(String phone, int type) {
		VerifyCode last = null;
		for (VerifyCode v : verifyCodes) {
			if (v.phone.equals(phone) && (type < 0 || v.type == type)) {
				last = v;
			}
		}
		return last;
	}

	/** True if code_id was sent to this phone with this code and not used yet; marks it used. */
	public synchronized boolean checkVerifyCode(String codeId, String phone, String code) {
		for (VerifyCode v : verifyCodes) {
			if (v.id.equals(codeId) && v.phone.equals(phone) && v.code.equals(code) && !v.used) {
				v.used = true;
				return true;
			}
		}
		return false;
	}

	// ---- images ----

	/** An image the server can serve at /img/<id>.jpg: uploaded bytes, or a generated colour. */
	public static class StoredImage {
		public byte[] bytes;
		public int width;
		public int height;
		public int rgb;
	}

	/** Absolute URL of a stored image, "http://127.0.0.1:PORT/img/<id>.jpg?<w>_<h>". */
	public synchronized String imageUrl(String id) {
		StoredImage img = images.get(id);
		int w = img == null ? 100 : img.width;
		int h = img == null ? 100 : img.height;
		return baseUrl + "/img/" + id + ".jpg?" + w + "_" + h;
	}

	/** Registers a generated plain-colour image (seed data); returns its URL. */
	public synchronized String seedImage(String id, int width, int height) {
		StoredImage img = new StoredImage();
		img.width = width;
		img.height = height;
		img.rgb = 0x404040 | (id.hashCode() & 0xbfbfbf);
		images.put(id, img);
		return imageUrl(id);
	}

	/**
	 * Stores an uploaded Base64 image (line breaks allowed); returns its URL, or null when the
	 * text is not Base64. The bytes need not be a real JPEG (test bitmaps may not be).
	 */
	public synchronized String saveImage(String base64) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		StoredImage img = new StoredImage();
		img.bytes = bytes;
		img.width = 100;
		img.height = 100;
		try {
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
			if (read != null) {
				img.width = read.getWidth();
				img.height = read.getHeight();
			}
		} catch (Throwable ignored) {
			// not a decodable image: keep the default size
		}
		String id = "u" + nextId();
		images.put(id, img);
		return imageUrl(id);
	}

	/** Bytes of a stored image (generated on first use), or null if unknown. */
	public synchronized byte[] imageBytes(String id) {
		StoredImage img = images.get(id);
		if (img == null) {
			return null;
		}
		if (img.bytes == null) {
			img.bytes = generate(img);
		}
		return img.bytes;
	}

	/** The id of an image URL made by this server ("…/img/<id>.jpg?…"), or null. */
	public static String imageId(String url) {
		if (url == null || url.indexOf("/img/") < 0) {
			return null;
		}
		String s = url.substring(url.indexOf("/img/") + 5);
		int cut = s.length();
		for (char c : new char[] {'@', '?', '&'}) {
			int i = s.indexOf(c);
			if (i >= 0 && i < cut) {
				cut = i;
			}
		}
		s = s.substring(0, cut);
		int dot = s.lastIndexOf('.');
		return dot > 0 ? s.substring(0, dot) : s;
	}

	private static byte[] generate(StoredImage img) {
		try {
			BufferedImage b = new BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < img.height; y++) {
				for (int x = 0; x < img.width; x++) {
					b.setRGB(x, y, img.rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(b, "jpg", out);
			return out.toByteArray();
		} catch (Throwable e) {
			// 1x1 grey GIF
			return Base64.getDecoder().decode("R0lGODlhAQABAIAAAMDAwAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==");
		}
	}

	// ---- content look-ups ----

	public synchronized Circle circle(String id) {
		for (Circle c : circles) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	public synchronized Journal journal(String id) {
		for (Journal j : journals) {
			if (j.id.equals(id)) {
				return j;
			}
		}
		return null;
	}

	/** Adds a journal (as /createCircleJournal? does; also for tests). Newest last in the list. */
	public synchronized Journal addJournal(User author, String circleId, String content,
			List<String> imageUrls, List<String> tags) {
		Journal j = new Journal();
		j.id = nextId();
		j.authorId = author.id;
		j.circleId = circleId;
		j.content = content == null ? "" : content;
		if (imageUrls != null) {
			j.imageUrls.addAll(imageUrls);
		}
		if (tags != null) {
			j.tags.addAll(tags);
		}
		j.createTime = now();
		journals.add(j);
		return j;
	}

	public synchronized Post post(String id) {
		for (Post p : posts) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** Adds a text post (type 1, as /addPost? does; also for tests). Newest last in the list. */
	public synchronized Post addPost(User author, String circleId, String title, String content) {
		Post p = new Post();
		p.id = nextId();
		p.type = Post.TYPE_TEXT;
		p.authorId = author.id;
		p.circleId = circleId == null ? "" : circleId;
		p.title = title == null ? "" : title;
		p.content = content == null ? "" : content;
		p.createTime = now();
		posts.add(p);
		return p;
	}

	/** Whether the user has the journal or post in their collection. */
	public synchronized boolean isCollected(String userId, String targetId) {
		for (Collect c : collects) {
			if (c.userId.equals(userId) && c.targetId.equals(targetId)) {
				return true;
			}
		}
		return false;
	}

	/** The messages to the user, newest first. */
	public synchronized List<Message> messagesOf(User u) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.toUserId.equals(u.id)) {
				list.add(0, m);
			}
		}
		return list;
	}

	public synchronized Project project(int id) {
		for (Project p : projects) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/** The order with the app-made order id, or null. */
	public synchronized Order order(String id) {
		for (Order o : orders) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The user's orders, newest first (as "my orders" lists them). */
	public synchronized List<Order> ordersOf(User u) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.userId.equals(u.id)) {
				list.add(0, o);
			}
		}
		return list;
	}

	/** The deals the user collected (star), in deal order. */
	public synchronized List<Project> collectedProjects(User u) {
		List<Project> list = new ArrayList<Project>();
		for (Project p : projects) {
			if (p.collectors.contains(u.id)) {
				list.add(p);
			}
		}
		return list;
	}

	public synchronized Baike baike(String id) {
		for (Baike b : baikes) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}

	public synchronized ChatGroup chatGroup(long groupId) {
		for (ChatGroup g : chatGroups) {
			if (g.groupId == groupId) {
				return g;
			}
		}
		return null;
	}

	public synchronized Hospital hospital(String id) {
		for (Hospital h : hospitals) {
			if (h.id.equals(id)) {
				return h;
			}
		}
		return null;
	}

	/** The doctors of a hospital, in seed order. */
	public synchronized List<Doctor> doctorsOf(String hospitalId) {
		List<Doctor> list = new ArrayList<Doctor>();
		for (Doctor d : doctors) {
			if (d.hospitalId.equals(hospitalId)) {
				list.add(d);
			}
		}
		return list;
	}

	public synchronized Category category(String id) {
		for (Category c : categories) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	public synchronized Vote vote(String id) {
		for (Vote v : votes) {
			if (v.id.equals(id)) {
				return v;
			}
		}
		return null;
	}

	/** The votes of an encyclopedia entry, in seed order. */
	public synchronized List<Vote> votesOf(String baikeId) {
		List<Vote> list = new ArrayList<Vote>();
		for (Vote v : votes) {
			if (v.baikeId.equals(baikeId)) {
				list.add(v);
			}
		}
		return list;
	}

	// ---- feedback ----

	/** A feedback text sent from the settings screen. */
	public static class Feedback {
		public String userId;
		public String content;
		public long createTime;
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
