/*
 * Runs as the gallery callback set by AttachClickListener. The result is cast to an Intent, and a
 * type 50 record titled "photo" is stored in the adapter's current group. The image is imported
 * under the new record's id, and the list is refreshed as after a typed entry.
 */
package com.melnelor.silt;

import android.content.Intent;
import android.widget.ListView;

final class IntentResultCallback implements ResultCallback {
    final AttachClickListener owner;

    IntentResultCallback(AttachClickListener attachClickListener) {
        this.owner = attachClickListener;
    }

    @Override
    public void onResult(Object result) {
        Intent data = (Intent) result;
        ReminderItem record = new ReminderItem();
        record.tabId = owner.id;
        record.title = "photo";
        record.type = 50;

        owner.fragment.app.syncHelper.insertRecord(record, owner.lva.currentGroup);
        // record.id is read after insertRecord has run, so keep this order. The Intent itself is
        // passed on to importPhoto.
        owner.fragment.app.photoManager.importPhoto(owner.id, record.id, owner.fragment.activity, data);
        // The in-memory copy goes to the Page's last group, whichever group insertRecord was given
        // above.
        owner.fragment.addToLastGroup(owner.dp, record);

        owner.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        owner.lva.reloadRecords();

        if (owner.fragment.app.preferences.getStringPreference("move_edited_to_front").equals("true")) {
            owner.listView.post(new ScrollToTopTask(owner.fragment, owner.dp));
        }
    }
}
