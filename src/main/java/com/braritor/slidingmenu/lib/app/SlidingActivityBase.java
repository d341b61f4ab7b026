/*
 * Declares what an activity hosting a SlidingMenu must offer: three ways to supply the view shown
 * behind the content (a ready view with default or given layout params, or a layout resource to
 * inflate), access to the menu object itself, calls that toggle or show the content, the menu or
 * the secondary menu, and a switch for sliding the action bar.
 */
package com.braritor.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.braritor.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

	/**
	 * Set the content of the sidebar.<br>
	 * Layout params for the content view are generated with
	 * android.view.ViewGroup.LayoutParams
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	public void setBehindContentView(View view);

	/**
	 * Set the content of the sidebar.<br>
	 * Layout params must be passed in
	 * 
	 * @param view
	 *            The desired content to display.
	 * @param params
	 *            Layout parameters for the view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams params);

	/**
	 * Set the content of the sidebar.<br>
	 * 
	 * @param id
	 *            Resource ID to be inflated.
	 */
	public void setBehindContentView(int id);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	/**
	 * Show secondary menu.
	 * 
	 */
	public void showSecondaryMenu();

	/**
	 * Control whether the sliding actionbar is enabled..
	 * 
	 * @param slidingActionBarEnabled
	 *            true to enable the sliding actionbar, false to disable it.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
