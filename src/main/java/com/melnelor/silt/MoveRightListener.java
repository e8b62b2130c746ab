/*
 * Moves a record one place right within its group's run. It swaps the order values with the next
 * record, stores both, and swaps them in the page list. It then rebuilds the pages and steps the
 * pager forward one page so the moved record stays in view.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.Toast;

import com.melnelor.silt.db.Page;

import java.util.Collections;

final class MoveRightListener implements View.OnClickListener {
	final ReminderPagerAdapter owner;
	final int index;
	final Page section;

	MoveRightListener(ReminderPagerAdapter adapter, int index, Page section) {
		super();
		owner = adapter;
		this.index = index;
		this.section = section;
	}

	@Override
	public final void onClick(View view) {
		// At lastIndex there is no next record in the run, so the click does nothing.
		if (index < owner.lastIndex) {
			ReminderItem current = (ReminderItem)section.items.get(index + 1);
			ReminderItem target = (ReminderItem)section.items.get(index);
			int order = current.order;
			current.order = target.order;
			target.order = order;
			owner.activity.app.reminderDao.update(current);
			owner.activity.app.reminderDao.update(target);
			Collections.swap(section.items, index + 1, index);
			owner.activity.pagerAdapter.notifyDataSetChanged();
			owner.activity.pager.setCurrentItem(owner.activity.pager.getCurrentItem() + 1);
			Toast.makeText(owner.activity, R.string.ui_r_moved_right, Toast.LENGTH_SHORT).show();
		}
	}
}
