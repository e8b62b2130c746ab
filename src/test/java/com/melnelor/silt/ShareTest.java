/*
 * Checks the group share flow against a local test server that runs around every test. The
 * editor's last page uploads the group's records and photo files, shows the returned link, keeps
 * it as the group's name and hands it to a send chooser. Other tests call detectTemplate and
 * uploadText directly, and feed the result listeners fixed answers to check each ends with the
 * page idle and the right message. The sharePage helper reuses the record editor test's long press
 * and page lookup.
 */
package com.melnelor.silt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelor.silt.data.ShareUploader;
import com.melnelor.silt.net.SiltServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    SiltServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server; the one that stops it early still goes through unserve
        // afterwards.
        server = Hosts.serve();
    }

    @After
    public void stopServer() {
        Hosts.unserve(server);
    }

    /** Long-presses the first record and goes to the editor's last page, the edit and share page. */
    static View sharePage(Silt_androidActivity activity) {
        EditReminderActivity edit = RecordEditorTest.longPress(activity, 0);
        // The last pager index is the edit and share page; settling lets the pager build it before
        // it is searched.
        edit.pager.setCurrentItem(edit.pagerAdapter.getCount() - 1);
        Hosts.settle();
        // The page is found by its upload button with any text.
        return RecordEditorTest.page(edit, R.id.buttonUpload, null);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void uploadShowsAndKeepsLinkPostsPhotoAndSharesLink() throws Exception {
        Silt_androidActivity activity = Hosts.startMain();
        SiltApplication app = activity.app;
        // The group's second record becomes a photo record with a real picture.
        ReminderItem photo = app.reminderDao.findById(3);
        // Type 50 makes the record a photo record; the in-memory list item at index 1 is changed
        // too so the shown group matches the store.
        photo.type = 50;
        app.reminderDao.update(photo);
        ((ReminderItem) app.tabs.byId.get(photo.tabId).items.get(1)).type = 50;
        // A real 60 by 40 JPEG is written at the record's photo path.
        PhotoTest.writeJpeg(app.photoManager.getPhotoFile(photo), 60, 40);

        View page = sharePage(activity);
        ImageView picture = (ImageView) RecordEditorTest.page((EditReminderActivity) page.getContext(), R.id.editTextMain, "Type a note").findViewById(R.id.photoView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // A photo in the group preselects the article template.
        assertEquals(2, ((Spinner) page.findViewById(R.id.templateSpinner)).getSelectedItemPosition());
        ((EditText) page.findViewById(R.id.editTextName)).setText("Trip");
        // The upload runs and is settled before the server's shares are read.
        page.findViewById(R.id.buttonUpload).performClick();
        Hosts.settle();

        // The server holds only this share, so the first entry is it.
        SiltServer.Share share = server.shares.values().iterator().next();
        String link = "https://www.pastebox.example/share/show?id=" + server.shares.keySet().iterator().next();
        assertEquals(link, text(page, R.id.textView));
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.linkControlLayout).getVisibility());
        assertEquals("Trip", share.fields.get("sectionName"));
        assertEquals("article", share.fields.get("template"));
        // All six records are posted; the last carries its rating as "5.0".
        assertEquals(6, share.records.size());
        assertEquals("5.0", share.records.get(5).get("numeric"));
        // The photo is posted under the record's id, 3, and begins with the two bytes every JPEG
        // begins with.
        byte[] posted = share.files.get("3");
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(posted, 2));

        // The link is kept in the group, which stays on its page with its records.
        RecordGroup group = app.syncHelper.getRecordGroup(1);
        assertEquals(link, group.groupName);
        assertEquals("Trip", group.title);
        assertEquals(photo.tabId, group.tabId);
        assertEquals(10, group.type);
        assertEquals(6, app.reminderDao.findByTabAndGroup(photo.tabId, 1).size());

        // Opened again, the page shows the link and its share button hands it on.
        page = sharePage(activity);
        assertEquals(link, text(page, R.id.textView));
        page.findViewById(R.id.buttonShare).performClick();
        // The share button starts a chooser that wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent chooser = shadowOf((EditReminderActivity) page.getContext()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void uploadWhileServerIsDownTellsErrorAndGoesIdle() {
        Silt_androidActivity activity = Hosts.startMain();
        View page = sharePage(activity);
        // The server stops after the page is built, so only the upload fails.
        server.stop();
        page.findViewById(R.id.buttonUpload).performClick();
        Hosts.settle();
        assertEquals("Error uploading attachments.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.linkControlLayout).getVisibility());
        assertEquals("", text(page, R.id.textView));
        // String.valueOf makes a null groupName read "null", so the check holds whether or not a
        // name is set.
        assertFalse(String.valueOf(activity.app.syncHelper.getRecordGroup(1).groupName).startsWith("http"));
    }

    static ReminderItem item(int type, int state, Double rating) {
        ReminderItem item = new ReminderItem();
        item.type = type;
        item.state = state;
        item.rating = rating;
        return item;
    }

    @Test
    public void detectTemplatePrefersPhotoThenTableThenList() {
        RecordGroup group = new RecordGroup();
        // Worked: empty group and an important-only record give 1; a task (state 2) or a rated
        // record gives 0; a photo record (type 50) gives 2 whatever else is there.
        assertEquals(1, ShareUploader.detectTemplate(group));
        group.items.add(item(0, 1, null));
        assertEquals(1, ShareUploader.detectTemplate(group));
        group.items.add(item(0, 2, null));
        assertEquals(0, ShareUploader.detectTemplate(group));
        group.items.set(1, item(0, 0, 3.0));
        assertEquals(0, ShareUploader.detectTemplate(group));
        group.items.add(item(50, 0, null));
        assertEquals(2, ShareUploader.detectTemplate(group));
    }

    @Test
    public void uploadTextAnswersShareIdQuotaOrError() {
        SiltApplication app = (SiltApplication) RuntimeEnvironment.getApplication();
        RecordGroup group = app.groupManager.loadGroup(1);
        group.title = "Notes";
        // Success answers with the share id; the expiration and the false flag are posted as
        // fields.
        String shareId = app.shareUploader.uploadText(group, group.items, "7", "table", false);
        SiltServer.Share share = server.shares.get(shareId);
        assertEquals("7", share.fields.get("expiration"));
        assertEquals("false", share.fields.get("sns"));
        assertEquals("Welcome to Silt", share.records.get(0).get("textValue"));

        // With one share already stored, a quota of 1 makes the next upload answer "quota".
        server.quota = 1;
        assertEquals("quota", app.shareUploader.uploadText(group, group.items, "7", "table", false));
        // A client id the server never gave out.
        app.preferences.putLongPreference("pref_client_id", 999L);
        // An unknown client id answers "error", and neither failed upload adds a share.
        assertEquals("error", app.shareUploader.uploadText(group, group.items, "7", "table", false));
        assertEquals(1, server.shares.size());
    }

    @Test
    public void resultListenersTellVersionErrorAndQuota() {
        Silt_androidActivity activity = Hosts.startMain();
        View page = sharePage(activity);
        // The page's own click listener is used so the result listeners act on this page's views.
        ShareClickListener click = (ShareClickListener) shadowOf((View) page.findViewById(R.id.buttonUpload)).getOnClickListener();
        ShareResultListener shared = new ShareResultListener(click);
        View progress = page.findViewById(R.id.progressBar);
        View controls = page.findViewById(R.id.linkControlLayout);

        // "version" shows the update message in the text view instead of a toast.
        shared.onResult("version");
        assertEquals("Please update the application to share.", text(page, R.id.textView));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Progress is shown again before each answer so its hiding is observed anew.
        progress.setVisibility(View.VISIBLE);
        shared.onResult("quota");
        assertEquals("Upload quota exceeded.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, controls.getVisibility());
        // A quota answer stores no link in the group.
        assertFalse(String.valueOf(click.item.groupName).startsWith("http"));
        progress.setVisibility(View.VISIBLE);
        shared.onResult("error");
        assertEquals("Error uploading attachments.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());

        // A file upload's "ok" is silent, anything else but "quota" is an error; both end idle.
        UploadResultListener uploaded = new UploadResultListener(shared);
        int toasts = ShadowToast.shownToastCount();
        progress.setVisibility(View.VISIBLE);
        // The file upload answer keeps its trailing newline and still counts as ok.
        uploaded.onResult("ok\n");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.GONE, progress.getVisibility());
        uploaded.onResult("error: unknown share");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Error uploading attachments."));
    }
}
