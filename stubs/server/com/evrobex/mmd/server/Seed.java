package com.evrobex.mmd.server;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fixed data no screen of the app can create: the default avatar, an editor account,
 * circles, deals (projects), encyclopedia entries, banners and notices. Ids are fixed so tests
 * can name them (see the constants).
 */
public class Seed {
	/** Editor account that writes the encyclopedia entries (no phone, cannot log in). */
	public static final String EDITOR_ID = "1";
	/** Circles "1".."4"; 1 to 3 are recommended (home page). */
	public static final String CIRCLE_EYES = "1";
	public static final String CIRCLE_NOSE = "2";
	public static final String CIRCLE_SKIN = "3";
	public static final String CIRCLE_RECOVERY = "4";
	/** Featured deal with a deposit, quota 20. */
	public static final int PROJECT_FEATURED = 1;
	/** Free deal (deposit "0"), quota 10. */
	public static final int PROJECT_FREE = 2;
	/** Free deal (deposit "0元"), unlimited quota ("-1"). */
	public static final int PROJECT_UNLIMITED = 3;
	/** Encyclopedia entries "1".."3"; "1" is the home page's big card. */
	public static final String BAIKE_FIRST = "1";

	private static final long DAY = 24L * 60 * 60 * 1000;

	static void seed(StubState s) {
		long now = s.now();
		s.seedImage("avatar0", 100, 100);

		User editor = new User();
		editor.id = EDITOR_ID;
		editor.name = "小编";
		editor.avatarUrl = s.seedImage("avatar1", 100, 100);
		editor.isOwner = true;
		editor.emname = "u1";
		editor.invitationCode = "YQ1";
		editor.createTime = now - 100 * DAY;
		s.users.add(editor);

		circle(s, CIRCLE_EYES, "眼部整形", "双眼皮、开眼角、去眼袋的经验交流", 128, true);
		circle(s, CIRCLE_NOSE, "鼻部整形", "隆鼻、鼻综合的术前术后分享", 96, true);
		circle(s, CIRCLE_SKIN, "皮肤美容", "光子嫩肤、祛斑、补水的心得", 210, true);
		circle(s, CIRCLE_RECOVERY, "术后恢复", "消肿、护理和饮食问题", 57, false);

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String start = day.format(new Date(now - 2 * DAY));
		String off = day.format(new Date(now + 30 * DAY));

		Project p1 = project(s, PROJECT_FEATURED, "韩式双眼皮/限时特惠", "3800", "6800", "500", "20", start, off);
		p1.recommendReason = "资深医生主刀\n术后免费复查\n名额有限";
		p1.content = "项目包含术前面诊\n手术及麻醉\n术后一周拆线";
		p1.badge = 1;
		Project p2 = project(s, PROJECT_FREE, "免费皮肤检测/到院即享", "0", "299", "0", "10", start, off);
		p2.recommendReason = "专业仪器检测\n医生一对一解读";
		p2.content = "检测肤质\n给出护理建议";
		Project p3 = project(s, PROJECT_UNLIMITED, "术后恢复咨询/不限名额", "0", "199", "0元", "-1", start, off);
		p3.recommendReason = "线上线下均可\n不限名额";
		p3.content = "消肿建议\n饮食建议";
		s.featuredProjectId = PROJECT_FEATURED;

		Baike b1 = baike(s, BAIKE_FIRST, "双眼皮手术前后须知", now - 3 * DAY,
				"术前两周停用抗凝药物。", "术后48小时内冷敷，之后热敷帮助消肿。");
		b1.browseCount = 1024;
		b1.interrelated.add(new Baike.Related("2", "隆鼻材料怎么选", 0));
		b1.interrelated.add(new Baike.Related(String.valueOf(PROJECT_FEATURED), "韩式双眼皮", 1));
		Baike b2 = baike(s, "2", "隆鼻材料怎么选", now - 5 * DAY,
				"常见材料有硅胶、膨体和自体软骨。", "选择时要结合鼻部条件和医生建议。");
		b2.browseCount = 512;
		b2.interrelated.add(new Baike.Related(BAIKE_FIRST, "双眼皮手术前后须知", 0));
		Baike b3 = baike(s, "3", "玻尿酸注射常见问题", now - 7 * DAY,
				"玻尿酸效果通常维持六到十二个月。", "注射后一周内避免按压和高温环境。");
		b3.browseCount = 256;

		banner(s, 1, 0, BAIKE_FIRST);
		banner(s, 2, 1, String.valueOf(PROJECT_FEATURED));
		banner(s, 3, 4, s.baseUrl + "/web/activity.html");

		notice(s, "韩式双眼皮", 0, String.valueOf(PROJECT_FEATURED), "小美", now - DAY);
		notice(s, "双眼皮手术前后须知", 4, BAIKE_FIRST, "阿花", now - 2 * DAY);
	}

	private static void circle(StubState s, String id, String title, String content, int rank, boolean recommended) {
		Circle c = new Circle();
		c.id = id;
		c.title = title;
		c.content = content;
		c.iconUrl = s.seedImage("circle" + id, 100, 100);
		c.rank = rank;
		c.recommended = recommended;
		s.circles.add(c);
	}

	private static Project project(StubState s, int id, String name, String salePrice, String originalPrice,
			String deposit, String quota, String start, String off) {
		Project p = new Project();
		p.id = id;
		p.hospitalId = "1";
		p.name = name;
		p.imageUrl = s.seedImage("project" + id, 300, 300);
		p.contentImageUrls.add(s.seedImage("project" + id + "a", 600, 400));
		p.info = "适合人群：18-45岁<br/><img src=\"" + s.seedImage("project" + id + "i", 600, 400)
				+ "&t=1\"><br/>到院前请提前预约";
		p.salePrice = salePrice;
		p.originalPrice = originalPrice;
		p.deposit = deposit;
		p.quota = quota;
		p.createTime = s.now() - 10 * DAY;
		p.startTime = start;
		p.offTime = off;
		s.projects.add(p);
		return p;
	}

	private static Baike baike(StubState s, String id, String title, long createTime, String first, String second) {
		Baike b = new Baike();
		b.id = id;
		b.title = title;
		b.imageUrl = s.seedImage("baike" + id, 600, 277);
		b.content = first + "<br/><img src=\"" + s.seedImage("baike" + id + "i", 600, 400)
				+ "&t=1\"><br/>" + second;
		b.createTime = createTime;
		b.authorId = EDITOR_ID;
		s.baikes.add(b);
		return b;
	}

	private static void banner(StubState s, int id, int type, String target) {
		Banner b = new Banner();
		b.id = id;
		b.type = type;
		b.targetUrl = target;
		b.imageUrl = s.seedImage("banner" + id, 640, 300);
		s.banners.add(b);
	}

	private static void notice(StubState s, String content, int type, String target, String userName, long time) {
		Notice n = new Notice();
		n.content = content;
		n.type = type;
		n.targetUrl = target;
		n.userName = userName;
		n.createTime = time;
		s.notices.add(n);
	}
}
