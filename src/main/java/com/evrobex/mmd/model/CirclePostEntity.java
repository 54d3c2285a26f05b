/*
 * Wraps a single KeywordEntity under the field name post.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class CirclePostEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public KeywordEntity post;
}
