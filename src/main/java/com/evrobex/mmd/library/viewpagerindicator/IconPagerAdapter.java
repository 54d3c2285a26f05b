/*
 * Contract for an adapter that supplies an icon resource id for each index, along with its item
 * count.
 */
package com.evrobex.mmd.library.viewpagerindicator;

@SuppressWarnings("unused")
public interface IconPagerAdapter {
	
    int getIconResId(int index);
    
    int getCount();
}
