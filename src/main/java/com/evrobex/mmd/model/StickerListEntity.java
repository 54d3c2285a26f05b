/*
 * Extends BaseEntity with a list of StickerEntity items named stickers.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class StickerListEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<StickerEntity> stickers;
}
