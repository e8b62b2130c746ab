/*
 * Moves a record up one place by swapping its order with the record above, saving both, then
 * rebuilding groups and reloading. Nothing happens when the row above is a group row.
 */
package com.melnelor.silt;

import android.view.View;

import com.melnelor.silt.db.Page;

final class MoveUpListener implements View.OnClickListener {

	final LogListAdapter adapter;
	final Page records;
	final int position;

	MoveUpListener(final LogListAdapter adapter, final Page records,
			final int position) {
		this.adapter  = adapter;
		this.records  = records;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		
		ReminderItem prev = (ReminderItem) records.items.get(position - 1);
		ReminderItem current = (ReminderItem) records.items.get(position);
		
		if (prev.type == 10 
				|| prev.type == 11) return;
						
		// For example, orders 7 and 9 become 9 and 7. editingPosition then drops by one so the
		// edit row follows the moved record.
		int oldOrder = prev.order;
		prev.order = current.order;
		current.order = oldOrder;
		
		adapter.app.reminderDao.update(prev);
		adapter.app.reminderDao.update(current);
		
		adapter.app.groupManager.loadGroups(records);
		adapter.editingPosition--;
		adapter.reloadRecords();
    
	}

}
