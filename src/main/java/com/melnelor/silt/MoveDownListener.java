package com.melnelor.silt;

import android.view.View;

import com.melnelor.silt.db.Page;

final class MoveDownListener implements View.OnClickListener {
    final Page entry;
    final int position;
    final com.melnelor.silt.LogListAdapter listAdapter;

    MoveDownListener (com.melnelor.silt.LogListAdapter adapter, Page e, int pos) {
      listAdapter = adapter;
      entry = e;
      position = pos;
    }

    @Override
    public final void onClick (View view)
    {
      // Requires position + 1 < items.size(), or get() throws.
      com.melnelor.silt.ReminderItem lr = (com.melnelor.silt.ReminderItem) entry.items.get(position + 1);
      com.melnelor.silt.ReminderItem lr1 = (com.melnelor.silt.ReminderItem) entry.items.get(position);

      // swap the order with the next item unless that one is a page marker
      if (lr.type != 10 &&
          lr.type != 11) {
          // Swaps only the order values; both rows are then written back.
          int sorder = lr.order;
          lr.order = lr1.order;
          lr1.order = sorder;

          //update both:
          listAdapter.app.reminderDao.update(lr);
          listAdapter.app.reminderDao.update(lr1);

          // Groups reload before the records so the list rebuilds from the new order.
          listAdapter.app.groupManager.loadGroups(entry);
          // Editing follows the moved row down one place.
          listAdapter.editingPosition += 1;
          listAdapter.reloadRecords();
      }
    }
}
