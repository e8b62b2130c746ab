/*
 * Maps Page objects to rows of the pages table and back, reading and writing columns in COLUMNS
 * order. Each public method calls ensureOpen before it touches the database. delete also removes
 * the page's log records and the record groups those records point to.
 */
package com.melnelor.silt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnelor.silt.LogDbHelper;

import java.util.ArrayList;
import java.util.List;

public final class PageDao
{
    /**
     * 记录页面的信息，主要需要储存页面名称，页面排序ID，页面颜色等信息
     */
    public static final String COLUMNS[] = {
            "id", "name", "sort_order", "color", "status"
    };

    /**
     * Shared by insert, update and insertAutoId; insertAutoId strips the id entry afterwards.
     */
    private static void fillValues(Page page, ContentValues values)
    {
        values.put("id", Integer.valueOf(page.pageId));
        values.put("name", page.pageName);
        values.put("sort_order", Integer.valueOf(page.sortOrder));
        values.put("color", Integer.valueOf(page.color));
        values.put("status", Integer.valueOf(page.status));
    }

    SQLiteDatabase db;
    LogDbHelper helper;

    public PageDao(SQLiteDatabase db)
    {
        this.db = db;
    }

    private void ensureOpen()
    {
        if (db == null || !db.isOpen())
            db = helper.getWritableDatabase();
    }

    public final List getAll()
    {
        ensureOpen();
        // Sorted with the largest sort_order first.
        Cursor c = db.query("pages", COLUMNS, "", new String[0], null, null, "sort_order desc");
        c.moveToFirst();
        List pages = new ArrayList(c.getCount());
        while (!c.isAfterLast())
        {
            Page page = new Page();
            // Indexes 0 to 4 follow the COLUMNS order: id, name, sort_order, color, status.
            page.pageId = c.getInt(0);
            page.pageName = c.getString(1);
            page.sortOrder = c.getInt(2);
            page.color = c.getInt(3);
            page.status = c.getInt(4);
            pages.add(page);
            c.moveToNext();
        }
        c.close();
        return pages;
    }

    public final long insert(Page page)
    {
        ContentValues values = new ContentValues();
        fillValues(page, values);
        ensureOpen();
        // Returns the new row id, or -1 if SQLite rejects the row.
        return db.insert("pages", null, values);
    }

    public final void update(Page page)
    {
        ContentValues values = new ContentValues();
        fillValues(page, values);
        ensureOpen();
        // The row is matched by pageId, and every column is rewritten, including id with its
        // unchanged value.
        String whereArgs[] = {
                Integer.toString(page.pageId)
        };
        db.update("pages", values, "id = ?", whereArgs);
    }

    /**
     * 删除页面及其所有记录和记录分组
     */
    public final void delete(Page page)
    {
        ensureOpen();
        String whereArgs[] = {
                Integer.toString(page.pageId)
        };
        // Record groups are deleted first because the subquery finds them through log_records.
        // Deleting log_records before this would leave the subquery empty and the groups in place.
        db.delete("record_groups", "rec_id in (select distinct group_id from log_records where tab_id = ?)", whereArgs);
        db.delete("log_records", "tab_id = ?", whereArgs);
        db.delete("pages", "id = ?", whereArgs);
    }

    public final long insertAutoId(Page page)
    {
        ContentValues values = new ContentValues();
        fillValues(page, values);
        // Leaves id out of the insert, so the stored id comes from the table, not from
        // page.pageId. The returned row id is the way to learn it.
        values.remove("id");
        ensureOpen();
        return db.insert("pages", null, values);
    }

    public final int maxSortOrder()
    {
        return queryInt("select max(sort_order) from pages");
    }

    public final int minSortOrder()
    {
        return queryInt("select min(sort_order) from pages");
    }

    private int queryInt(String query)
    {
        ensureOpen();
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        // Reads only the first column of the first row; each aggregate query here returns exactly
        // one row.
        int result = c.getInt(0);
        c.close();
        return result;
    }

    public final int count()
    {
        // count(*) gives 0 on an empty table.
        return queryInt("select count(*) from pages");
    }

}
