package com.evrobex.mmd.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A user account kept by the stub server. password is the hash exactly as the app sends it
 * (MD5 hex from util.Encrypt); it is compared ignoring case.
 */
public class User {
	public String id;
	/** "" for accounts made by third-party log in. */
	public String phone = "";
	public String password = "";
	public String name = "";
	public String avatarUrl = "";
	public String gender = "";
	public int score;
	public int leavings;
	public String vip = "";
	public String invitationCode = "";
	/** Chat-SDK user name. */
	public String emname = "";
	public boolean isOwner;
	/** Set to make log in answer "account state abnormal". */
	public boolean disabled;
	/** Third-party link: 0 WeChat, 1 Weibo, -1 none. */
	public int thirdType = -1;
	public String thirdUuid = "";
	/** Id of the user whose invitation code was given at registration, or "". */
	public String inviterId = "";
	public long createTime;
	/** "yyyy-MM-dd" of the last daily sign-in, or "". */
	public String lastSignDate = "";
	/** Points log, newest last. */
	public final List<PointLog> points = new CopyOnWriteArrayList<PointLog>();

	/** Level shown by the app, from the score. */
	public int level() {
		return 1 + score / 100;
	}

	/** One entry of the points log. */
	public static class PointLog {
		public int type;
		public String title;
		public int score;
		public long createTime;
	}
}
