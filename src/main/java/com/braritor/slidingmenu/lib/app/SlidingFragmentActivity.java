/*
 * Installs a SlidingMenu as the real window content in onCreate and routes every setContentView
 * variant into its upper layer; setBehindContentView fills the lower menu layer. Subclasses must
 * call super.onCreate before setting either view, since both use mSlidingMenu. The remaining
 * methods forward to the menu.
 */
package com.braritor.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.braritor.slidingmenu.lib.SlidingMenu;

/**
 * FragmentActivity whose content view sits above a sliding menu (setBehindContentView).
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int id) {
		// Inflating against mSlidingMenu without attaching gives the layout's root a parent; the
		// view is added later by setContent.
		setContentView(getLayoutInflater().inflate(id, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		// params is not used: setContent always makes the content fill the full width and height.
		mSlidingMenu.setContent(view);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, mSlidingMenu, false));
	}

	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
		// Here params do apply: setMenu copies them and adds the right margin.
		mSlidingMenu.setMenu(view, params);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** There is no secondary (right) menu; the one menu is shown. */
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	/** The screens have no action bar, so there is nothing to slide with the menu. */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
