/*
 * Maps RecordGroup objects to and from record_groups rows. query turns a cursor into RecordGroup
 * objects for findByRecId and getAllById, while insert, update and delete write ContentValues or a
 * rec_id filter. Every public operation calls ensureOpen first, so the repository keeps working
 * after close() by reopening through the helper.
 */
package com.melnelor.silt;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores RecordGroup aggregates in record_groups, one row per record keyed by rec_id, and reopens
 * the database on demand.
 */
public final class GroupRepository {
    /**
     * Column order fixes the cursor indexes used in query, from index 0 for rec_id through index 9
     * for name, so reordering here means reordering those reads.
     */
    public static final String[] columns = {
        "rec_id", "rec_no", "imp_no", "tasks_no", "checked_no", 
        "aggr_sum", "aggr_mean", "aggr_median", "aggr_cov",
        "name"
    };

    private SQLiteDatabase database;
    private LogDbHelper helper;
    
    public GroupRepository(SQLiteDatabase db, LogDbHelper helper) {
    	this.database = db;
    	this.helper = helper;
    }

    /**
     * Reads every matching row into a new RecordGroup and closes the cursor. With no rows,
     * moveToFirst leaves the cursor after the last row, so the loop is skipped and an empty list
     * returns.
     */
    private List query(String selection, String[] selectionArgs, String orderBy) {
        List result = new ArrayList();
        ensureOpen();
        Cursor cursor = database.query("record_groups", columns, selection, selectionArgs, null, null, orderBy);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            RecordGroup record = new RecordGroup();
            record.id = cursor.getInt(0);
            record.recNo = cursor.getInt(1);
            record.impNo = cursor.getInt(2);
            record.tasksNo = cursor.getInt(3);
            record.checkedNo = cursor.getInt(4);
            record.aggrSum = cursor.getDouble(5);
            // Only aggr_mean maps a SQL NULL to NaN.
            record.aggrMean = cursor.isNull(6) ? Double.NaN : cursor.getDouble(6);
            record.aggrMedian = cursor.getDouble(7);
            record.aggrCov = cursor.getDouble(8);
            record.groupName = cursor.getString(9);
            result.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Reopens through helper.getWritableDatabase when the handle is missing or was closed, for
     * example after close().
     */
    private void ensureOpen() {
        if(this.database == null || !database.isOpen()) { 
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Writes every field including rec_id and returns SQLiteDatabase.insert's row id, which is -1
     * on failure.
     */
    public final long insert(RecordGroup record) {
        ContentValues cv = new ContentValues();
        cv.put("rec_id", Integer.valueOf(record.id));
        cv.put("rec_no", Integer.valueOf(record.recNo));
        cv.put("imp_no", Integer.valueOf(record.impNo));
        cv.put("tasks_no", Integer.valueOf(record.tasksNo));
        cv.put("checked_no", Integer.valueOf(record.checkedNo));
        cv.put("aggr_sum", Double.valueOf(record.aggrSum));
        cv.put("aggr_mean", Double.valueOf(record.aggrMean));
        cv.put("aggr_median", Double.valueOf(record.aggrMedian));
        cv.put("aggr_cov", Double.valueOf(record.aggrCov));
        cv.put("name", record.groupName);
        ensureOpen();
        return database.insert("record_groups", null, cv);
    }

    /**
     * Returns the first row with the given rec_id, or null when none exists.
     */
    public final RecordGroup findByRecId(int recId) {
        List records = query("rec_id = ?", new String[] {
            Integer.toString(recId)
        }, "");
        RecordGroup record;
        if(records.size() > 0)
            record = (RecordGroup)records.get(0);
        else
            record = null;
        return record;
    }

    /**
     * Loads every row and keys it by rec_id; if two rows share a rec_id, the later one in query
     * order replaces the earlier.
     */
    public final Map getAllById() {
        List records = query("", null, null);
        Map result = new HashMap(records.size());
        for(Iterator iter = records.iterator(); iter.hasNext();) {
            RecordGroup record = (RecordGroup)iter.next();
            result.put(Integer.valueOf(record.id), record);
        }

        return result;
    }

    /**
     * Accepts any ReminderItem; only its id is used.
     */
    public final void delete(ReminderItem record) {
        ensureOpen();
        database.delete("record_groups", "rec_id = ?", new String[] {
            Integer.toString(record.id)
        });
    }

    /**
     * Closes the current handle; any later call reopens it through ensureOpen.
     */
    final void close() {
        database.close();
    }

    /**
     * Rewrites every column but rec_id, which only selects the row; when no row has that id,
     * nothing is written.
     */
    public final void update(RecordGroup record) {
        ContentValues cv = new ContentValues();
        cv.put("rec_no", Integer.valueOf(record.recNo));
        cv.put("imp_no", Integer.valueOf(record.impNo));
        cv.put("tasks_no", Integer.valueOf(record.tasksNo));
        cv.put("checked_no", Integer.valueOf(record.checkedNo));
        cv.put("aggr_sum", Double.valueOf(record.aggrSum));
        cv.put("aggr_mean", Double.valueOf(record.aggrMean));
        cv.put("aggr_median", Double.valueOf(record.aggrMedian));
        cv.put("aggr_cov", Double.valueOf(record.aggrCov));
        cv.put("name", record.groupName);
        ensureOpen();
        database.update("record_groups", cv, "rec_id = ?", new String[] {
            Integer.toString(record.id)
        });
    }
}
