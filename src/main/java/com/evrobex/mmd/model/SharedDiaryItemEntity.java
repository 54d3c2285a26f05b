/*
 * Wrapper holding a single PersonalDiaryListEntity under the name journal.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class SharedDiaryItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public PersonalDiaryListEntity journal;
}
