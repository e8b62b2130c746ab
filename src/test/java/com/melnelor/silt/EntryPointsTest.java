/*
 * Robolectric tests for the ways into the app other than its main screen: the content provider,
 * the summary widget, the alarm and boot receivers, and points kept across a restart. Each test
 * works on the application Robolectric creates with its sample data. It drives one entry point
 * through a broadcast or a resolver call and checks what comes out. Hosts.settle runs whatever
 * those calls queue on the main looper.
 */
package com.melnelor.silt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelor.silt.widget.SummaryWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    /**
     * Every provider URI below is this prefix plus a path such as version, pages or records/<group
     * id>.
     */
    static final String BASE = "content://com.melnelor.silt.data.siltcontentprovider/";

    @Test
    public void providerServesStoredRowsAndFiles() throws Exception {
        SiltApplication app = (SiltApplication) RuntimeEnvironment.getApplication();
        // The last item loaded for tab 1 is a RecordGroup, and the new note goes into it so the
        // group and records queries below can find it.
        List page2 = app.syncHelper.loadRecords(1);
        RecordGroup group = (RecordGroup) page2.get(page2.size() - 1);
        ReminderItem note = new ReminderItem();
        note.tabId = 1;
        // splitNumericSuffix turns "Read by another app 4" into the text "Read by another app "
        // and the number 4, as the records query later shows.
        app.syncHelper.insertRecord(app.syncHelper.splitNumericSuffix(note, "Read by another app 4"), group);
        // The stats are refreshed so the stored group row reflects the new note before the
        // provider reads it.
        app.syncHelper.refreshGroupStats(group.id, group);
        // The name follows the JPEG_p_<tab>_r_<record id>.jpg pattern, the same one PhotoTest
        // finds for stored photos. Three bytes are written so the streamed length can be checked.
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JPEG_p_1_r_" + note.id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }

        ContentResolver resolver = app.getContentResolver();
        Cursor c = resolver.query(Uri.parse(BASE + "version"), null, null, null, null);
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        // In descending sort_order Page 1 comes first, so it holds the largest sort_order of the
        // four pages.
        c = resolver.query(Uri.parse(BASE + "pages"), new String[] {"name"}, null, null, "sort_order desc");
        assertEquals(4, c.getCount());
        c.moveToFirst();
        assertEquals("Page 1", c.getString(0));
        c = resolver.query(Uri.parse(BASE + "record_group/" + group.id), new String[] {"rec_no"}, null, null, null);
        c.moveToFirst();
        assertEquals(5, c.getInt(0)); // four sample notes and this one
        c = resolver.query(Uri.parse(BASE + "groups/1"), new String[] {"_id", "record_type"}, null, null, null);
        // The group the note went into is the last row this query returns.
        c.moveToLast();
        assertEquals(group.id, c.getInt(0));
        assertEquals(11, c.getInt(1));
        // Ordered by _id descending, so the newest row, the note added above, comes first.
        c = resolver.query(Uri.parse(BASE + "records/" + group.id), new String[] {"text_value", "numeric_field"}, null, null, "_id desc");
        assertEquals(5, c.getCount());
        c.moveToFirst();
        assertEquals("Read by another app ", c.getString(0));
        assertEquals(4, c.getInt(1));
        try (InputStream in = resolver.openInputStream(Uri.parse(BASE + "attachment/" + photo.getName()))) {
            assertEquals(3, in.readAllBytes().length);
        }

        // A name with a slash, an unknown URI and an unknown column are refused.
        assertNull(resolver.openInputStream(Uri.parse(BASE + "attachment/" + Uri.encode("../Pictures/" + photo.getName()))));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.parse(BASE + "settings"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.parse(BASE + "records/1"),
                new String[] {"text_value", "password"}, null, null, null));
    }

    @Test
    public void widgetUpdateBindsListToSummaryService() {
        // Bread is set to state 1 and stored before the widget update, so the widget reads it from
        // the database. The expected string lists the widget's rows in order, each title followed
        // by '|'.
        SiltApplication context = (SiltApplication) RuntimeEnvironment.getApplication();
        for (Object o : context.reminderDao.findByTab(1)) {
            ReminderItem bread = (ReminderItem) o;
            if ("Bread ".equals(bread.title)) {
                bread.state = 1;
                context.reminderDao.update(bread);
            }
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Widget id 5 is bound to SummaryWidget so that the update broadcast for id 5 reaches it
        // and getViewFor can return its view.
        shadowOf(manager).bindAppWidgetId(5, new ComponentName(context, SummaryWidget.class));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(context, SummaryWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {5}));
        Hosts.settle();

        ListView list = (ListView) shadowOf(manager).getViewFor(5).findViewById(R.id.lvLog);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('|');
        }
        assertEquals("Important tasks are highlighted|Tasks have a check box|Milk |Tap a note to edit it|Bread |Pay the electricity bill|",
                rows.toString());
    }

    @Test
    public void alarmPostsNotificationAndBootStartsApp() {
        // The alarm must post notification id 0, and the last intent of its content intent must
        // open Silt_androidActivity. A boot broadcast must start that same activity.
        Application context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        Hosts.settle();
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        assertEquals(Silt_androidActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Hosts.settle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(Silt_androidActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pointsAreSavedAndReadAtNextStart() {
        // Background tasks run on the calling thread, so any save they do has finished before the
        // preference is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SiltApplication app = (SiltApplication) RuntimeEnvironment.getApplication();
        app.achievementPoints.addPoint();
        app.achievementPoints.addPoint();
        assertEquals(2L, (long) app.preferences.getLongPreference("achievement_points_key"));

        // A second SiltApplication attached to the same base context plays a restart: after its
        // onCreate, its private points field must hold the stored count, which is read here by
        // reflection.
        SiltApplication next = new SiltApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
        assertEquals(2L, (long) ReflectionHelpers.getField(next.achievementPoints, "points"));
    }
}
