package com.evrobex.mmd.server;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fixed data no screen of the app can create: the default avatar, an editor account,
 * circles, deals (projects), encyclopedia entries, banners and notices, chat groups, hospital
 * areas, categories, hospitals, doctors and votes. Ids are fixed so tests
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
	/** Stickers 1..4 of the sticker library; 1 is "眼妆". */
	public static final int STICKER_FIRST = 1;
	/** Featured deal with a deposit, quota 20. */
	public static final int PROJECT_FEATURED = 1;
	/** Free deal (deposit "0"), quota 10. */
	public static final int PROJECT_FREE = 2;
	/** Free deal (deposit "0元"), unlimited quota ("-1"). */
	public static final int PROJECT_UNLIMITED = 3;
	/** Deal with a deposit whose offer ended (offTime three days ago). */
	public static final int PROJECT_ENDED = 4;
	/** Deal with a deposit, sold out (contract = quota = 5). */
	public static final int PROJECT_SOLD_OUT = 5;
	/** Deal with a deposit that ends in five days; 6 to 15 are open, 15 deals in all. */
	public static final int PROJECT_ENDING_SOON = 6;
	/** Number of seeded deals (ids 1..DEAL_COUNT): two pages of the deals list. */
	public static final int DEAL_COUNT = 15;
	/** Encyclopedia entries "1".."3"; "1" is the home page's big card. */
	public static final String BAIKE_FIRST = "1";
	/** Chat groups 100001..100004 (owner: the editor); 100004 is hospital 1's group. */
	public static final long GROUP_EYES = 100001L;
	public static final long GROUP_NOSE = 100002L;
	public static final long GROUP_SKIN = 100003L;
	public static final long GROUP_HOSPITAL = 100004L;
	/** Hospital areas "1" 北京 (hospitals 1-5), "2" 上海 (6-9), "3" 广州 (10-13); "0" is all. */
	public static final String AREA_BEIJING = "1";
	public static final String AREA_SHANGHAI = "2";
	public static final String AREA_GUANGZHOU = "3";
	/** Hospitals "1".."13"; 5, 8 and 12 are not certified (not in /commercial/hospitals?). */
	public static final String HOSPITAL_FIRST = "1";
	public static final int HOSPITAL_COUNT = 13;
	/** Leaf category (type) of hospitals 1, 4, 6, 9 and 10; its detail lists deal 1. */
	public static final String CATEGORY_DOUBLE_EYELID = "111";
	/** Leaf category without deals. */
	public static final String CATEGORY_THREAD_EYELID = "112";
	/** Top-level category with no children. */
	public static final String CATEGORY_OTHER = "4";
	/** Doctors "1", "2" (hospital 1), "3" (hospital 2), "4" (hospital 6). */
	public static final String DOCTOR_FIRST = "1";
	/** Votes of baike 1: text single choice, picture choice, sign-up, sign-up with SMS check. */
	public static final String VOTE_TEXT = "1";
	public static final String VOTE_PICTURE = "2";
	public static final String VOTE_SIGN_UP = "3";
	/** Sign-up with isPhone 1, quota 3, 2 taken: one place left. */
	public static final String VOTE_SIGN_UP_PHONE = "4";
	/** Votes of baike 2: text multiple choice (up to 2), not started, ended, sign-up full. */
	public static final String VOTE_MULTI = "5";
	public static final String VOTE_NOT_STARTED = "6";
	public static final String VOTE_ENDED = "7";
	public static final String VOTE_FULL = "8";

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
		stickersAndTags(s);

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
		deals(s, now, day);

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

		chatGroups(s);
		hospitals(s);
		votes(s, now);
	}

	/** Deals 4..DEAL_COUNT of the deals list (1 to 3 are the home page's). */
	private static void deals(StubState s, long now, SimpleDateFormat day) {
		String start = day.format(new Date(now - 2 * DAY));
		Project ended = project(s, PROJECT_ENDED, "玻尿酸丰唇/已结束", "1800", "3200", "300", "15",
				day.format(new Date(now - 40 * DAY)), day.format(new Date(now - 3 * DAY)));
		ended.contract = 9;
		ended.badge = 2;
		Project soldOut = project(s, PROJECT_SOLD_OUT, "激光祛斑/名额已满", "980", "1980", "200", "5",
				start, day.format(new Date(now + 20 * DAY)));
		soldOut.contract = 5;
		soldOut.badge = 3;
		Project soon = project(s, PROJECT_ENDING_SOON, "自体脂肪填充/即将结束", "6800", "12800", "800", "8",
				start, day.format(new Date(now + 5 * DAY)));
		soon.contract = 3;
		soon.badge = 4;
		String[][] more = {
				{"光子嫩肤/三次疗程", "1280", "2580", "100", "30"},
				{"免费面部评估/医生面诊", "0", "199", "0", "50"},
				{"隆鼻综合/膨体材料", "12800", "19800", "1000", "6"},
				{"瘦脸针/进口品牌", "1980", "3600", "200", "40"},
				{"水光针/补水焕肤", "680", "1280", "0", "25"},
				{"热玛吉/紧致提升", "9800", "16800", "800", "10"},
				{"切开双眼皮/修复", "5800", "9800", "500", "12"},
				{"小气泡清洁/体验价", "99", "298", "0", "-1"},
				{"脱毛/腋下全疗程", "399", "899", "50", "60"}};
		for (int i = 0; i < more.length; i++) {
			int id = PROJECT_ENDING_SOON + 1 + i;
			Project p = project(s, id, more[i][0], more[i][1], more[i][2], more[i][3], more[i][4],
					start, day.format(new Date(now + (14 + 3 * i) * DAY)));
			p.contract = i % 3;
			p.badge = 1 + (id % 9);
			p.recommendReason = "正规医院\n资质医生";
			p.content = "项目说明\n到院前请预约";
		}
	}

	/** The sticker library and the journal tags offered when writing a journal. */
	private static void stickersAndTags(StubState s) {
		String[][] stickers = {
				{"眼妆", "大眼睛贴纸"}, {"美颜", "皮肤光滑贴纸"}, {"术后", "术后恢复打卡"}, {"心情", "今天心情不错"}};
		for (int i = 0; i < stickers.length; i++) {
			Sticker k = new Sticker();
			k.id = STICKER_FIRST + i;
			k.title = stickers[i][0];
			k.des = stickers[i][1];
			k.url = s.seedImage("sticker" + k.id, 200, 200);
			k.bannerUrl = s.seedImage("sticker" + k.id + "b", 640, 200);
			s.stickers.add(k);
		}
		String[] tags = {"双眼皮", "隆鼻", "玻尿酸", "祛斑", "术后第一天", "消肿", "变美日记"};
		for (String t : tags) {
			s.journalTags.add(t);
		}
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

	private static void chatGroups(StubState s) {
		chatGroup(s, GROUP_EYES, "双眼皮交流群", "术前术后的问题一起聊，恢复经验互相分享", "欢迎加入双眼皮交流群！");
		chatGroup(s, GROUP_NOSE, "隆鼻互助群", "材料怎么选、医生怎么挑，过来人帮你解答", "欢迎加入隆鼻互助群！");
		chatGroup(s, GROUP_SKIN, "皮肤管理群", "补水、祛斑、光电项目的日常护理交流", "欢迎加入皮肤管理群！");
		chatGroup(s, GROUP_HOSPITAL, "美丽华医院官方群", "医院官方答疑群，预约面诊请在群里留言", "欢迎加入美丽华医院官方群！");
	}

	private static void chatGroup(StubState s, long groupId, String title, String content, String welcome) {
		ChatGroup g = new ChatGroup();
		g.groupId = groupId;
		g.title = title;
		g.content = content;
		g.welcome = welcome;
		g.iconUrl = s.seedImage("group" + groupId, 600, 300);
		g.shareImageUrl = s.seedImage("group" + groupId + "s", 300, 300);
		g.members.add(EDITOR_ID);
		s.chatGroups.add(g);
		ChatGroupEndpoints.openInChatCloud(s, g);
	}

	/** Areas, the category tree, hospitals and doctors. */
	private static void hospitals(StubState s) {
		s.areas.put("0", "全部地区");
		s.areas.put(AREA_BEIJING, "北京");
		s.areas.put(AREA_SHANGHAI, "上海");
		s.areas.put(AREA_GUANGZHOU, "广州");

		category(s, "1", "", "眼部");
		category(s, "11", "1", "双眼皮");
		Category c111 = category(s, CATEGORY_DOUBLE_EYELID, "11", "全切双眼皮");
		c111.projectIds.add(PROJECT_FEATURED);
		category(s, CATEGORY_THREAD_EYELID, "11", "埋线双眼皮");
		category(s, "12", "1", "眼袋");
		category(s, "121", "12", "去眼袋").projectIds.add(PROJECT_UNLIMITED);
		category(s, "2", "", "鼻部");
		category(s, "21", "2", "隆鼻");
		category(s, "211", "21", "假体隆鼻");
		category(s, "212", "21", "自体软骨隆鼻");
		category(s, "3", "", "皮肤");
		category(s, "31", "3", "注射美容");
		category(s, "311", "31", "玻尿酸注射").projectIds.add(PROJECT_FREE);
		category(s, "32", "3", "光电美肤");
		category(s, "321", "32", "光子嫩肤").projectIds.add(PROJECT_FREE);
		category(s, CATEGORY_OTHER, "", "其他");

		String[][] list = {
				{"美丽华医疗美容医院", AREA_BEIJING, "111,112,121", "1", "98%"},
				{"北京协和整形门诊", AREA_BEIJING, "211,212", "1", "97%"},
				{"北京悦容医美", AREA_BEIJING, "311,321", "1", "95%"},
				{"京华整形医院", AREA_BEIJING, "111,211", "1", "94%"},
				{"北京新颜诊所", AREA_BEIJING, "321", "0", "90%"},
				{"上海华美医疗美容", AREA_SHANGHAI, "111,121,311", "1", "97%"},
				{"上海时光整形", AREA_SHANGHAI, "211", "1", "93%"},
				{"上海美莱诊所", AREA_SHANGHAI, "321,311", "0", "91%"},
				{"上海九院整形中心", AREA_SHANGHAI, "212,111", "1", "99%"},
				{"广州曙光医美", AREA_GUANGZHOU, "111", "1", "96%"},
				{"广州紫馨整形", AREA_GUANGZHOU, "211,311", "1", "92%"},
				{"广州华美门诊", AREA_GUANGZHOU, "321", "0", "89%"},
				{"广州韩妃医美", AREA_GUANGZHOU, "112,121", "1", "95%"}};
		for (int i = 0; i < list.length; i++) {
			Hospital h = new Hospital();
			h.id = String.valueOf(i + 1);
			h.name = list[i][0];
			h.areaId = list[i][1];
			for (String c : list[i][2].split(",")) {
				h.categoryIds.add(c);
			}
			h.authentification = Integer.parseInt(list[i][3]);
			h.praiseRate = list[i][4];
			h.effects = 3 + i % 3;
			h.service = 5 - i % 2;
			h.address = s.areas.get(h.areaId) + "市示例路" + (i + 1) + "号";
			h.telephone = "010-6000" + (1000 + i);
			h.goodAt = "双眼皮、隆鼻、皮肤美容";
			h.imageUrl = s.seedImage("hospital" + h.id, 560, 277);
			h.content = h.name + "成立于2005年，拥有资深整形医生团队。<br/><img src=\""
					+ s.seedImage("hospital" + h.id + "i", 600, 400) + "&t=1\"><br/>地址：" + h.address;
			s.hospitals.add(h);
		}
		s.hospital(HOSPITAL_FIRST).chatGroupId = GROUP_HOSPITAL;

		doctor(s, DOCTOR_FIRST, HOSPITAL_FIRST, "王医生", "双眼皮、眼袋", "从事眼部整形十五年。", "111,112");
		doctor(s, "2", HOSPITAL_FIRST, "李医生", "去眼袋", "擅长微创眼袋手术。", "121");
		doctor(s, "3", "2", "张医生", "隆鼻", "鼻部整形专家，擅长自体软骨隆鼻。", "211,212");
		doctor(s, "4", "6", "陈医生", "双眼皮", "擅长自然型双眼皮设计。", "111");

		s.baike(BAIKE_FIRST).interrelated.add(new Baike.Related(HOSPITAL_FIRST, "美丽华医疗美容医院", 2));
	}

	private static Category category(StubState s, String id, String parentId, String title) {
		Category c = new Category();
		c.id = id;
		c.parentId = parentId;
		c.title = title;
		c.summary = title + "是常见的整形美容项目，效果自然。";
		c.method = "30-60分钟";
		c.effects = "局部麻醉";
		c.leffect = "无需住院";
		c.crowd = "7天拆线";
		c.duration = "1-2次";
		c.anesthesia = "7-15天";
		c.recovery = "7-15天";
		c.info = title + "的适应人群：18-45岁<br/><img src=\"" + s.seedImage("category" + id, 600, 400)
				+ "&t=1\"><br/>术后注意休息";
		s.categories.add(c);
		return c;
	}

	private static void doctor(StubState s, String id, String hospitalId, String name, String goodAt,
			String content, String categoryIds) {
		Doctor d = new Doctor();
		d.id = id;
		d.hospitalId = hospitalId;
		d.name = name;
		d.goodAt = goodAt;
		d.content = content;
		d.imageUrl = s.seedImage("doctor" + id, 150, 150);
		for (String c : categoryIds.split(",")) {
			d.categoryIds.add(c);
		}
		s.doctors.add(d);
	}

	/** Votes of each kind the app draws (see the VOTE_ constants). */
	private static void votes(StubState s, long now) {
		SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH");
		String start = hour.format(new Date(now - 2 * DAY));
		String end = hour.format(new Date(now + 20 * DAY));

		Vote text = vote(s, VOTE_TEXT, BAIKE_FIRST, "你更想做哪种双眼皮？", Vote.TYPE_TEXT, 1, start, end, 0);
		text.options.add(new Vote.Option("11", "全切双眼皮", "", 5));
		text.options.add(new Vote.Option("12", "埋线双眼皮", "", 3));
		text.options.add(new Vote.Option("13", "韩式三点", "", 1));
		text.baseCount = 9;
		Vote picture = vote(s, VOTE_PICTURE, BAIKE_FIRST, "你喜欢哪种眼型？", Vote.TYPE_PICTURE, 1, start, end, 0);
		picture.options.add(new Vote.Option("21", "平行型", s.seedImage("vote21", 320, 320), 4));
		picture.options.add(new Vote.Option("22", "开扇型", s.seedImage("vote22", 320, 320), 6));
		picture.baseCount = 10;
		Vote signUp = vote(s, VOTE_SIGN_UP, BAIKE_FIRST, "双眼皮免费体验名额", Vote.TYPE_SIGN_UP, 20, start, end, 0);
		signUp.content = "报名条件：<br/>年满18周岁，身体健康";
		signUp.baseCount = 12;
		Vote phone = vote(s, VOTE_SIGN_UP_PHONE, BAIKE_FIRST, "专家面诊报名", Vote.TYPE_SIGN_UP, 3, start, end, 1);
		phone.content = "报名条件：<br/>需验证手机号";
		phone.baseCount = 2;

		Vote multi = vote(s, VOTE_MULTI, "2", "你最关心隆鼻的哪些方面？", Vote.TYPE_TEXT, 2, start, end, 0);
		multi.options.add(new Vote.Option("51", "材料安全", "", 8));
		multi.options.add(new Vote.Option("52", "价格", "", 5));
		multi.options.add(new Vote.Option("53", "恢复时间", "", 4));
		multi.baseCount = 10;
		Vote later = vote(s, VOTE_NOT_STARTED, "2", "下期话题投票", Vote.TYPE_TEXT, 1,
				hour.format(new Date(now + 5 * DAY)), hour.format(new Date(now + 30 * DAY)), 0);
		later.options.add(new Vote.Option("61", "眼部", "", 0));
		later.options.add(new Vote.Option("62", "鼻部", "", 0));
		Vote ended = vote(s, VOTE_ENDED, "2", "上期体验活动报名", Vote.TYPE_SIGN_UP, 10,
				hour.format(new Date(now - 30 * DAY)), hour.format(new Date(now - 10 * DAY)), 0);
		ended.content = "报名条件：<br/>活动已结束";
		ended.baseCount = 7;
		Vote full = vote(s, VOTE_FULL, "2", "隆鼻体验名额", Vote.TYPE_SIGN_UP, 10, start, end, 0);
		full.content = "报名条件：<br/>年满18周岁";
		full.baseCount = 10;
	}

	private static Vote vote(StubState s, String id, String baikeId, String title, int type, int option,
			String start, String end, int isPhone) {
		Vote v = new Vote();
		v.id = id;
		v.baikeId = baikeId;
		v.title = title;
		v.type = type;
		v.option = option;
		v.start = start;
		v.end = end;
		v.isPhone = isPhone;
		s.votes.add(v);
		return v;
	}
}
