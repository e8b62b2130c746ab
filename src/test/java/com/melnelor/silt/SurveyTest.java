/*
 * Drives the Survey screen through the left drawer and checks both the dialog the app shows and
 * the fields the in-memory server received. A server is started before and stopped after every
 * test, so server.surveys holds only the current test's uploads, in the order they were sent. The
 * test also checks that OK on the thank-you dialog returns to home, and that a second send with
 * empty fields is kept under the same client id.
 */
package com.melnelor.silt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;

import com.melnelor.silt.net.SiltServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    SiltServer server;

    @Before
    public void startServer() throws Exception {
        server = Hosts.serve();
    }

    @After
    public void stopServer() {
        Hosts.unserve(server);
    }

    /** Opens the left drawer, taps Survey, fills the four fields and taps Send. */
    static AlertDialog send(Silt_androidActivity activity, String... answers) {
        activity.drawerLayout.openDrawer(Gravity.LEFT);
        // Item 2 in the drawer is expected to be Survey; the title check below fails if the order
        // changes.
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(2);
        Hosts.settle();
        assertEquals("Survey", activity.getActionBar().getTitle());
        int[] fields = {R.id.etPurpose, R.id.etOccupation, R.id.etLikes, R.id.etImprovements};
        // The answers must hold at least four values, one per field in the order of fields; fewer
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++)
            ((EditText) activity.findViewById(fields[i])).setText(answers[i]);
        activity.findViewById(R.id.buttonSend).performClick();
        Hosts.settle();
        // Robolectric keeps the most recently shown AlertDialog, and send returns it so the caller
        // can check the thank-you text and press its button.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void surveyIsSentThenThanksAndHome() {
        Silt_androidActivity activity = Hosts.startMain();
        AlertDialog thanks = send(activity, "Shopping", "Cook", "Groups", "Colours");
        assertEquals("Thank you for answering the survey.", shadowOf(thanks).getMessage().toString());
        // Index 0 is this test's first upload, because each test gets a fresh server.
        Map<String, String> survey = server.surveys.get(0);
        assertEquals("Shopping", survey.get("purpose"));
        assertEquals("Cook", survey.get("occupation"));
        assertEquals("Groups", survey.get("likes"));
        assertEquals("Colours", survey.get("improvements"));
        // The expected 4 is the number of seeded pages, not the pager's six entries, which also
        // count New page and Summary.
        assertEquals("4", survey.get("count_of_pages"));
        // These are compared with the DAO's own values rather than fixed numbers, so the test
        // holds whatever records are seeded.
        assertEquals(String.valueOf(activity.app.reminderDao.count()), survey.get("count_of_records"));
        assertEquals(String.valueOf(activity.app.reminderDao.findOldest()), survey.get("earliest_record"));

        // OK goes home.
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Hosts.settle();
        // Index 0 is home. The purpose field being gone below shows that the Survey screen was
        // replaced.
        assertEquals(0, activity.currentIndex);
        assertNull(activity.findViewById(R.id.etPurpose));

        // Empty fields are sent as they are and thanked for too.
        thanks = send(activity, "", "", "", "");
        assertEquals("Thank you!", shadowOf(thanks).getTitle().toString());
        assertEquals("", server.surveys.get(1).get("purpose"));
        // The server hands out a new id on every receiveClientId call, so equal ids mean the
        // second send reused the client id from the first.
        assertEquals(server.surveys.get(0).get("client_id"), server.surveys.get(1).get("client_id"));
    }
}
