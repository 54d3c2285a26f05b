package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builders for the app's reply envelope {code, msg, payload, payload2:{cursor, count}}, and the
 * cursor paging every list uses (cursor = offset of the next item; "0" is the first page).
 */
public class Reply {
	/** Page size the app assumes (fewer than 10 = last page). */
	public static final int PAGE_SIZE = 10;

	/** {code:0, msg:""}. */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.addProperty("msg", "");
		return o;
	}

	/** {code:0, msg:"", payload}. */
	public static JsonObject ok(JsonElement payload) {
		JsonObject o = ok();
		o.add("payload", payload);
		return o;
	}

	/** {code, msg} for a failure the app branches on (codes in §0.4 of server-api.md). */
	public static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg == null ? "" : msg);
		return o;
	}

	/** {cursor, count}: always send it with code 0 lists (several screens need it). */
	public static JsonObject payload2(long cursor, int count) {
		JsonObject o = new JsonObject();
		o.addProperty("cursor", cursor);
		o.addProperty("count", count);
		return o;
	}

	/** {code:0, msg:"", payload:items, payload2:{cursor, count}}. */
	public static JsonObject page(JsonElement payload, long cursor, int count) {
		JsonObject o = ok(payload);
		o.add("payload2", payload2(cursor, count));
		return o;
	}

	/** {code:0, msg:"", payload:items, payload2:{cursor:offset+items, count}}. */
	public static JsonObject page(JsonArray items, int offset) {
		return page(items, offset + items.size(), items.size());
	}

	/** The page of a list starting at offset (at most size items). */
	public static <T> List<T> slice(List<T> all, int offset, int size) {
		List<T> out = new ArrayList<T>();
		for (int i = offset; i < all.size() && out.size() < size; i++) {
			out.add(all.get(i));
		}
		return out;
	}
}
