/*
 * UI tests that start a fresh main activity before each test and drive it through the Ui helpers,
 * then check both the screen and the rows stored by listDao and reminderDao. Pager position 0 adds
 * a page, position 1 is the summary, and positions from 2 on show the stored pages, so position 3
 * is the second page. The sample data starts with Page 1 to Page 4.
 */
package com.melnelor.silt;

import static com.melnelor.silt.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelor.silt.db.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pager's first two pages, both drawers and Back: jobs 2, 3 and 15 to 20. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    static final String DRAWER = "Drawer";
    static final String HOME = "Open or close the drawer";
    Silt_androidActivity a;

    @Before
    public void start() {
        a = Hosts.startMain();
    }

    /**
     * The name of the page at this index in stored order, used to check that a rename or a move
     * was written and not only drawn.
     */
    String storedName(int index) {
        return ((Page) a.app.listDao.getAll().get(index)).pageName;
    }

    String section() {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
    }

    @Test
    public void newPageComesFirstWithTheTypedRecord() {
        // A blank entry adds no page. "Buy milk 3" adds Page 5 at the front with the pager on it
        // at position 2, a record titled "Buy milk " with rating 3, and the fourth palette colour.
        go(a, 0);
        View add = page(a);
        type(add, R.id.editTextAdd, " ");
        click(add, R.id.buttonAdd);
        assertEquals(4, a.app.listDao.count());

        type(add, R.id.editTextAdd, "Buy milk 3");
        click(add, R.id.buttonAdd);
        assertEquals("Page 5,Page 1,Page 2,Page 3,Page 4", titles(a));
        assertEquals(2, current(a));
        assertEquals("Buy milk ", text(row(list(a), 0), R.id.textView1));
        Page stored = (Page) a.app.listDao.getAll().get(0);
        assertEquals("Page 5", stored.pageName);
        assertEquals(SiltApplication.PALETTE_COLORS[3], stored.color);
        assertEquals(3.0, ((ReminderItem) a.app.reminderDao.findByTab(stored.pageId).get(0)).rating, 0);
    }

    @Test
    public void summaryOpensTheRecordsPageAndItsBoxReloadsThePage() {
        // The summary holds 6 rows. Row 2 is the Milk record, and tapping it opens its page at
        // position 3.
        go(a, 1);
        ListView summary = list(a);
        assertEquals(6, summary.getCount());
        ReminderItem milk = (ReminderItem) summary.getItemAtPosition(2);
        // A due time shown in the row leaves the stored due date as it is.
        milk.dueDate = 86400000L;
        milk.dueTime = 3600000L;
        a.app.reminderDao.update(milk);
        assertEquals("Milk ", milk.title);
        tap(summary, 2);
        assertEquals(3, current(a));

        go(a, 1);
        summary = list(a);
        // Ticking the box sets taskStatus to 1 and keeps the due date. It also drops the row from
        // the summary (6 to 5) and marks the page pending until that page is shown again.
        click(row(summary, 2), R.id.checkBox1);
        assertEquals(1, a.app.reminderDao.findById(milk.id).taskStatus);
        assertEquals(86400000L, (long) a.app.reminderDao.findById(milk.id).dueDate);
        assertEquals(5, summary.getCount());
        assertTrue(a.app.pagerState.pendingViews.contains(milk.tabId));
        go(a, 3);
        assertTrue(a.app.pagerState.pendingViews.isEmpty());
        assertTrue(((CheckBox) row(list(a), 1).findViewById(R.id.checkBox1)).isChecked());
    }

    @Test
    public void pageListGoesToTheTappedPage() {
        // The page list has 6 rows, one per pager position, with row 2 in bold; tapping row 4
        // shows Page 3 and closes the drawer.
        press(a, DRAWER);
        ListView toc = (ListView) a.rightDrawer.findViewById(R.id.tocListView);
        assertEquals(6, toc.getCount());
        assertEquals(Typeface.BOLD, ((TextView) row(toc, 2)).getTypeface().getStyle());
        assertEquals("Page 3", ((TextView) row(toc, 4)).getText().toString());
        tap(toc, 4);
        animate(a);
        assertEquals(4, current(a));
        assertFalse(a.drawerLayout.isDrawerOpen(a.rightDrawer));
    }

    @Test
    public void renameSetsTheNameButNotAnEmptyOne() {
        // An empty name is refused: the drawer stays open and the stored name stays Page 2. A real
        // name is stored at index 1 and closes the drawer.
        go(a, 3);
        press(a, DRAWER);
        assertEquals("Page 2", text(a.rightDrawer, R.id.editTextName));
        type(a.rightDrawer, R.id.editTextName, "");
        click(a.rightDrawer, R.id.buttonSave);
        animate(a);
        assertTrue(a.drawerLayout.isDrawerOpen(a.rightDrawer));
        assertEquals("Page 2", storedName(1));

        type(a.rightDrawer, R.id.editTextName, "Groceries");
        click(a.rightDrawer, R.id.buttonSave);
        animate(a);
        assertEquals("Page 1,Groceries,Page 3,Page 4", titles(a));
        assertEquals("Groceries", storedName(1));
        assertFalse(a.drawerLayout.isDrawerOpen(a.rightDrawer));
    }

    @Test
    public void movesStoreTheOrderAndThePagerFollows() {
        // Trace from Page 1, Page 2, Page 3, Page 4 with Page 2 shown. Next swaps it with Page 3
        // and follows it to position 4. First puts it in front at position 2. Prev at the front
        // changes nothing. Last puts it at the end, at position 5, where the stored order also has
        // it.
        go(a, 3);
        press(a, DRAWER);
        click(a.rightDrawer, R.id.buttonNext);
        assertEquals("Page 1,Page 3,Page 2,Page 4", titles(a));
        assertEquals(4, current(a));
        click(a.rightDrawer, R.id.buttonFirst);
        assertEquals("Page 2,Page 1,Page 3,Page 4", titles(a));
        assertEquals(2, current(a));
        click(a.rightDrawer, R.id.buttonPrev);
        assertEquals("Page 2,Page 1,Page 3,Page 4", titles(a));
        click(a.rightDrawer, R.id.buttonLast);
        assertEquals("Page 1,Page 3,Page 4,Page 2", titles(a));
        assertEquals(5, current(a));
        assertEquals("Page 2", storedName(3));
    }

    @Test
    public void deleteAsksAndNoKeepsThePage() {
        // The page at position 3 is tab 1. No keeps all four pages; Yes removes the page along
        // with its records and its record group.
        go(a, 3);
        press(a, DRAWER);
        int group = ((ReminderItem) a.app.reminderDao.findByTab(1).get(0)).groupId;
        click(a.rightDrawer, R.id.buttonDel);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(4, a.app.listDao.count());

        click(a.rightDrawer, R.id.buttonDel);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Page 1,Page 3,Page 4", titles(a));
        assertEquals(3, a.app.listDao.count());
        assertTrue(a.app.reminderDao.findByTab(1).isEmpty());
        assertNull(a.app.groupRepository.findByRecId(group));
    }

    @Test
    public void leftDrawerShowsSectionsAndTheStoreLink() {
        // Left drawer rows: 0 returns to Notes, 1 opens the preferences, 2 opens the survey, and 3
        // sends an ACTION_VIEW store link instead of changing the section.
        ListView menu = (ListView) a.leftDrawer;
        press(a, HOME);
        assertEquals("Pages", a.getActionBar().getTitle());
        tap(menu, 2);
        animate(a);
        assertEquals("Survey", a.getActionBar().getTitle());
        assertEquals("SurveyFragment", section());

        press(a, HOME);
        tap(menu, 3);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.notes", store.getDataString());
        tap(menu, 0);
        animate(a);
        assertEquals("Notes", a.getActionBar().getTitle());
        assertEquals("MainFragment", section());
    }

    @Test
    public void preferencesAreSavedAndAddAndSummaryObeyThem() {
        // Both boxes are stored as the string "true". With them on, adding a record on Page 3
        // moves that page to the front at position 2, and the summary then lists the new record at
        // index 4.
        press(a, HOME);
        tap((ListView) a.leftDrawer, 1);
        animate(a);
        View prefs = a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertFalse(((CheckBox) prefs.findViewById(R.id.cbMoveToFront)).isChecked());
        click(prefs, R.id.cbMoveToFront);
        click(prefs, R.id.cbFreshOnTop);
        click(prefs, R.id.buttonSave);
        assertEquals("Preferences saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Notes", a.getActionBar().getTitle());
        assertEquals("true", a.app.preferences.getStringPreference("move_edited_to_front"));
        assertEquals("true", a.app.preferences.getStringPreference("pref_summary_fresh_on_top"));

        go(a, 4);
        type(page(a), R.id.editTextAdd, "Sunday 8");
        click(page(a), R.id.buttonAdd);
        assertEquals("Page 3,Page 1,Page 2,Page 4", titles(a));
        assertEquals(2, current(a));
        click(row(list(a), 6), R.id.buttonSwitch);
        go(a, 1);
        assertEquals("Sunday ", ((ReminderItem) list(a).getItemAtPosition(4)).title);
    }

    @Test
    public void backClosesTheDrawerThenLeavesTheSectionThenEndsTheEdit() {
        // Back works in layers: it first closes an open drawer, then leaves Preferences for
        // MainFragment, then ends a record edit (editingPosition -1, Cancel hidden), and only
        // after that finishes the activity.
        press(a, HOME);
        tap((ListView) a.leftDrawer, 1);
        animate(a);
        press(a, HOME);
        a.onBackPressed();
        animate(a);
        assertFalse(a.drawerLayout.isDrawerOpen(a.leftDrawer));
        assertEquals("PreferencesFragment", section());
        a.onBackPressed();
        Hosts.settle();
        assertEquals("MainFragment", section());

        // Tapping row 1 starts an edit, which the next Back ends.
        tap(list(a), 1);
        a.onBackPressed();
        Hosts.settle();
        assertEquals(-1, ((LogListAdapter) list(a).getAdapter()).editingPosition);
        assertEquals(View.GONE, page(a).findViewById(R.id.buttonCancel).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
