package com.evrobex.mmd.huanxin.activity;

/**
 * The one-to-one chat screen. Opened with "chatType" 1, "userId" (the peer's chat user name),
 * "titleName" (the peer's nickname, the header) and optionally "userInfos" (List of
 * AuthorEntity, for the peer's avatar); ChatActivity does the work.
 */
public class SingleChatActivity extends ChatActivity {
}
