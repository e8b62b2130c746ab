/*
 * Moves a record one place left within its group's run. It swaps the order values of the record at
 * index and the one before it, stores both, and swaps them in the page list. It then rebuilds the
 * pages and steps the pager back one page so the moved record stays in view.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.Toast;

import com.melnelor.silt.db.Page;

import java.util.Collections;

final class MoveLeftListener implements View.OnClickListener {
	final ReminderPagerAdapter owner;
	final int index;
	final Page section;

	MoveLeftListener(ReminderPagerAdapter adapter, int index, Page section) {
		super();
		owner = adapter;
		this.index = index;
		this.section = section;
	}

	@Override
	public final void onClick(View view) {
		// At firstIndex the neighbour lies outside the run, so the click does nothing.
		if (index > owner.firstIndex) {
			ReminderItem current = (ReminderItem)section.items.get(index - 1);
			ReminderItem target = (ReminderItem)section.items.get(index);
			int order = current.order;
			current.order = target.order;
			target.order = order;
			owner.activity.app.reminderDao.update(current);
			owner.activity.app.reminderDao.update(target);
			Collections.swap(section.items, index - 1, index);
			owner.activity.pagerAdapter.notifyDataSetChanged();
			int currentPage = owner.activity.pager.getCurrentItem();
			owner.activity.pager.setCurrentItem(currentPage - 1);
			Toast.makeText(owner.activity, R.string.ui_r_moved_left, Toast.LENGTH_LONG).show();
		}
	}
}
