/*
 * Stores chat contacts in a private SQLite database that saveContactList opens, fills and closes
 * on each call. The table is created on first use, and the whole list is rewritten in one
 * transaction, so the store holds either the old set or the new one.
 */
package com.evrobex.mmd.huanxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrobex.mmd.huanxin.domain.User;

import java.util.List;

/**
 * Keeps the chat contact list in a small local SQLite table, one row per contact.
 */
public class UserDao {

	private static final String DB_NAME = "chat_users.db";
	private static final String TABLE_NAME = "users";

	private Context context;

	public UserDao(Context context) {
		// The application context is kept, so the DAO holds no Activity.
		this.context = context.getApplicationContext();
	}

	/** Replaces the stored contacts with the given list. */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		try {
			// username is the key, so there is one row per chat user.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
			db.beginTransaction();
			try {
				// Every old row goes first; the list given is the full new set, not a list of
				// changes.
				db.delete(TABLE_NAME, null, null);
				for (User user : contactList) {
					ContentValues values = new ContentValues();
					values.put("username", user.getUsername());
					values.put("nick", user.getNick());
					values.put("header", user.getHeader());
					// replace instead of insert, so a user name listed twice leaves one row with
					// the later entry.
					db.replace(TABLE_NAME, null, values);
				}
				// If anything above throws, this is skipped and endTransaction rolls back the
				// delete, leaving the old contacts.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			// Runs on every path, even when creating the table throws.
			db.close();
		}
	}
}
