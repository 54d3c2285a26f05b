/*
 * Fields for sending a circle post: an image array, an Integer sticker_id, a token, circle_id,
 * title and content.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class SendCirclePost implements Serializable {
	private static final long serialVersionUID = 1L;

	public String[] images;
	public Integer sticker_id;
	public String token;
	public String circle_id;
	public String title;
	public String content;
}
