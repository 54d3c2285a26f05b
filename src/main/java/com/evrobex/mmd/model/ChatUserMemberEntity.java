/*
 * Same shape as ChatGroupUserEntity: a list of AuthorEntity in payload and the shared extras in
 * payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class ChatUserMemberEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
	public List<AuthorEntity> payload;
	public CommenPayloadEntity payload2;
}
