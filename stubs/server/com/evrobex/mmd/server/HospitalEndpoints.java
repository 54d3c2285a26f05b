/*
 * Registers handlers on the StubServer that read and change the shared StubState: hospital lists
 * filtered by area and leaf category, the certified list, a hospital's details, its reviews newest
 * first, its deals, posting a review, collecting, and the category tree and details. Lists are
 * paged with Reply.slice, using the request cursor as the offset and Reply.PAGE_SIZE as the page
 * size. Reviews and collectors are stored on the Hospital itself. Collecting adds the user id at
 * most once, and any non-zero action removes it. An empty or "0" area or type means no filter, and
 * an unknown hospital or category answers Reply.fail(1, ...).
 */
package com.evrobex.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Hospital and category endpoints (server-api.md §7, and the hospital collections of §10): the
 * hospital list filtered by area and type (leaf category), certified hospitals, a hospital's
 * details, reviews (users append them), projects and collection, and the category tree with each
 * category's details.
 */
public class HospitalEndpoints {

	static void register(StubServer server) {
		final StubState s = server.state();
		server.handle("/hospital/getHospitalsByArea?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return hospitalsByArea(s, req);
			}
		});
		server.handle("/commercial/hospitals?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				List<Hospital> certified = new ArrayList<Hospital>();
				for (Hospital h : s.hospitals) {
					if (h.authentification == 1) {
						certified.add(h);
					}
				}
				int offset = req.cursor();
				JsonArray list = hospitalList(s, Reply.slice(certified, offset, Reply.PAGE_SIZE));
				JsonObject payload = new JsonObject();
				payload.add("hospitals", list);
				return Reply.page(payload, offset + list.size(), list.size());
			}
		});
		server.handle("/hospital/getHospitalInfoV2", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return hospitalInfo(s, req);
			}
		});
		server.handle("/hospital/getHospitalComments?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				Hospital h = s.hospital(req.str("hospital_id"));
				if (h == null) {
					return Reply.fail(1, "医院不存在");
				}
				List<Hospital.Review> newest = new ArrayList<Hospital.Review>(h.reviews);
				Collections.reverse(newest);
				int offset = req.cursor();
				JsonArray list = new JsonArray();
				for (Hospital.Review r : Reply.slice(newest, offset, Reply.PAGE_SIZE)) {
					list.add(Shapes.review(s, r));
				}
				return Reply.page(list, offset);
			}
		});
		server.handle("/hospital/hospitalProject?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				int offset = req.cursor();
				JsonArray list = new JsonArray();
				for (Project p : Reply.slice(projectsOf(s, req.str("hospital_id")), offset, Reply.PAGE_SIZE)) {
					list.add(Shapes.project(p));
				}
				return Reply.page(list, offset);
			}
		});
		server.handle("/hospital/hospitalComment?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return addReview(s, req);
			}
		});
		server.handle("/hospital/collectHospital?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				Hospital h = s.hospital(req.str("hospital_id"));
				if (h == null) {
					return Reply.fail(1, "医院不存在");
				}
				if (req.intVal("action", 0) == 0) {
					if (!h.collectors.contains(u.id)) {
						h.collectors.add(u.id);
					}
				} else {
					h.collectors.remove(u.id);
				}
				return Reply.ok();
			}
		});
		server.handle("/hospital/myCollectHospitals?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				User u = req.user();
				List<Hospital> mine = new ArrayList<Hospital>();
				for (Hospital h : s.hospitals) {
					if (h.collectors.contains(u.id)) {
						mine.add(h);
					}
				}
				int offset = req.cursor();
				return Reply.page(hospitalList(s, Reply.slice(mine, offset, Reply.PAGE_SIZE)), offset);
			}
		});
		server.handle("/getCategorys?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				return Reply.page(categoryNodes(s, ""), 0, 0);
			}
		});
		server.handle("/getCategoryDetail?", new Handler() {
			@Override
			public JsonObject handle(Request req) {
				Category c = s.category(req.str("category_id"));
				if (c == null) {
					return Reply.fail(1, "分类不存在");
				}
				JsonArray projects = new JsonArray();
				for (Integer id : c.projectIds) {
					Project p = s.project(id.intValue());
					if (p != null) {
						projects.add(Shapes.project(p));
					}
				}
				JsonObject payload = new JsonObject();
				payload.add("category", Shapes.category(c));
				payload.add("projects", projects);
				return Reply.page(payload, 0, 0);
			}
		});
	}

	/**
	 * {area_id, type_id, cursor} ("0" = all) -> {types: the leaf categories, areas: id -> name
	 * ("0" first), hospitals: a page of 10, areaId, typeId}, payload2.cursor.
	 */
	static JsonObject hospitalsByArea(StubState s, Request req) {
		String areaId = req.str("area_id");
		String typeId = req.str("type_id");
		List<Hospital> matching = new ArrayList<Hospital>();
		for (Hospital h : s.hospitals) {
			boolean area = areaId.length() == 0 || areaId.equals("0") || areaId.equals(h.areaId);
			boolean type = typeId.length() == 0 || typeId.equals("0") || h.categoryIds.contains(typeId);
			if (area && type) {
				matching.add(h);
			}
		}
		int offset = req.cursor();
		JsonArray list = hospitalList(s, Reply.slice(matching, offset, Reply.PAGE_SIZE));
		JsonArray types = new JsonArray();
		for (Category c : s.categories) {
			if (c.parentId.length() > 0 && categoryChildren(s, c.id).isEmpty()) {
				JsonObject t = Shapes.category(c);
				t.addProperty("isSelect", false);
				types.add(t);
			}
		}
		JsonObject areas = new JsonObject();
		synchronized (s.areas) {
			for (Map.Entry<String, String> e : s.areas.entrySet()) {
				areas.addProperty(e.getKey(), e.getValue());
			}
		}
		JsonObject payload = new JsonObject();
		payload.add("types", types);
		payload.add("areas", areas);
		payload.add("hospitals", list);
		payload.addProperty("areaId", areaId.length() == 0 ? "0" : areaId);
		payload.addProperty("typeId", typeId.length() == 0 ? "0" : typeId);
		return Reply.page(payload, offset + list.size(), list.size());
	}

	/** {hospital_id, user_id} -> {hospital, projects, doctors, commentCount, isJoined}. */
	static JsonObject hospitalInfo(StubState s, Request req) {
		Hospital h = s.hospital(req.str("hospital_id"));
		if (h == null) {
			return Reply.fail(1, "医院不存在");
		}
		JsonArray projects = new JsonArray();
		for (Project p : projectsOf(s, h.id)) {
			projects.add(Shapes.project(p));
		}
		JsonArray doctors = new JsonArray();
		for (Doctor d : s.doctorsOf(h.id)) {
			doctors.add(Shapes.doctor(s, d));
		}
		ChatGroup g = s.chatGroup(h.chatGroupId);
		String userId = req.str("user_id");
		JsonObject payload = new JsonObject();
		payload.add("hospital", Shapes.hospital(s, h));
		payload.add("projects", projects);
		payload.add("doctors", doctors);
		payload.addProperty("commentCount", h.reviews.size());
		payload.addProperty("isJoined", g != null && g.members.contains(userId) ? 1 : 0);
		return Reply.page(payload, 0, 0);
	}

	/**
	 * {token, hospital_id, images:[base64], content, effects, service, pname, time} appends a
	 * review; the reply (ReShearFunnyEntity) is only null-checked, its title/content feed sharing.
	 */
	static JsonObject addReview(StubState s, Request req) {
		User u = req.user();
		Hospital h = s.hospital(req.str("hospital_id"));
		if (h == null) {
			return Reply.fail(1, "医院不存在");
		}
		String content = req.str("content");
		if (content.length() == 0) {
			return Reply.fail(1, "点评内容不能为空");
		}
		Hospital.Review r = new Hospital.Review();
		r.id = s.nextId();
		r.ownerId = u.id;
		r.content = content;
		for (String img : req.strings("images")) {
			String url = s.saveImage(img);
			if (url != null) {
				r.imageUrls.add(url);
			}
		}
		r.effects = Math.max(0, Math.min(5, req.intVal("effects", 0)));
		r.service = Math.max(0, Math.min(5, req.intVal("service", 0)));
		r.pname = req.str("pname");
		r.time = req.str("time");
		r.createTime = s.now();
		h.reviews.add(r);
		JsonObject o = Reply.ok();
		o.addProperty("id", r.id);
		o.addProperty("title", h.name);
		o.addProperty("content", r.content);
		o.addProperty("createTime", r.createTime);
		o.add("imageUrls", Shapes.strings(r.imageUrls));
		o.addProperty("recommendImageUrl", r.imageUrls.isEmpty() ? "" : r.imageUrls.get(0));
		o.add("author", Shapes.author(u));
		o.addProperty("top", false);
		o.addProperty("collect", false);
		o.addProperty("faved", false);
		o.addProperty("favCount", 0);
		o.addProperty("commentCount", 0);
		o.addProperty("views", 0);
		o.add("tags", new JsonArray());
		o.add("payload2", Reply.payload2(0, 0));
		return o;
	}

	/** The deals of a hospital, in list order. */
	static List<Project> projectsOf(StubState s, String hospitalId) {
		List<Project> list = new ArrayList<Project>();
		for (Project p : s.projects) {
			if (p.hospitalId.equals(hospitalId)) {
				list.add(p);
			}
		}
		return list;
	}

	static JsonArray hospitalList(StubState s, List<Hospital> hospitals) {
		JsonArray list = new JsonArray();
		for (Hospital h : hospitals) {
			list.add(Shapes.hospital(s, h));
		}
		return list;
	}

	static List<Category> categoryChildren(StubState s, String parentId) {
		List<Category> list = new ArrayList<Category>();
		for (Category c : s.categories) {
			if (c.parentId.equals(parentId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** CategoryNode tree (ChildsEntity): {title, uuid, childs} under the parent ("" = top). */
	static JsonArray categoryNodes(StubState s, String parentId) {
		JsonArray list = new JsonArray();
		for (Category c : categoryChildren(s, parentId)) {
			JsonObject o = new JsonObject();
			o.addProperty("title", c.title);
			o.addProperty("uuid", c.id);
			o.add("childs", categoryNodes(s, c.id));
			list.add(o);
		}
		return list;
	}
}
