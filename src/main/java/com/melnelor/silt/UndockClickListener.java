/*
 * Handles the dismiss button on a tab page by starting a new group, which then becomes the
 * adapter's current group for later inserts.
 */
package com.melnelor.silt;

import android.view.View;

import com.melnelor.silt.db.Page;

final class UndockClickListener implements View.OnClickListener {
    final PageFragment fragment;
    final int id;
    final LogListAdapter lva;

    UndockClickListener(PageFragment pageFragment, int id, LogListAdapter lva) {
        this.fragment = pageFragment;
        this.id = id;
        this.lva = lva;
    }
    
    @Override
    public void onClick(View view) {
        Page tab = (Page) fragment.app.tabs.byId.get(id);
        // If the record before the last one isn't a reminder (type 10)
        ReminderItem lr;

        // Lists of 0 or 1 items leave everything unchanged; with 3 items, the item at index 1 is
        // the one examined.
        if (tab.items.size() > 1 ) {
            lr = (ReminderItem) tab.items.get(tab.items.size() - 2);
            if (lr.type != 10) {
                RecordGroup lastGroup = fragment.app.groupManager.addGroup(tab);
                lva.reloadRecords();
                lva.currentGroup = lastGroup;
            }
        }
    }
}
