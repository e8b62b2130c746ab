package com.melnelor.silt;

import android.util.Log;
import android.view.View;

import com.melnelor.silt.db.Page;

import java.util.List;

final class DeleteClickListener implements View.OnClickListener {
	final ReminderPagerAdapter owner;
	final Page section;
	final ReminderItem item;

	DeleteClickListener(ReminderPagerAdapter adapter, Page section, ReminderItem reminderItem) {
		super();
		owner = adapter;
		this.section = section;
		item = reminderItem;
	}

	@Override
	public final void onClick(View view) {
		// The section's last element is taken as the tab's RecordGroup; it is read before the
		// removal.
		RecordGroup group = (RecordGroup)section.items.get(section.items.size() - 1);
		section.items.remove(item);
		owner.activity.app.recordDeleter.delete(item);
		List l = owner.activity.app.reminderDao.findByGroup(item.groupId);
		// A record in that group has its stats recomputed from the remaining records. For another
		// group, an empty result makes linkedGroup go to reminderDao.delete and groupRepository.delete;
		// otherwise that group's stats are updated.
		if (item.groupId == group.id) {
			owner.activity.app.groupRepository.update(LogService.updateGroupStats(group, l));
		} else {
			Log.d("act", "l.size(): " + l.size());
			if (l.size() == 0) {
				owner.activity.app.reminderDao.delete(item.linkedGroup);
				owner.activity.app.groupRepository.delete((ReminderItem)item.linkedGroup);
			} else {
				owner.activity.app.groupRepository.update(LogService.updateGroupStats((RecordGroup)item.linkedGroup, l));
			}
		}
		// If section is the cached page, this also empties the cache list, so the branch below
		// reloads the records from the database.
		section.items.clear();
		List items = section.items;
		LogService service = owner.activity.app.syncHelper;
		int tabId = owner.tabId;
		// take the tab's records from the cache, reloading them from the database in their groups'
		// order when the cache is empty
		List records = null;
		Page cached = (Page)service.app.tabs.byId.get(tabId);
		if (cached != null)
			records = cached.items;
		Log.i("Group Service", "lrs size: " + (records == null ? 0 : records.size()));
		if (records == null || records.size() == 0) {
			records = owner.activity.app.groupManager.loadGroups(section).items;
			Log.i("Group Service", "lrs size after db fetch: " + records.size());
			if (cached != null)
				cached.items = records;
		}
		Log.i("Group Service", "lrs size after cache upd: " + records.size());
		items.addAll(records);
		// The range shrinks by one. When nothing is left, the activity closes instead of
		// redrawing.
		owner.lastIndex = (owner.lastIndex - 1);
		if (owner.lastIndex < owner.firstIndex)
			owner.activity.finish();
		else {
			owner.activity.pagerAdapter.notifyDataSetChanged();
		}
	}
}
