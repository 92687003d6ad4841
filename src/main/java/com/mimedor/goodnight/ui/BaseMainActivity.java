/*
 * Drives the bottom tab bar: each tab view calls showItem with its index, which creates that tab's
 * fragment on first use, hides the previous one and marks the tapped tab selected. Fragments are
 * never removed here, so each keeps its state between switches.
 */
package com.mimedor.goodnight.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.widget.BadgeView;

/**
 * The main screen's four tabs: 晚安, 消息, 发现, 我. A tab's fragment is created when first shown;
 * switching hides and shows them, so onHiddenChanged runs.
 */
public class BaseMainActivity extends FragmentActivity {

	protected BadgeView messageBadge;
	protected BadgeView noticeBadge;

	private final Fragment[] fragments = new Fragment[4];
	private final View[] tabs = new View[4];
	/**
	 * -1 means no tab has been shown yet, so the first showItem has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		int[] ids = { R.id.tab_speed, R.id.tab_message, R.id.tab_discover, R.id.tab_mine };
		for (int i = 0; i < ids.length; i++) {
			final int index = i;
			tabs[i] = findViewById(ids[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showItem(index);
				}
			});
		}
		messageBadge = new BadgeView(this, tabs[1]);
		// the notice count (key 101) is also the 我 tab's received badge
		noticeBadge = new BadgeView(this, tabs[3]);
	}

	public void showItem(int index) {
		// Tapping the current tab again does nothing, so no empty transaction is committed.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			// Indexes 0 to 2 map to 晚安, 消息 and 发现; any other index creates FragmentMine.
			fragments[index] = index == 0 ? new FragmentSpeed() : index == 1 ? new FragmentMessage()
					: index == 2 ? new FragmentDiscover() : new FragmentMine();
			ft.add(R.id.main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		// current is updated last, so the next call hides this fragment.
		current = index;
	}
}
