package com.evrobex.mmd.server;

/**
 * An SMS verify code the stub "sent" (no SMS goes out): type 0 register, 1 find password,
 * 2 vote sign-up, 3 booking a deal. Tests read it from StubState.lastVerifyCode(phone).
 */
public class VerifyCode {
	public String id;
	public String phone;
	public int type;
	public String code;
	public long sentAt;
	public boolean used;
}
