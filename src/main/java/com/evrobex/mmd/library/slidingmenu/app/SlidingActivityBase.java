package com.evrobex.mmd.library.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.evrobex.mmd.library.slidingmenu.TouchSlidingMenu;

/**
 * SlidingMenu功能接口定义.
 * 该接口定义了SlidingMenu的相关功能函数.
 *
 */
public interface SlidingActivityBase {

	/**
	 * 通过LayoutInflater加载一个菜单.
	 * @param layoutResID 菜单对应的布局ID.
	 * @see com.evrobex.mmd.library.slidingmenu.TouchSlidingMenu#setMenu(int)
	 */
	public void setBehindContentView(int layoutResID);

	/**
	 * 设置一个菜单.
	 * @param view 菜单对应的View对象.
	 * @see com.evrobex.mmd.library.slidingmenu.TouchSlidingMenu#setMenu(View)
	 */
	public void setBehindContentView(View view);

	/**
	 * 设置一个菜单.
	 * @param view 菜单对应的View对象.
	 * @param layoutParams 布局参数.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * 获取SlidingMenu 对象.
	 * @return SlidingMenu
	 */
	public TouchSlidingMenu getSlidingMenu();

	/**
	 * 打开或者关闭菜单.
	 */
	public void toggle();

	/**
	 * 关闭菜单，显示内容.
	 */
	public void showContent();

	/**
	 * 打开菜单.
	 */
	public void showMenu();

	/**
	 * 打开右侧边栏菜单，你可以通过重写该方法实现右侧菜单内容.
	 */
	public void showSecondaryMenu();

	/**
	 * 添加Slidingable View到ActionBar
	 * @param slideActionBarEnable true - 在ActionBar中添加Slidingable Item，否则false.
	 */
	public void setSlidingActionBarEnabled(boolean slideActionBarEnable);
}
