/*
 * Builds the main screen: a vertical layout holding a title indicator above a ViewPager whose
 * pages come from PagesAdapter. The pager, adapter, indicator and page tracker are stored in the
 * application's shared PagerState for other classes to use. The current page index is kept in two
 * places, the saved instance Bundle under currentScreen and the private preferences file default
 * under savedCurrentView, and is restored from both. The options menu adds Share and Drawer
 * actions, and only Share is handled here.
 */
package com.melnelor.silt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melnelor.silt.db.Page;
import com.viewpagerindicator.TitlePageIndicator;

public final class MainFragment extends Fragment {

	Silt_androidActivity activity;
	SiltApplication app;
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem share = menu.add("Share");
		share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		share.setIcon(android.R.drawable.ic_menu_share);
		
		MenuItem drawerToggle = menu.add("Drawer");
		drawerToggle.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		drawerToggle.setIcon(android.R.drawable.ic_menu_edit);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		activity = (Silt_androidActivity) getActivity();
		app = (SiltApplication) activity.getApplication();
		
		// Instantiate a ViewPager and a PagerAdapter.
		app.pagerState.pager = new ViewPager(activity);
		app.pagerState.pager.setId(123456);
		// A new adapter is created each time the view is created and replaces the earlier one in
		// PagerState, so later uses through PagerState reach this one.
		app.pagerState.pagerAdapter = PagesAdapter.create(activity, app);
		app.pagerState.pager.setAdapter(app.pagerState.pagerAdapter);
		
		if (savedInstanceState != null) {
			int currentScreen = savedInstanceState.getInt("currentScreen");
			// get screen before restoring instance, because state could be in another tab.
			// let's go back to that tab
			if (app.pagerState.pager != null) app.pagerState.pager.setCurrentItem(currentScreen);
		}

		LinearLayout pagerView = new LinearLayout(activity);
		pagerView.setOrientation(LinearLayout.VERTICAL);
		// The same tracker is installed on both the pager and the indicator. Its currentPage is
		// what onSaveInstanceState, onStop and the Share action read.
		app.pagerState.pageListener = new PageChangeTracker();
		
		// set pager listener to detect current view
		app.pagerState.pager.setOnPageChangeListener(app.pagerState.pageListener);
		app.pagerState.indicator = new TitlePageIndicator(getActivity());
		// Converts 10 density-independent pixels to pixels; for example, 10 × 2.0 = 20 px on a
		// density-2.0 screen.
		float footerIndicatorSize = getResources().getDisplayMetrics().density * 10;
		app.pagerState.indicator.setBackgroundColor(getResources().getColor(R.color.grey_med));
		app.pagerState.indicator.setFooterIndicatorHeight(footerIndicatorSize);
		app.pagerState.indicator.setPadding(0, 0, 0, 0);
		app.pagerState.indicator.setFooterColor(0xffc0c0c0);
		app.pagerState.indicator.setViewPager(app.pagerState.pager);
		app.pagerState.indicator.setOnPageChangeListener(app.pagerState.pageListener);
		pagerView.addView(app.pagerState.indicator);
		pagerView.addView(app.pagerState.pager);
		return pagerView;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ("Share".equals(item.getTitle())) {
			int currentPage = app.pagerState.pageListener.currentPage;
			// Pages 0 and 1 are the add and summary pages, so tab pages start at index 2 and map
			// to byNegativeId.valueAt(currentPage - 2); for example, page 3 is the tab at index 1.
			if (currentPage > 1) {
				Intent intent = new Intent(activity, EditReminderActivity.class);
				Page page = (Page) app.tabs.byNegativeId.valueAt(currentPage - 2);
				int tabId = page.pageId;
				intent.putExtra("tabId", tabId);
				intent.putExtra("sharingPage", true);

				int position = page.items.size();

				// With more than two items, position becomes the last index. The edit screen opens
				// at the item before it only when that item's groupId equals the last item's id;
				// for example, with 5 items, item 3's groupId is compared with item 4's id.
				if (position > 2) {
					position--;
					ReminderItem lr = (ReminderItem) ((Page) app.tabs.byId.get(tabId)).items.get(position);

					if (position > 0) {
						ReminderItem prev = (ReminderItem) ((Page) app.tabs.byId.get(tabId)).items.get(position - 1);
						Log.i("ids: ", "id: " + lr.id + ", lr.group"+ lr.groupId +", prev.group: " + prev.groupId);
						if (prev.groupId == lr.id) {
							intent.putExtra("position", position - 1);
							activity.startActivityForResult(intent, 100);
						}
					}
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.putInt("currentScreen", app.pagerState.pageListener.currentPage);
	}
	
	@Override
	public void onStart() {
        super.onStart();
        SharedPreferences prefs = activity.getSharedPreferences("default", Context.MODE_PRIVATE);
        // Defaults to page 2, the first tab page, when nothing has been saved. onStart runs after
        // onViewStateRestored, so this stored value is the one applied last.
        int currentScreen = prefs.getInt("savedCurrentView", 2);
		app.pagerState.pager.setCurrentItem(currentScreen);
	}
	
	@Override
	public void onStop() {
		if (activity.topAd != null) {
			activity.topAd.removeAllViews();
			activity.topAd.destroy();
		}
		
		SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
		prefsEditor.putInt("savedCurrentView", app.pagerState.pageListener.currentPage);
		prefsEditor.apply();
		super.onStop();
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
        // Check whether we're recreating a previously destroyed instance
        if (savedInstanceState != null) {
            // get current page number from saved Bundle object
            int currentScreen = savedInstanceState.getInt("currentScreen");
    		// get screen before restoring instance, because state could be in another tab.
    		// let's go back to that tab
    		if (app.pagerState.pager != null) app.pagerState.pager.setCurrentItem(currentScreen);
        }
	}
	

}
