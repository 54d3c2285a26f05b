package com.evrobex.mmd.library.util;

import java.util.List;

/**
 * Null-safe list size checks for adapters.
 */
public class ListUtils {

	/**
	 * The list's size, 0 for null.
	 */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}

	/**
	 * Whether the list is null or has no items.
	 */
	public static <V> boolean isEmpty(List<V> sourceList) {
		return sourceList == null || sourceList.size() == 0;
	}
}
