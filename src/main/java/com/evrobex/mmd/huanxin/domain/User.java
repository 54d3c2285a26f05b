/*
 * Plain holder of one chat contact's three strings, filled through setters; UserDao reads them
 * when it saves.
 */
package com.evrobex.mmd.huanxin.domain;

/**
 * A chat contact: the chat user name, the nickname shown for it, and the header letter the
 * contact list is grouped under.
 */
public class User {

	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		// A null nick falls back to the user name; an empty nick is returned as it is.
		return nick == null ? username : nick;
	}
}
