package com.melnelor.silt;

import android.view.View;
import android.widget.CheckBox;

import com.melnelor.silt.db.Page;

final class CheckChangeListener implements View.OnClickListener {

	final int position;
	final LogListAdapter adapter;
	final CheckBox box;
	final ReminderItem record;

	CheckChangeListener(final LogListAdapter adapter, final int position,
			final CheckBox box, final ReminderItem record) {
		this.adapter = adapter;	
		this.position = position;
		this.box = box;
		this.record = record;
	}

	/**
	 * The row's checkbox sets taskStatus. checkedNo is adjusted in memory before saving: checking
	 * lowers it and unchecking raises it, matching updateGroupStats counting taskStatus 0.
	 */
	@Override
	public final void onClick(View v) {		
		ReminderItem editRecord = (ReminderItem) ((Page) adapter.app.tabs.byId.get(adapter.tabId)).items.get(position);
		if (box.isChecked()) {
			editRecord.taskStatus = 1;			
		}
		else {
			editRecord.taskStatus = 0;
		}
		adapter.updateRowStyle(record);
		// The header group is matched by id. Other groups are reached through linkedGroup.
		if (editRecord.groupId == adapter.currentGroup.id) {
			if (editRecord.taskStatus == 1) adapter.currentGroup.checkedNo--;
			else adapter.currentGroup.checkedNo++;
		} else {
			if (editRecord.taskStatus == 1) editRecord.linkedGroup.checkedNo--;
			else editRecord.linkedGroup.checkedNo++;
		}		
		(new SaveRecordTask(this)).execute(new ReminderItem[] { editRecord });
	}

}
