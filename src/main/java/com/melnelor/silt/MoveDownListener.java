/*
 * Moves one record one place down in a page by swapping its order value with the next item's,
 * saving both rows and reloading. position indexes entry.items. When the next item has type 10 or
 * 11, nothing is changed or saved.
 */
package com.melnelor.silt;

import android.view.View;

import com.melnelor.silt.db.Page;

final class MoveDownListener implements View.OnClickListener {
    final Page entry;
    final int position;
    final LogListAdapter listAdapter;

    MoveDownListener(LogListAdapter adapter, Page page, int position) {
      listAdapter = adapter;
      entry = page;
      this.position = position;
    }

    @Override
    public final void onClick (View view)
    {
      // Requires position + 1 < items.size(), or get() throws.
      ReminderItem next = (ReminderItem) entry.items.get(position + 1);
      // Both casts assume every item in the list is a ReminderItem or a subclass of it.
      ReminderItem current = (ReminderItem) entry.items.get(position);

      // swap the order with the next item unless that one is a page marker
      if (next.type != 10 &&
          next.type != 11) {
          // Swaps only the order values; both rows are then written back.
          int oldOrder = next.order;
          // Example: orders 5 and 6 become 6 and 5; no other item is renumbered.
          next.order = current.order;
          current.order = oldOrder;

          //update both:
          listAdapter.app.reminderDao.update(next);
          listAdapter.app.reminderDao.update(current);

          // Groups reload before the records so the list rebuilds from the new order.
          listAdapter.app.groupManager.loadGroups(entry);
          // Editing follows the moved row down one place.
          listAdapter.editingPosition += 1;
          listAdapter.reloadRecords();
      }
    }
}
