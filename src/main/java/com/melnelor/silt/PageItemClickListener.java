/*
 * Turns a tap on an app.tabs.items entry into a pager jump: its tabId is mapped by indexOfPage to
 * a page index, and the pager shows that index plus 2, so index 0 lands on position 2.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.AdapterView;

final class PageItemClickListener implements AdapterView.OnItemClickListener {
    final PageFragment controller;

	PageItemClickListener(PageFragment controller) {
		this.controller = controller;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ReminderItem record = (ReminderItem) controller.app.tabs.items.get(position);
		int pageId = record.tabId;
		int itemNo = controller.app.pageManager.indexOfPage(pageId);
		controller.app.pagerState.pager.setCurrentItem(itemNo + 2);
	}
}
