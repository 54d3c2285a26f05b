package com.evrobex.mmd.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A vote or sign-up under an encyclopedia entry. type 0 text choice, 1 picture choice, 2 sign-up;
 * option = most choices (for type 2 the quota). Counts are seeded base counts plus the users who
 * voted or applied. Seeded; votes and applications are kept.
 */
public class Vote {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_PICTURE = 1;
	public static final int TYPE_SIGN_UP = 2;

	public String id;
	public String baikeId;
	public String title;
	/** HTML (sign-up terms). */
	public String content = "";
	public int type;
	public int option;
	/** 1 = the app asks for an SMS code (type 2 of /sendVerifyCode?) before applying. */
	public int isPhone;
	/** "yyyy-MM-dd HH". */
	public String start;
	public String end;
	/** Votes or applications made before the stub started. */
	public int baseCount;
	public List<Option> options = new ArrayList<Option>();
	/** Ids of the users who voted or applied. */
	public final List<String> voters = new CopyOnWriteArrayList<String>();
	/** Phone given by each applicant (user id -> phone, "" when no SMS check). */
	public final Map<String, String> applyPhones = new ConcurrentHashMap<String, String>();

	/** One choice; optionCount = baseCount + voters. */
	public static class Option {
		public String id;
		public String title;
		public String imageUrl = "";
		public int baseCount;
		public final List<String> voters = new CopyOnWriteArrayList<String>();

		public Option(String id, String title, String imageUrl, int baseCount) {
			this.id = id;
			this.title = title;
			this.imageUrl = imageUrl == null ? "" : imageUrl;
			this.baseCount = baseCount;
		}
	}

	public int voteCount() {
		return baseCount + voters.size();
	}

	/** 0 open, 1 not started, 2 ended, at the given time. */
	public int status(long now) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH");
		try {
			if (now < f.parse(start).getTime()) {
				return 1;
			}
			if (now >= f.parse(end).getTime() + 60 * 60 * 1000L) {
				return 2;
			}
		} catch (ParseException e) {
			return 0;
		}
		return 0;
	}

	public Option option(String optionId) {
		for (Option o : options) {
			if (o.id.equals(optionId)) {
				return o;
			}
		}
		return null;
	}
}
