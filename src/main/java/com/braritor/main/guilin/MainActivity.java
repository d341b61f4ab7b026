/*
 * Builds the main screen on SlidingFragmentActivity. The content layout goes on the upper layer
 * and the menu frame layout underneath, and one transaction fills both frames with their
 * fragments. The menu button and switchContent then drive the sliding menu.
 */
package com.braritor.main.guilin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.braritor.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 主界面：内容为 Fragment_souye，左侧滑动菜单为 LeftSlidingMenuFragment
 */
public class MainActivity extends SlidingFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar (sousou, saoyisao) must be in place before LeftSlidingMenuFragment looks it up.
		setContentView(R.layout.mainactivity);
		setBehindContentView(R.layout.main_menu_frame);

		// Both frames exist only after the two layouts above are set. commit is asynchronous, so
		// the fragments attach after onCreate returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new Fragment_souye())
				.replace(R.id.menu_frame, new LeftSlidingMenuFragment()).commit();

		findViewById(R.id.menubtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
	}

	// 切换内容页并收起菜单
	public void switchContent(Fragment fragment) {
		// The previous content fragment is replaced rather than added to the back stack, so Back
		// does not return to it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}
}
