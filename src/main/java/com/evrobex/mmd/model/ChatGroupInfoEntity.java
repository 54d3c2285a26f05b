/*
 * Group record that extends the response header directly. It holds an author, title, icon and
 * share-image ids, content, welcome text, an affiliations count and a group id. isAdd starts as
 * false rather than null when the data omits it.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class ChatGroupInfoEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public String isNewMsgNum;
	public AuthorEntity author;
	public String title;
	public String iconId;
	public String shareimageId;
	public String content;
	public Boolean isAdd = false;
	public String welcome;
	public Integer affiliations;
    public Long groupId;
	public CommenPayloadEntity payload2;
}
