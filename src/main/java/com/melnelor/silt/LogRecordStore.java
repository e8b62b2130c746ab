/*
 * Maps ReminderItem objects to and from rows of the SQLite table log_records. Every read goes
 * through queryRecords or queryLong, and every write builds its values with fillValues. The column
 * list, the index reads in queryRecords and the keys in fillValues must therefore stay aligned.
 * Each operation first calls ensureOpen, so the store keeps working after its database handle is
 * closed or when it starts with none.
 */
package com.melnelor.silt;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * LogRecordStore accesses the log_records table using the data access object
 * pattern. Notice that, in the case of the update method, we specify a
 * restriction on the id column to limit the update to a single record. In the
 * case of the delete method, we simply delete any record where the _id equals
 * the id of the record.
 */
@SuppressWarnings("unchecked")
public final class LogRecordStore {

    LogDbHelper dbHelper;
    SQLiteDatabase db;

    public LogRecordStore(SQLiteDatabase database, LogDbHelper databaseHelper) {
        this.db = database;
        this.dbHelper = databaseHelper;
    }

	public final long insert(ReminderItem entry) {
		ContentValues values = new ContentValues();
        fillValues(entry, values);
        ensureOpen();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is written
        // back into entry.id as an int, so callers can read the record's id once this returns.
        long newID = db.insert("log_records", null, values);
        entry.id = (int) newID;
        
        return newID;
	}


	/**
	 * Returns ordered by rec_order
	 */
	public final List findAll() {
		List<ReminderItem> values = queryRecords("", new String[] {}, "rec_order");
		return values;
	}

	public final List findByTab(int tabId) {
		List<ReminderItem> values = queryRecords("tab_id = ?", new String[] {Integer.toString(tabId)}, "rec_order");
		return values;
	}

	public final List findByTabAndGroup(int tabId, int groupID) {
		List<ReminderItem> values = queryRecords("tab_id = ? and group_id = ?", new String[] {Integer.toString(tabId), Integer.toString(groupID)}, "rec_order");
		return values;
	}

	/**
	 * Returns ordered by importance, then time
	 */
	public final List findSortedByImportance(String timeOrder) {
		// Only records with positive importance and task_status 0 are listed. timeOrder is placed
		// straight into the ORDER BY clause, so it must be asc or desc, as PageFragment passes.
		List<ReminderItem> values = queryRecords("record_importance > ? AND task_status == ?", new String[] {"0", "0"}, "record_importance desc, date_created " + timeOrder);
		return values;
	}


	public final void update(ReminderItem entry) {
		ContentValues values = new ContentValues();
        fillValues(entry, values);
        ensureOpen();
        // Only the row whose _id equals entry.id is changed; if no such row exists, nothing is
        // written.
        db.update("log_records",
                  values,
                  "_id = ?",
                  new String[] {Integer.toString(entry.id)});
	}

	public final void delete(ReminderItem entry) {
		ensureOpen();
		db.delete("log_records",
		          "_id = ?",
		          new String[] {Integer.toString(entry.id)});
	}

	public final List findReminders(int tabId) {
		List<ReminderItem> values = queryRecords("tab_id = ? and (record_type = ? or record_type = ?)", new String[] {Integer.toString(tabId), "10", "11"}, "rec_order");
		return values;
	}

	public final long count() {
		return queryLong("select count(*) from log_records");
	}

	/**
	 * @return the earliest date found in the collection
	 */
	public final long findOldest() {
		// Rows with a date_created of 0 or 1 are left out of the minimum.
		return queryLong("select min(date_created) from log_records where date_created > 1 ");
	}

	/**
	 * Returns in the default order
	 */
	public final List findUngrouped(int tabId) {
		List<ReminderItem> values = queryRecords("group_id is null AND tab_id = ?", new String[] {Integer.toString(tabId)}, null);
		return values;
	}	

	/**
	 * Returns in the default order
	 */
	public final List findByGroup(int groupItemId) {
		List<ReminderItem> values = queryRecords("group_id = ?", new String[] {Integer.toString(groupItemId)}, null);
		return values;
	}

    public final ReminderItem findById(int entryId) {
        List<ReminderItem> values = queryRecords("_id = ?", new String[] {Integer.toString(entryId)}, null);
        // Returns the first matching row, or null when no row has that id; callers must handle the
        // null.
        return values.size() > 0 ? values.get(0) : null;
    }

    /**
     * Index order matters: queryRecords reads the column at position i of this array with
     * cursor.getX(i), so inserting or moving a name here shifts every field read after it.
     */
    public static final String[] COLUMNS = {
        "_id",
        "text_value",
        "tab_id",
        "record_importance",
        "record_type",
        "task_status",
        "rec_order",
        "group_id",
        "date_created",
        "numeric_field",
        "due_date",
        "due_time",
        "reminder_status"
    };

	private List queryRecords(String selection, String[] selectionArgs,
	                          String orderBy) {
	    ensureOpen();
	    Cursor cursor = db.query("log_records",
	                             COLUMNS,
	                             selection,
	                             selectionArgs,
	                             null,
	                             null,
	                             orderBy);
	    // On an empty result moveToFirst finds no row and isAfterLast is already true, so the loop
	    // is skipped and an empty list is returned.
	    cursor.moveToFirst();
	    List<ReminderItem> entries = new ArrayList<ReminderItem>(cursor.getCount());
	    while (!cursor.isAfterLast()) {
	        ReminderItem entry = new ReminderItem();
	        entry.id = cursor.getInt(0);
	        entry.title = cursor.getString(1);
	        entry.tabId = cursor.getInt(2);

	        // Columns map to fields by position, not by name. record_importance fills state and
	        // task_status fills taskStatus, and fillValues writes them back the same way, so change
	        // both methods together.
	        entry.state = cursor.getInt(3);
	        entry.type = cursor.getInt(4);
	        entry.taskStatus = cursor.getInt(5);
	        entry.order = cursor.getInt(6);
	        entry.groupId = cursor.getInt(7);

	        entry.createdAt = cursor.getLong(8);
	        // Nullable columns are read only when present; otherwise the ReminderItem keeps its
	        // own value.
	        if (!cursor.isNull(9)) entry.rating = cursor.getDouble(9);
	        if (!cursor.isNull(10)) entry.dueDate = cursor.getLong(10);
	        if (!cursor.isNull(11)) entry.dueTime = cursor.getLong(11);
	        entry.reminderStatus = cursor.getInt(12);

	        entries.add(entry);
	        cursor.moveToNext();
	    }
	    cursor.close();
	    return entries;
	}

    private static void fillValues(ReminderItem entry, ContentValues values) {
        values.put("text_value", entry.title);
        values.put("tab_id", entry.tabId);

        values.put("record_importance", entry.state);
        values.put("record_type", entry.type);
        values.put("task_status", entry.taskStatus);
        values.put("rec_order", entry.order);
        values.put("group_id", entry.groupId);

        values.put("date_created", entry.createdAt);
        values.put("numeric_field", entry.rating);
        values.put("due_date", entry.dueDate);
        values.put("due_time", entry.dueTime);
        values.put("reminder_status", entry.reminderStatus);
    }

    public final void ensureOpen() {
        if (db == null || !db.isOpen()) {
            // getWritableDatabase supplies the handle that the next query or write uses, replacing
            // a null or closed one.
            db = dbHelper.getWritableDatabase();
        }
    }

    private long queryLong(String sql) {
        ensureOpen();
        Cursor cursor = db.rawQuery(sql, null);
        // Reads only the first column of the first row, which fits the single-value aggregate
        // queries that count and findOldest pass.
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }

}
