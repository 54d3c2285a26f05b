/*
 * Response wrapper with a DiscussionDateEntity payload and the shared extras.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class DiscussionEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public DiscussionDateEntity payload;
	public CommenPayloadEntity payload2;
}
