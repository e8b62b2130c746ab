/*
 * Click handler for a record's checkbox in the summary list. It writes the checkbox state into the
 * record's taskStatus and adjusts the record group's checkedNo, then saves both. Next it reloads
 * the summary items in the order the freshness preference selects and refreshes the adapter.
 * Finally it marks the record's page for reload.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;

final class RecordCheckListener implements View.OnClickListener
{
	final LogRecordAdapter adapter;
	final ReminderItem item;
	final CheckBox checkBox;

	RecordCheckListener(LogRecordAdapter adapter, ReminderItem reminderItem, CheckBox checkBox)
	{
		this.adapter = adapter;
		this.item = reminderItem;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View view)
	{
		// The group is found through the record's groupId and updated together with the record.
		final RecordGroup group = adapter.app.groupRepository.findByRecId(item.groupId);

		// isChecked already holds the state after the click. taskStatus mirrors it, and
		// group.checkedNo changes with it.
		if (checkBox.isChecked()) 
		{
			item.taskStatus = 1; 
			--group.checkedNo;
		}
		else
		{
			item.taskStatus = 0;
			++group.checkedNo;
		}

		adapter.app.reminderDao.update(item); 
		adapter.app.groupRepository.update(group);
		adapter.listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

		// Only the exact string "true" selects descending order. Any other value, including no
		// value, gives ascending.
		String preferFresh = adapter.app.preferences.getStringPreference("pref_summary_fresh_on_top");
		if ("true".equals(preferFresh)) 
		{
			adapter.app.tabs.items = adapter.app.reminderDao.findSortedByImportance("desc");
		}
		else 
		{
			adapter.app.tabs.items = adapter.app.reminderDao.findSortedByImportance("asc");
		}

		adapter.notifyDataSetChanged();
		// Adding the page id to pendingViews makes PagesAdapter.setPrimaryItem reload that page's
		// records the next time it is shown.
		adapter.app.pagerState.pendingViews.add(item.tabId);
	}
}
