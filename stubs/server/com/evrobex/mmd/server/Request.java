package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One API call as the stub server received it: the path (without "?"), the raw body, the body
 * parsed as a JSON object (empty for an empty body) and the headers. The getters accept ids and
 * numbers sent either as JSON strings or as JSON numbers, as the app mixes both.
 */
public class Request {
	public final String path;
	public final String raw;
	public final JsonObject body;
	public final Map<String, List<String>> headers;
	public final long time;
	private final StubState state;

	Request(StubState state, String path, String raw, Map<String, List<String>> headers) {
		this.state = state;
		this.path = path;
		this.raw = raw == null ? "" : raw;
		this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
		this.time = state.now();
		if (this.raw.trim().length() == 0) {
			body = new JsonObject();
		} else {
			JsonElement e = JsonParser.parseString(this.raw);
			if (!e.isJsonObject()) {
				throw new HttpError(400, "Bad Request");
			}
			body = e.getAsJsonObject();
		}
	}

	/** First value of a request header (case-insensitive name), or null. */
	public String header(String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	public boolean has(String key) {
		return body.has(key) && !body.get(key).isJsonNull();
	}

	/** The value as text ("" when missing or null); numbers keep their literal form. */
	public String str(String key) {
		if (!has(key)) {
			return "";
		}
		JsonElement e = body.get(key);
		if (e.isJsonPrimitive()) {
			return e.getAsString().trim();
		}
		return e.toString();
	}

	public int intVal(String key, int def) {
		long v = longVal(key, def);
		return (int) v;
	}

	public long longVal(String key, long def) {
		if (!has(key)) {
			return def;
		}
		JsonElement e = body.get(key);
		if (!e.isJsonPrimitive()) {
			return def;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean() ? 1 : 0;
		}
		try {
			return Long.parseLong(p.getAsString().trim());
		} catch (NumberFormatException ex) {
			try {
				return (long) Double.parseDouble(p.getAsString().trim());
			} catch (NumberFormatException ex2) {
				return def;
			}
		}
	}

	/** The value as an array; a string holding a JSON array is parsed too; otherwise empty. */
	public JsonArray array(String key) {
		if (!has(key)) {
			return new JsonArray();
		}
		JsonElement e = body.get(key);
		if (e.isJsonArray()) {
			return e.getAsJsonArray();
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString().trim();
			if (s.startsWith("[")) {
				try {
					JsonElement parsed = JsonParser.parseString(s);
					if (parsed.isJsonArray()) {
						return parsed.getAsJsonArray();
					}
				} catch (RuntimeException ignored) {
					// not an array: fall through
				}
			}
			JsonArray one = new JsonArray();
			if (s.length() > 0) {
				one.add(s);
			}
			return one;
		}
		return new JsonArray();
	}

	/** The array's items as text (non-primitive items as their JSON). */
	public List<String> strings(String key) {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : array(key)) {
			if (e == null || e.isJsonNull()) {
				continue;
			}
			list.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
		}
		return list;
	}

	/** Offset from the "cursor" field: "0", missing or not a number means the first page. */
	public int cursor() {
		long c = longVal("cursor", 0);
		return c < 0 ? 0 : (int) c;
	}

	/** The user of the body's "token"; HTTP 401 when it is missing or unknown. */
	public User user() {
		User u = state.userByToken(str("token"));
		if (u == null) {
			throw HttpError.unauthorized();
		}
		return u;
	}

	/** The user of the body's "token", or null when it is empty or unknown (logged-out lists). */
	public User optionalUser() {
		return state.userByToken(str("token"));
	}

	@Override
	public String toString() {
		return path + " " + raw;
	}
}
