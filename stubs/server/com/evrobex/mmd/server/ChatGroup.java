package com.evrobex.mmd.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A chat group as the server lists it; groupId is the chat SDK's group id (the SDK stand-in
 * takes it as a numeric string). Seeded; users join through /chatGroupNotice?.
 */
public class ChatGroup {
	public long groupId;
	public String title;
	public String content = "";
	public String iconUrl;
	public String shareImageUrl;
	public String welcome = "";
	/** User ids of the members, the owner first; affiliations = size. */
	public final List<String> members = new CopyOnWriteArrayList<String>();
}
