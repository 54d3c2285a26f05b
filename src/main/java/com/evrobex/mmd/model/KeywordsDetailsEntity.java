/*
 * Response wrapper whose payload is a list of MsgCommentEntity, with the shared extras in
 * payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class KeywordsDetailsEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public List<MsgCommentEntity> payload;
	public CommenPayloadEntity payload2;
}
