/*
 * Seeds a new database with sample records, once. initializeIfNeeded looks for a db_init_done row
 * in properties_table. Only when that row is missing does it write the row and count log_records,
 * and only a count of zero leads to seeding. Seeding loads three groups through loadRecords(0),
 * (1) and (2) and inserts resource strings into each group. It refreshes each group's stats after
 * that group's inserts and also passes the first and third groups to createGroup.
 */
package com.melnelor.silt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class DbInitializer {
	LogDbHelper dbHelper;
	LogService repository;

	public DbInitializer(LogService service, LogDbHelper helper) {
		dbHelper = helper;
		repository = service;
	}
	/**
	 * Builds a record in the group's tab with the given state and lets splitNumericSuffix fill it
	 * from the resource string. The insert comes after that call, so the stored row carries the
	 * filled fields.
	 */
	private void addEntry(Context c, RecordGroup rg, int state, int resId) {
		ReminderItem ri = new ReminderItem();
		ri.tabId = rg.tabId;
		ri.state = state;
		repository.splitNumericSuffix(ri, c.getResources().getString(resId));
		repository.insertRecord(ri, rg);
	}

	final void initializeIfNeeded(Context context) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("properties_table", new String[] { "name", "value" }, "name = ?",
			new String[] { "db_init_done" }, null, null, null);
		cursor.moveToFirst();
		String str = cursor.isAfterLast() ? null : cursor.getString(0);
		cursor.close();
		boolean hasEmptyDatabase = false;
		if (str == null) {
			// The marker is written before the record count is checked. A database that already
			// holds records is therefore marked done and is never seeded later.
			dbHelper.getWritableDatabase().execSQL("insert into properties_table(name, value) values('db_init_done', 'true')");
			Cursor c = db.rawQuery("select count(*) from log_records", null);
			c.moveToFirst();
			int count = c.getInt(0);
			c.close();
			hasEmptyDatabase = count == 0;
		}
		if (hasEmptyDatabase) {
			List l = repository.loadRecords(0);
			// The last element of the loaded list is taken as the group that the sample entries
			// join.
			RecordGroup rg1 = (RecordGroup)l.get(l.size() - 1);
			addEntry(context, rg1, 0, R.string.db_init11);
			addEntry(context, rg1, 0, R.string.db_init12);
			addEntry(context, rg1, 1, R.string.db_init13);
			addEntry(context, rg1, 2, R.string.db_init14);
			addEntry(context, rg1, 3, R.string.db_init15);
			addEntry(context, rg1, 0, R.string.db_init16);
			repository.refreshGroupStats(rg1.id, rg1);
			repository.createGroup(0, rg1);
			l = repository.loadRecords(1);
			RecordGroup rg2 = (RecordGroup)l.get(l.size() - 1);
			addEntry(context, rg2, 0, R.string.db_init21);
			addEntry(context, rg2, 2, R.string.db_init22);
			addEntry(context, rg2, 2, R.string.db_init23);
			addEntry(context, rg2, 1, R.string.db_init24);
			repository.refreshGroupStats(rg2.id, rg2);
			l = repository.loadRecords(2);
			RecordGroup rg3 = (RecordGroup)l.get(l.size() - 1);
			addEntry(context, rg3, 0, R.string.db_init31);
			addEntry(context, rg3, 0, R.string.db_init32);
			addEntry(context, rg3, 0, R.string.db_init33);
			// Built by hand rather than through addEntry so that taskStatus can be set to 1 before
			// the insert.
			ReminderItem child = new ReminderItem();
			child.tabId = rg3.tabId;
			child.state = 0;
			repository.splitNumericSuffix(child, context.getResources().getString(R.string.db_init34));
			child.taskStatus = 1;
			repository.insertRecord(child, rg3);
			addEntry(context, rg3, 0, R.string.db_init35);
			repository.refreshGroupStats(rg3.id, rg3);
			repository.createGroup(2, rg3);
		}
	}
}
