/*
 * Saves the edit row: it splits the edited text into title and trailing rating, writes the record
 * and recounts its group's stats. It then leaves edit mode, redraws, refreshes the header and
 * restores the input bar.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.EditText;

import com.melnelor.silt.db.Page;

final class SaveEditListener implements View.OnClickListener {

	final LogListAdapter adapter;
	final Page records;
	final int position;
	final EditText editText;

	SaveEditListener(final LogListAdapter adapter, final Page records,
			final int position, final EditText editText) {
		this.adapter  = adapter;
		this.records  = records;
		this.position = position;
		this.editText = editText;
	}

	@Override
	public final void onClick(View v) {
		
		ReminderItem editRecord = (ReminderItem) records.items.get(position);
		
		// Cleared before the redraw so the record goes back to its normal row.
		adapter.editingPosition = -1;
		adapter.app.syncHelper.splitNumericSuffix(editRecord, editText.getText().toString());
		adapter.app.reminderDao.update(editRecord);
		// The recount runs after the update because the stats are read back from the store by
		// group id.
		adapter.app.syncHelper.refreshGroupStats(editRecord.groupId, editRecord.linkedGroup);
		
		adapter.notifyDataSetChanged();
		adapter.updateSummary();
		adapter.buttonConfirm.setVisibility(View.VISIBLE);
		adapter.buttonDismiss.setVisibility(View.VISIBLE);
		adapter.editField.setVisibility(View.VISIBLE);
		adapter.buttonCancel.setVisibility(View.GONE);
		
	}

}
