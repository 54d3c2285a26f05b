/*
 * Option record with an id, an image URL, a title and an optionCount tally.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class OptionEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public String id;
	public String imageUrl;
	public String title;
	public Integer optionCount;
}
