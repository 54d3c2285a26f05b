/*
 * Plain holder for a tag's name and its x and y values.
 */
package com.evrobex.mmd.tagview;

public class TagInfoModel {
	public float x;
	public float y;
	public String tag_name;
}
