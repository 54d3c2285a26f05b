/*
 * Mutable record for one tag, read and written in place by the tag views; TagImageView's drag
 * handler overwrites leftMargin and topMargin as the tag moves.
 */
package com.evrobex.mmd.tagview;

/**
 * One text tag on a picture: its name, the tagged point as a fraction of the picture width
 * (pic_x, pic_y), the side the label grows to, and the margins that place its view.
 */
public class TagInfo {

	/** The side of the point the label is drawn on. */
	public enum Direction {
		Left, Right
	}

	/** The kind of tag. */
	public enum Type {
		Undefined, Exists, CustomPoint, OfficalPoint;

		/**
		 * Number of tag kinds, four as declared.
		 */
		public static int size() {
			return values().length;
		}
	}

	public long bid;
	public String bname;
	public double pic_x;
	public double pic_y;
	public Direction direct = Direction.Left;
	public Type type = Type.Undefined;
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public int bottomMargin;
}
