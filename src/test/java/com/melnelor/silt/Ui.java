/*
 * Gives tests short ways to reach the current pager page, its record list and views by id. It also
 * acts on them as a user would: changing page, scrolling to and tapping rows, clicking, typing,
 * and pressing action bar buttons by their description. Each action that can start screen changes
 * is followed by Hosts.settle, and a press by animate, so a read made after the call sees the
 * finished result. page and list go through the adapter's currentView, so they refer to whichever
 * page the pager last made current.
 */
package com.melnelor.silt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

/** Test helper: acts on the started activity's views as a user would. */
final class Ui {
    private Ui() {
    }

    static PagesAdapter pages(Silt_androidActivity a) {
        return a.app.pagerState.pagerAdapter;
    }

    static View page(Silt_androidActivity a) {
        return pages(a).currentView;
    }

    static ListView list(Silt_androidActivity a) {
        return (ListView) page(a).findViewById(R.id.listView_Log);
    }

    static int current(Silt_androidActivity a) {
        return a.app.pagerState.pager.getCurrentItem();
    }

    /** The titles of the pager's pages after "New page" and "Summary", comma-joined. */
    static String titles(Silt_androidActivity a) {
        StringBuilder titles = new StringBuilder();
        // This starts at index 2 to skip New page and Summary. With four seeded pages it gives
        // "Page 1,Page 2,Page 3,Page 4", with a comma before every title but the first.
        for (int i = 2; i < pages(a).getCount(); i++) {
            titles.append(i > 2 ? "," : "").append(pages(a).getPageTitle(i));
        }
        return titles.toString();
    }

    static void go(Silt_androidActivity a, int position) {
        a.app.pagerState.pager.setCurrentItem(position);
        Hosts.settle();
    }

    /** Scrolls the list to the row and returns the row's view on screen. */
    static View row(ListView list, int position) {
        // setSelection scrolls the row into view. The row's child index is then its position minus
        // the first visible position, e.g. row 9 with rows from 5 shown is child 4.
        list.setSelection(position);
        Hosts.settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tap(ListView list, int position) {
        // The row's own view is passed so the click listener gets it. The position is passed again
        // as the row id.
        list.performItemClick(row(list, position), position, position);
        Hosts.settle();
    }

    static void click(View view) {
        view.performClick();
        Hosts.settle();
    }

    static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    /**
     * Unlike the other actions, typing is not followed by Hosts.settle.
     */
    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses the action bar button with this description, then lets the drawers slide. */
    static void press(Silt_androidActivity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Matching by content description finds action bar buttons that show only an icon.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // When several views share the description the last match is pressed; if none match, get
        // throws IndexOutOfBoundsException.
        found.get(found.size() - 1).performClick();
        animate(a);
    }

    /** Draws frames while the clock runs, so that the drawers' slide animations finish. */
    static void animate(Silt_androidActivity a) {
        // A 1×1 bitmap is enough, because only the draw calls matter here, not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms move the main looper's clock 800 ms in total, so a drawer slide
        // must end within that time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Drawing after each step gives the views a frame at the new clock time.
            a.getWindow().getDecorView().draw(canvas);
        }
    }
}
