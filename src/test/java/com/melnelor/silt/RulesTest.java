/*
 * Checks the rules the page and record jobs use, calling the application's helpers and managers
 * directly instead of going through widgets. A helper builds records by setting state and
 * taskStatus and letting splitNumericSuffix set title and rating, so statistics can be checked on
 * hand-made lists. Further tests cover page move bounds and palette cycling, group add, move and
 * drop in the store, and opening a version 5 database so it is upgraded to 7 keeping its records.
 */
package com.melnelor.silt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnelor.silt.db.Page;
import com.melnelor.silt.support.GroupManager;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the page and record jobs rest on, run on the seeded application. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The field is set per test instance from Robolectric's application for that test.
     */
    SiltApplication app = (SiltApplication) RuntimeEnvironment.getApplication();

    /**
     * The third argument is stored as taskStatus, despite its name.
     */
    ReminderItem record(String text, int state, int position) {
        ReminderItem r = new ReminderItem();
        r.state = state;
        r.taskStatus = position;
        return app.syncHelper.splitNumericSuffix(r, text);
    }

    @Test
    public void splitNumericSuffixTakesOnlyATrailingNumber() {
        // A signed trailing number is split off: "Cold -3" gives title "Cold " and rating -3.
        ReminderItem r = record("Cold -3", 0, 0);
        assertEquals("Cold ", r.title);
        assertEquals(-3.0, r.rating, 0);
        // A number followed by more text is not a suffix, so the whole text stays as title and
        // rating stays null.
        r = record("Room 12 a", 0, 0);
        assertEquals("Room 12 a", r.title);
        assertNull(r.rating);
        // A bare sign or dot is not a number.
        for (String bare : new String[] {"Dash -", "Dot ."}) {
            r = record(bare, 0, 0);
            assertEquals(bare, r.title);
            assertNull(r.rating);
        }
        // Blank text leaves the record as it was, still "Dot ." from the loop's last pass.
        app.syncHelper.splitNumericSuffix(r, "   ");
        assertEquals("Dot .", r.title);
    }

    @Test
    public void updateGroupStatsCountsImportantTasksCheckedAndRatedOpenRecords() {
        // Worked: states 1, 2, 3, 2 give impNo 2 (the odd states a and c) and tasksNo 3 (states 2
        // and 3); c has taskStatus 1 so its 9 is left out and d has no rating, so sum is 2 + 4 = 6
        // and mean 6 / 2 = 3.
        RecordGroup group = LogService.updateGroupStats(new RecordGroup(), Arrays.asList(
                record("a 2", 1, 0), record("b 4", 2, 0), record("c 9", 3, 1), record("d", 2, 1)));
        assertEquals(4, group.recNo);
        assertEquals(2, group.impNo);
        assertEquals(3, group.tasksNo);
        assertEquals(1, group.checkedNo);
        assertEquals(6.0, group.aggrSum, 0);
        assertEquals(3.0, group.aggrMean, 0);

        // The same group object is passed again and its counts are replaced; f's 5 is left out by
        // its taskStatus 1, so sum is 0 and mean 0 / 0 is NaN.
        group = LogService.updateGroupStats(group, Arrays.asList(record("e", 0, 0), record("f 5", 0, 1)));
        assertEquals(0, group.tasksNo);
        assertEquals(0.0, group.aggrSum, 0);
        assertTrue(Double.isNaN(group.aggrMean));
    }

    @Test
    public void pageManagerMovesStopAtBothEndsAndColoursCycle() {
        PageManager pages = app.pageManager;
        // Moves at either end, or past the last of the four pages, return false and change
        // nothing.
        assertFalse(pages.moveUp(0));
        assertFalse(pages.moveDown(3));
        assertFalse(pages.moveUp(4));
        assertFalse(pages.moveToBack(3));
        // Moving the first negative-id tab to the front makes "Page 1" the first stored page.
        assertTrue(pages.moveToFront((Page) app.tabs.byNegativeId.valueAt(0)));
        assertEquals("Page 1", ((Page) app.listDao.getAll().get(0)).pageName);

        // The colour for a new page is PALETTE_COLORS[3]; after one page is added it is
        // PALETTE_COLORS[2].
        assertEquals(SiltApplication.PALETTE_COLORS[3], pages.getColor());
        pages.addPage("x");
        assertEquals(SiltApplication.PALETTE_COLORS[2], pages.getColor());
    }

    @Test
    public void groupManagerAddsMovesAndDropsEmptyGroups() {
        GroupManager groups = app.groupManager;
        Page page = (Page) app.tabs.byId.get(3);
        groups.loadGroups(page);
        RecordGroup first = (RecordGroup) page.groups.getLast();
        ReminderItem only = record("Only", 0, 0);
        only.tabId = 3;
        app.syncHelper.insertRecord(only, first);
        // Groups are reloaded so the page sees the inserted record in its last group.
        groups.loadGroups(page);

        // The new group is type 11; the existing group's record turns to type 10 with order 1024.
        RecordGroup added = groups.addGroup(page);
        assertEquals(11, added.type);
        assertEquals(10, app.reminderDao.findById(first.id).type);
        assertEquals(1024, app.reminderDao.findById(first.id).order);
        // Moving the group leaves one group, and the empty added group's stats row is gone.
        groups.moveToEnd(page, first);
        assertEquals(1, page.groups.size());
        assertNull(app.groupRepository.findByRecId(added.id));

        // Removing a group's only record deletes the record, the group record and its stats,
        // leaving the page with no groups.
        groups.removeItem(page, (ReminderItem) ((RecordGroup) page.groups.getLast()).items.get(0));
        assertTrue(page.groups.isEmpty());
        assertNull(app.reminderDao.findById(only.id));
        assertNull(app.reminderDao.findById(first.id));
        assertNull(app.groupRepository.findByRecId(first.id));
        // With no groups on the page addGroup returns null.
        assertNull(groups.addGroup(page));
    }

    @Test
    public void version5DatabaseIsUpgradedKeepingItsRecords() {
        // The application's database is closed before its file is deleted.
        app.database.close();
        File file = app.getDatabasePath("log_db");
        assertTrue(file.delete());
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table log_records (_id integer primary key autoincrement, tab_id integer not null, "
                + "task_status integer, record_type integer, record_importance integer, text_value text, rec_order integer)");
        // Running the steps from 1 to 5 adds the columns later inserts need, such as due_date used
        // just below.
        new LogDbHelper(app).onUpgrade(old, 1, 5);
        old.execSQL("insert into log_records (tab_id, text_value, due_date) values (2, 'Old note', 7)");
        // Marked version 5 so the next open runs the upgrade from 5 to 7.
        old.setVersion(5);
        old.close();

        // Opening through the helper performs that upgrade.
        SQLiteDatabase db = new LogDbHelper(app).getWritableDatabase();
        assertEquals(7, db.getVersion());
        Cursor c = db.rawQuery("select name from pages order by sort_order desc", null);
        LinkedList<String> names = new LinkedList<>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        // The upgrade creates the pages table with four pages, listed here by descending
        // sort_order.
        assertEquals(Arrays.asList("Page 1", "Page 2", "Page 3", "Page 4"), names);
        // The record written at version 5 survives with its text and due date.
        ReminderItem kept = (ReminderItem) new LogRecordStore(db, null).findByTab(2).get(0);
        assertEquals("Old note", kept.title);
        assertEquals(Long.valueOf(7), kept.dueDate);
        db.close();
    }
}
