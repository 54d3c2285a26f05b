/*
 * Response wrapper whose payload is a list of QZChatItemEntiy chat groups, with payload2
 * alongside.
 */
package com.evrobex.mmd.model.qz;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;
import java.util.List;

public class ChatGroupsEntity extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	public List<QZChatItemEntiy> payload;
	public CommenPayloadEntity payload2;
}
