/*
 * Saves the pending edit when the pager moves to another page, but only if its text differs from
 * the item's title. The pending item and text are cleared in either case, so an edit never carries
 * over to the next page.
 */
package com.melnelor.silt;

import android.widget.Toast;

final class PageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
	int currentPage;
	int previousPage;
	final EditReminderActivity activity;

	PageChangeListener(EditReminderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int index) {
		this.currentPage = index;
		if (activity.pagerAdapter.pendingItem != null && activity.pagerAdapter.pendingText != null && !activity.pagerAdapter.pendingText.toString().equals(activity.pagerAdapter.pendingItem.title)) {
			activity.pagerAdapter.saveItem(activity.pagerAdapter.pendingItem, activity.pagerAdapter.pendingText.toString());
			activity.pagerAdapter.pendingText = null;
			activity.pagerAdapter.pendingItem = null;
			Toast.makeText(activity, R.string.ui_saved, Toast.LENGTH_SHORT).show();
		}
		activity.pagerAdapter.pendingText = null;
		activity.pagerAdapter.pendingItem = null;
		previousPage = index;
	}
}
