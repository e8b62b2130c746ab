/*
 * Exercises one page's record list through its widgets: each test starts the main activity on
 * pager position 3 and acts on rows and buttons as a user would. The item helper reads what the
 * adapter shows, and the stored helper fetches the same record by id from the store, so tests can
 * compare shown state with saved state. Header strings join two text views and read as
 * records(important), a pair of task counts, and the mean of rated records, for example "4(1) 2/2
 * mean: 2.15" on the seeded page, whose rated records hold 2.5 and 1.8 (sum 4.3). Every expected
 * number rests on that seeded data.
 */
package com.melnelor.silt;

import static com.melnelor.silt.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's records: jobs 4 to 12, on the seeded "Page 2" (pager position 3) unless said. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Recreated in start() before every test, so tests share no activity state.
     */
    Silt_androidActivity a;
    ListView list;

    @Before
    public void start() {
        a = Hosts.startMain();
        go(a, 3);
        // The captured list belongs to the page at position 3; tests that go to other pages call
        // list(a) again.
        list = list(a);
    }

    ReminderItem item(int position) {
        return (ReminderItem) list.getItemAtPosition(position);
    }

    /**
     * Looks the record up by the shown item's id, so it reflects what was saved rather than the
     * adapter's copy.
     */
    ReminderItem stored(int position) {
        return a.app.reminderDao.findById(item(position).id);
    }

    /**
     * Two views are joined with one space, which is why the expected headers show the text view
     * boundary as a single space.
     */
    String header() {
        return text(page(a), R.id.textViewRecords) + " " + text(page(a), R.id.textViewTasks);
    }

    @Test
    public void addSplitsTheRatingAndJoinsTheGroup() {
        View add = page(a).findViewById(R.id.buttonAdd);
        // Add is off while the field is empty.
        assertFalse(add.isEnabled());
        // Whitespace alone adds no record but the field is cleared, so the list keeps its four
        // rows.
        type(page(a), R.id.editTextAdd, "   ");
        click(add);
        assertEquals("", text(page(a), R.id.editTextAdd));
        assertEquals(4, list.getCount());

        type(page(a), R.id.editTextAdd, "Eggs 12");
        assertTrue(add.isEnabled());
        // The attach button is hidden while text is typed.
        assertEquals(View.INVISIBLE, page(a).findViewById(R.id.buttonAttach).getVisibility());
        click(add);
        assertEquals(5, list.getCount());
        // "Eggs 12" is split into title "Eggs " and numeric "12", shown in separate views.
        assertEquals("Eggs ", text(row(list, 4), R.id.textView1));
        assertEquals("12", text(row(list, 4), R.id.textViewNumeric));
        assertEquals(12.0, stored(4).rating, 0);
        // A new record joins the group of the first row.
        assertEquals(item(0).groupId, stored(4).groupId);
        // Worked: five records, rated 2.5, 1.8 and 12, give sum 16.3 and mean 16.3 / 3 = 5.433,
        // shown as 5.43.
        assertEquals("5(1) 2/2  mean: 5.43", header());
        assertEquals("16.3", text(page(a), R.id.textViewSum));
    }

    @Test
    public void editSavesTextAndRatingAndCancelKeepsThem() {
        // A tap opens the row's inline editor, which shows title and rating joined back as "Milk
        // 2.5".
        tap(list, 1);
        View edit = row(list, 1);
        assertEquals("Milk 2.5", text(edit, R.id.editText1));
        type(edit, R.id.editText1, "Oat milk 3");
        click(edit, R.id.buttonSave);
        assertEquals("Oat milk ", text(row(list, 1), R.id.textView1));
        assertEquals(3.0, stored(1).rating, 0);
        // The new rating replaces 2.5, so the mean is (3 + 1.8) / 2 = 2.4.
        assertEquals("4(1) 2/2  mean: 2.4", header());

        tap(list, 2);
        type(row(list, 2), R.id.editText1, "Rye");
        // Cancel drops the typed "Rye" both from the row and the store, and hides itself.
        click(page(a), R.id.buttonCancel);
        assertEquals("Bread ", text(row(list, 2), R.id.textView1));
        assertEquals("Bread ", stored(2).title);
        assertEquals(View.GONE, page(a).findViewById(R.id.buttonCancel).getVisibility());
    }

    @Test
    public void deleteRemovesTheRecordAndRecounts() {
        ReminderItem bread = item(2);
        tap(list, 2);
        click(row(list, 2), R.id.buttonDel);
        assertEquals(3, list.getCount());
        // The later record moves up into position 2.
        assertEquals("Pay the electricity bill", item(2).title);
        assertNull(a.app.reminderDao.findById(bread.id));
        // Removing "Bread" drops its 1.8 rating and its task, leaving mean 2.5 and the pair 1/1.
        assertEquals("3(1) 1/1  mean: 2.5", header());
    }

    @Test
    public void moveSwapsInsideTheGroupOnly() {
        tap(list, 3);
        // The last row of the group gets no down button.
        assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.buttonDn).getVisibility());
        click(page(a), R.id.buttonCancel);

        tap(list, 1);
        View up = row(list, 1).findViewById(R.id.buttonUp);
        assertEquals(View.VISIBLE, up.getVisibility());
        click(up);
        assertEquals("Milk ", item(0).title);
        assertEquals("Shopping list", item(1).title);
        // Moving up swaps the stored order values, so the first row has the lower order.
        assertTrue(stored(0).order < stored(1).order);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.buttonUp).getVisibility());
        click(row(list, 0), R.id.buttonDn);
        assertEquals("Milk ", stored(1).title);
    }

    @Test
    public void strikeGreysTheRecordAndRecountsTheSum() {
        // Strike sets taskStatus to 1 and takes the record's 2.5 out of the sum: 4.3 - 2.5 = 1.8.
        click(row(list, 1), R.id.buttonStrikeOut);
        TextView title = (TextView) row(list, 1).findViewById(R.id.textView1);
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(SiltApplication.GRAY_COLOR, title.getCurrentTextColor());
        assertEquals(1, stored(1).taskStatus);
        assertEquals("1.8", text(page(a), R.id.textViewSum));

        // A second press clears the strike and restores the sum to 4.3.
        click(row(list, 1), R.id.buttonStrikeOut);
        assertEquals(0, stored(1).taskStatus);
        assertEquals("4.3", text(page(a), R.id.textViewSum));
    }

    @Test
    public void checkingATaskCountsItDone() {
        CheckBox box = (CheckBox) row(list, 2).findViewById(R.id.checkBox1);
        assertEquals(View.VISIBLE, box.getVisibility());
        click(box);
        assertEquals(1, stored(2).taskStatus);
        // After the check the first count of the pair drops from 2 to 1 while the group's
        // checkedNo becomes 1.
        assertEquals("4(1) 1/2  mean: 2.5", header());
        assertEquals(1, a.app.groupRepository.findByRecId(item(2).groupId).checkedNo);
    }

    @Test
    public void switchCyclesTheStateWithStyleAndCounts() {
        // Expected values per press: the state runs 1, 2, 3, 0 through i % 4.
        int[] important = {2, 1, 2, 1};
        String[] tasks = {"2/2", "3/3", "3/3", "2/2"};
        for (int i = 1; i <= 4; i++) {
            click(row(list, 0), R.id.buttonSwitch);
            View row = row(list, 0);
            int state = i % 4;
            assertEquals(state, stored(0).state);
            // Odd states get the yellow background and count as important (important count 1
            // becomes 2); states above 1 show the check box and add a task (2/2 becomes 3/3). The
            // mean stays 2.15 because the first row has no rating.
            assertEquals(state % 2 == 1 ? Color.rgb(255, 255, 200) : list.getCacheColorHint(),
                    ((ColorDrawable) row.getBackground()).getColor());
            assertEquals(state > 1 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.checkBox1).getVisibility());
            assertEquals("4(" + important[i - 1] + ") " + tasks[i - 1] + "  mean: 2.15", header());
        }
    }

    @Test
    public void undockStartsAGroupAndDockMovesOneToTheEnd() {
        // After the two Undock presses the old group gets a footer row at position 4 and the
        // header shows the new, empty group.
        click(page(a), R.id.buttonUndock);
        click(page(a), R.id.buttonUndock);
        assertEquals(5, list.getCount());
        View footer = row(list, 4);
        assertEquals("4(1)", text(footer, R.id.textViewRecords2));
        assertEquals("2/2  mean: 2.15  sum: 4.3", text(footer, R.id.textViewTasks2));
        assertEquals("0(0)", text(page(a), R.id.textViewRecords));

        type(page(a), R.id.editTextAdd, "Cheese 4");
        click(page(a), R.id.buttonAdd);
        // "Cheese 4" goes into the new group, so the header counts one record.
        assertEquals("1(0)", text(page(a), R.id.textViewRecords));
        // Docking through the old group's footer puts "Cheese" at the top with the group row of
        // type 10 after it, and the header again shows the old group's counts.
        click(row(list, 4), R.id.buttonDock);
        assertEquals("Cheese ", item(0).title);
        assertEquals(10, item(1).type);
        assertEquals("4(1)", text(page(a), R.id.textViewRecords));
        assertEquals(11, a.app.reminderDao.findById(item(2).groupId).type);
        // A second dock moves "Cheese" to the end of the list.
        click(row(list, 1), R.id.buttonDock);
        assertEquals("Cheese ", item(5).title);

        // Page 1: deleting its group's only rated record leaves the footer without mean and sum.
        go(a, 2);
        tap(list(a), 5);
        click(row(list(a), 5), R.id.buttonDel);
        // The group keeps no rated record, so the footer shows only its task pair.
        assertEquals("2/2", text(row(list(a), 5), R.id.textViewTasks2));

        go(a, 5);
        click(page(a), R.id.buttonUndock);
        // Undock on the page at position 5 adds no row while its list is empty.
        assertEquals(0, list(a).getCount());
    }

    @Test
    public void shareOpensTheGroupsEditAndSharePage() {
        press(a, "Share");
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(EditReminderActivity.class.getName(), intent.getComponent().getClassName());
        // The menu share opens the editor on tab 1 at position 3 with its sharing page requested.
        assertEquals(1, intent.getIntExtra("tabId", -1));
        assertEquals(3, intent.getIntExtra("position", -1));
        assertTrue(intent.getBooleanExtra("sharingPage", false));

        click(page(a), R.id.buttonUndock);
        // The footer's share button of the undocked group opens the same position.
        click(row(list, 4), R.id.buttonShare);
        intent = shadowOf(a).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("position", -1));
        assertTrue(intent.getBooleanExtra("sharingPage", false));

        go(a, 5);
        press(a, "Share");
        // Sharing from the page at position 5 starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
