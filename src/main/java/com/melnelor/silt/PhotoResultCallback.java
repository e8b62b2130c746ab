/*
 * Runs as the photo callback set by AttachClickListener and ignores its result object. It stores a
 * type 50 record titled "photo" in the adapter's current group and saves the file held in
 * photoManager.photoFile under the new record's id. It then appends the record to the Page's last
 * group, reloads the list and, if the preference is set, moves the page to the front.
 */
package com.melnelor.silt;

import android.widget.ListView;

final class PhotoResultCallback implements ResultCallback {
    final AttachClickListener owner;

    PhotoResultCallback(AttachClickListener attachClickListener) {
        this.owner = attachClickListener;
    }

    @Override
    public void onResult(Object result) {
        ReminderItem record = new ReminderItem();
        record.tabId = owner.id;
        record.title = "photo";
        record.type = 50;

        owner.fragment.app.syncHelper.insertRecord(record, owner.lva.currentGroup);
        // savePhoto reads record.id after insertRecord has run, so keep this order.
        owner.fragment.app.photoManager.savePhoto(owner.id, record.id, owner.fragment.app.photoManager.photoFile);
        owner.fragment.addToLastGroup(owner.dp, record);

        owner.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        owner.lva.reloadRecords();

        if (owner.fragment.app.preferences.getStringPreference("move_edited_to_front").equals("true")) {
            owner.listView.post(new ScrollToTopTask(owner.fragment, owner.dp));
        }
    }
}
