package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stickers (server-api.md §12): the seeded sticker library, {code, stickers:[…]} (no payload).
 * The token is sent but not needed.
 */
public class StickerEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/getSticker?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				JsonArray list = new JsonArray();
				for (Sticker k : s.stickers) {
					JsonObject o = new JsonObject();
					o.addProperty("id", k.id);
					o.addProperty("title", k.title);
					o.addProperty("des", k.des);
					o.addProperty("url", k.url);
					o.addProperty("banner_url", k.bannerUrl);
					list.add(o);
				}
				JsonObject o = Reply.ok();
				o.add("stickers", list);
				return o;
			}
		});
	}
}
