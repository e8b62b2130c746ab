/*
 * Drives the record editor from the main screen with Robolectric. A long press on a list row
 * yields the started intent, and an editor activity is built and set up from it. Pages are found
 * among the pager's children by a view's text, and a finished editor's result is handed back to
 * the main activity before the list is checked. The single test is one sequence whose steps depend
 * on the data the earlier steps left behind: save on page change, move left and right, save and
 * close, delete, then deletes inside an inner group built on a second page.
 */
package com.melnelor.silt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordEditorTest {
    /** Long-presses a row of the shown page and starts the record editor it asks for. */
    static EditReminderActivity longPress(Silt_androidActivity activity, int row) {
        ListView list = Ui.list(activity);
        // The listener is called directly with a null view, and the row is passed as both position
        // and id, so no touch event is needed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Robolectric gives null when nothing was started for a result, so a press that opens no
        // editor fails on this line.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // setup() takes the editor through create, start and resume, so its pager and adapter
        // exist when the method returns.
        EditReminderActivity edit = Robolectric.buildActivity(EditReminderActivity.class, intent).setup().get();
        Hosts.settle();
        return edit;
    }

    /** The editor's built page holding a view with this id whose text starts so (any, if null). */
    static View page(EditReminderActivity edit, int id, String text) {
        // Only views the pager currently holds as children are searched, so a page it has not
        // built ends in the AssertionError below.
        for (int i = 0; i < edit.pager.getChildCount(); i++) {
            View view = edit.pager.getChildAt(i).findViewById(id);
            // The view is cast to TextView and matched by prefix, so truncated or hinted texts
            // still match; with a null text the first child holding the id wins.
            if (view != null && (text == null || ((TextView) view).getText().toString().startsWith(text)))
                return edit.pager.getChildAt(i);
        }
        throw new AssertionError("no page with " + text);
    }

    /**
     * Checks that the editor finished itself, then delivers RESULT_OK to the main activity for the
     * request matching the editor's intent, as the system would on return.
     */
    static void closed(Silt_androidActivity activity, EditReminderActivity edit) {
        assertTrue(edit.isFinishing());
        shadowOf(activity).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        Hosts.settle();
    }

    @Test
    public void editorPagesThroughGroupSavesMovesAndDeletes() {
        Silt_androidActivity activity = Hosts.startMain();
        LogRecordStore records = activity.app.reminderDao;
        EditReminderActivity edit = longPress(activity, 1);
        // Opened at the pressed record: its group's six records, then the edit and share page.
        assertEquals(1, edit.pager.getCurrentItem());
        // Six records plus the edit and share page give 7 pages; that page is the last, index 6.
        assertEquals(7, edit.pagerAdapter.getCount());
        assertEquals("Edit and share", edit.pagerAdapter.getPageTitle(6));

        // An edit is saved when the page changes.
        ((EditText) page(edit, R.id.editTextMain, "Type a note").findViewById(R.id.editTextMain)).setText("Milk 2.5");
        edit.pager.setCurrentItem(2);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The trailing number is split off: "Milk 2.5" is stored as title "Milk " (space kept) and
        // rating 2.5.
        assertEquals("Milk ", records.findById(3).title);
        assertEquals(2.5, records.findById(3).rating, 0);

        // Left swaps the record with the one before it, in the list and the stored order.
        page(edit, R.id.editTextMain, "Tap a note").findViewById(R.id.buttonLeft).performClick();
        assertEquals("Moved left", ShadowToast.getTextOfLatestToast());
        // Page titles are cut to 20 characters plus "..", so "Tap a note to edit i.." now sits at
        // page 1 after the swap.
        assertEquals("Tap a note to edit i..", edit.pagerAdapter.getPageTitle(1));
        // The swap exchanges the order values of records 3 and 4 (3 and 4 become 4 and 3), and the
        // Right press below restores them.
        assertEquals(3, records.findById(4).order);
        assertEquals(4, records.findById(3).order);
        page(edit, R.id.editTextMain, "Tap a note").findViewById(R.id.buttonRight).performClick();
        assertEquals("Moved right", ShadowToast.getTextOfLatestToast());
        assertEquals(4, records.findById(4).order);

        // Save stores the text and closes; the page's list shows it.
        View tasks = page(edit, R.id.editTextMain, "Tasks");
        ((EditText) tasks.findViewById(R.id.editTextMain)).setText("Buy bread");
        // Save writes record 5 and finishes the editor, which closed() then asserts.
        tasks.findViewById(R.id.buttonSave).performClick();
        assertEquals("Buy bread", records.findById(5).title);
        closed(activity, edit);
        assertEquals("Buy bread", ((ReminderItem) Ui.list(activity).getAdapter().getItem(3)).title);

        // Delete removes the record; the editor shows one page less.
        edit = longPress(activity, 0);
        page(edit, R.id.editTextMain, "Welcome").findViewById(R.id.buttonDel).performClick();
        assertNull(records.findById(2));
        // Five records remain plus the edit and share page.
        assertEquals(6, edit.pagerAdapter.getCount());
        // Delete leaves the editor open, so it is finished by hand before its result is delivered.
        edit.finish();
        closed(activity, edit);
        assertEquals(6, Ui.list(activity).getAdapter().getCount());
        assertEquals("Milk ", ((ReminderItem) Ui.list(activity).getAdapter().getItem(0)).title);

        // Page 2 with an inner group: a delete keeps the editor on its group's records, and
        // deleting an inner group's only record drops the group.
        Ui.go(activity, 3);
        Ui.click(Ui.page(activity), R.id.buttonUndock);
        // A null entry presses Undock again between additions, so "Cheese" and "Ham" share one
        // group and "Jam" lands in a later one.
        for (String text : new String[] {"Cheese", "Ham", null, "Jam"}) {
            if (text == null)
                Ui.click(Ui.page(activity), R.id.buttonUndock);
            else {
                Ui.type(Ui.page(activity), R.id.editTextAdd, text);
                Ui.click(Ui.page(activity), R.id.buttonAdd);
            }
        }
        edit = longPress(activity, 5);
        page(edit, R.id.editTextMain, "Cheese").findViewById(R.id.buttonDel).performClick();
        Hosts.settle();
        // After "Cheese" goes, the pager holds only its group's records, so "Ham" is page 0.
        assertEquals("Ham", edit.pagerAdapter.getPageTitle(0));
        // "Ham" is the group's last record, so deleting it drops the group and finishes the
        // editor.
        page(edit, R.id.editTextMain, "Ham").findViewById(R.id.buttonDel).performClick();
        closed(activity, edit);
        assertEquals("Jam", ((ReminderItem) Ui.list(activity).getAdapter().getItem(5)).title);
    }
}
