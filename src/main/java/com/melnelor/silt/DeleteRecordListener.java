/*
 * Deletes the record at one list position through the group manager. It then leaves edit mode,
 * refreshes the header summary, restores the input bar and reloads the tab so that groups and
 * counts are rebuilt.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.ListView;

import com.melnelor.silt.db.Page;

final class DeleteRecordListener implements View.OnClickListener {

	final LogListAdapter adapter;
	final Page records;
	final int position;

	DeleteRecordListener(final LogListAdapter adapter, final Page records,
			final int position) {
		this.adapter = adapter;
		this.records = records;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		
		ReminderItem editRecord = (ReminderItem) records.items.get(position);	    							
		adapter.app.groupManager.removeItem(records, editRecord);
		adapter.editingPosition = -1;
		adapter.updateSummary();
		// In normal transcript mode the list scrolls to the bottom on a data change only when the
		// last row is already visible.
		adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		adapter.buttonConfirm.setVisibility(View.VISIBLE);
		adapter.buttonDismiss.setVisibility(View.VISIBLE);
		adapter.editField.setVisibility(View.VISIBLE);
		adapter.buttonCancel.setVisibility(View.GONE);
		adapter.reloadRecords();
		
	}

}
