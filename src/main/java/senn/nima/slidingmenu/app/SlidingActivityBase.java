/*
 * Contract for an activity that hosts a SlidingMenu: implementers expose the menu, switch between
 * content, main menu and secondary menu, and set the view shown behind the content.
 */
package senn.nima.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import senn.nima.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {
	
	/**
	 * 获取侧滑SlidingMenu
	 */
	SlidingMenu getSlidingMenu();

	/**
	 * 滑出侧滑
	 */
	void toggle();
	void showContent();
	void showMenu();
	void showSecondaryMenu();
	/**
	 * 设置侧滑的图标
	 */
	void setSlidingActionBarEnabled(boolean enabled);
	void setBehindContentView(int layoutResID);

	/**
	 * 设置侧滑窗口内容
	 */
	void setBehindContentView(View view);

	/**
	 * 设置侧滑窗口内容
	 */
	void setBehindContentView(View view,
			ViewGroup.LayoutParams params);
}
