/*
 * Starts the main activity and checks the state it opens with: the action bar title, the order of
 * the six pager pages, that the pager opens on the first seeded page, and the first page's record
 * list, group footer and header totals.
 */
package com.melnelor.silt;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsSeededPagesAndFirstPageRecords() {
        Silt_androidActivity activity = Hosts.startMain();

        assertEquals("Notes", activity.getActionBar().getTitle());
        PagerAdapter pages = activity.app.pagerState.pager.getAdapter();
        // There are two fixed pages, New page and Summary, plus four seeded pages. Seeded Page i
        // therefore sits at index i + 1, e.g. Page 1 at index 2.
        assertEquals(6, pages.getCount());
        assertEquals("New page", pages.getPageTitle(0).toString());
        assertEquals("Summary", pages.getPageTitle(1).toString());
        for (int i = 1; i <= 4; i++) {
            assertEquals("Page " + i, pages.getPageTitle(i + 1).toString());
        }
        // The pager opens on index 2, which is Page 1, not on New page at index 0.
        assertEquals(2, activity.app.pagerState.pager.getCurrentItem());

        // Page 1: six sample records and their group's footer; the trailing group feeds the header.
        View page = ((PagesAdapter) pages).currentView;
        ListView list = (ListView) page.findViewById(R.id.listView_Log);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Welcome to Silt", ((ReminderItem) list.getAdapter().getItem(0)).title);
        // Passing a null convertView makes the adapter build the row afresh. This reads the footer
        // whether or not row 6 is on screen.
        View footer = list.getAdapter().getView(6, null, list);
        assertEquals("6(2)", ((TextView) footer.findViewById(R.id.textViewRecords2)).getText().toString());
        assertEquals("2/2  mean: 5  sum: 5", ((TextView) footer.findViewById(R.id.textViewTasks2)).getText().toString());
        // The header's counts are found on the page view itself, outside the list's rows.
        assertEquals("0(0)", ((TextView) page.findViewById(R.id.textViewRecords)).getText().toString());
    }
}
