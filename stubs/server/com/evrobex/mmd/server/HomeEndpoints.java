package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Home page endpoints (server-api.md §3): the home page (banners, featured deal, encyclopedia
 * cards, journals, circles, notices) and its journal load-more. Journals come from the state,
 * top ones first, then newest first.
 */
public class HomeEndpoints {
	/** Encyclopedia cards on the home page (the first is the big one). */
	static final int HOME_BAIKES = 4;

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/homePageV3?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return homePage(s);
			}
		});
		server.handle("/hospital/recommendJournals", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return journalPage(s, homeJournals(s), req.cursor());
			}
		});
	}

	static JsonObject homePage(StubState s) {
		JsonObject payload = new JsonObject();
		JsonArray banners = new JsonArray();
		for (Banner b : s.banners) {
			banners.add(Shapes.banner(b));
		}
		payload.add("banners", banners);
		Project featured = s.project(s.featuredProjectId);
		if (featured != null) {
			payload.add("project", Shapes.project(featured));
		}
		JsonArray baikes = new JsonArray();
		for (Baike b : Reply.slice(s.baikes, 0, HOME_BAIKES)) {
			baikes.add(Shapes.baike(s, b));
		}
		payload.add("baikes", baikes);
		List<Journal> journals = Reply.slice(homeJournals(s), 0, Reply.PAGE_SIZE);
		JsonArray list = new JsonArray();
		for (Journal j : journals) {
			list.add(Shapes.journal(s, j));
		}
		payload.add("journals", list);
		JsonArray circles = new JsonArray();
		for (Circle c : s.circles) {
			if (c.recommended) {
				circles.add(Shapes.circle(c));
			}
		}
		payload.add("circles", circles);
		JsonArray notices = new JsonArray();
		for (Notice n : s.notices) {
			notices.add(Shapes.notice(n));
		}
		payload.add("notice", notices);
		payload.add("fourChatGroup", new JsonArray());
		return Reply.page(payload, journals.size(), journals.size());
	}

	/** Journals in home order: top first, then newest first. */
	static List<Journal> homeJournals(StubState s) {
		List<Journal> all = new ArrayList<Journal>(s.journals);
		Collections.sort(all, new Comparator<Journal>() {
			@Override
			public int compare(Journal a, Journal b) {
				if (a.top != b.top) {
					return a.top ? -1 : 1;
				}
				return Long.compare(b.createTime, a.createTime);
			}
		});
		return all;
	}

	/** {code:0, payload:[Journal], payload2:{cursor}} of one page of the given journals. */
	static JsonObject journalPage(StubState s, List<Journal> journals, int offset) {
		JsonArray list = new JsonArray();
		for (Journal j : Reply.slice(journals, offset, Reply.PAGE_SIZE)) {
			list.add(Shapes.journal(s, j));
		}
		return Reply.page(list, offset);
	}
}
