package com.evrobex.mmd.server;

/**
 * A sticker of the sticker library (/getSticker?). Seeded: no screen creates one.
 */
public class Sticker {
	public int id;
	public String title;
	public String des;
	/** The overlay picture. */
	public String url;
	public String bannerUrl;
}
