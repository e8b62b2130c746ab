package com.melnelor.silt;

import android.view.View;
import android.widget.ListView;

import com.melnelor.silt.db.Page;

final class StrikeToggleListener implements View.OnClickListener {

	final LogListAdapter adapter;
	final int position;

	StrikeToggleListener(final LogListAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * Flips taskStatus between 0 and 1. Rated records change the group's sum and mean, so stats are
	 * recounted and the list rebuilt. Unrated ones only restyle their row.
	 */
	@Override
	public final void onClick(View v) {
		Page records = (Page) adapter.app.tabs.byId.get(adapter.tabId);
		ReminderItem editItem = (ReminderItem) records.items.get(position);
		editItem.taskStatus = (editItem.taskStatus + 1) % 2;										
		adapter.app.reminderDao.update(editItem);
		if (editItem.rating != null) {
			adapter.app.syncHelper.refreshGroupStats(editItem.groupId, editItem.linkedGroup);
			adapter.updateSummary();
			adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			adapter.notifyDataSetChanged();
		} else adapter.updateRowStyle(editItem);
	}

}
