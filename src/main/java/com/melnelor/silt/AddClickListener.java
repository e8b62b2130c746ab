/*
 * Handles the add button on a tab page. It turns the typed text into a new record, stores it and
 * shows it in the list. When the move_edited_to_front preference is "true", it also moves the page
 * to the front. It shares the page's adapter, list and Page with the other listeners that
 * PageFragment builds.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melnelor.silt.db.Page;

final class AddClickListener implements View.OnClickListener {
    final PageFragment fragment;
    final EditText editTextAdd;
    final int id;
    final LogListAdapter lva;
    final ListView listView;
    final Page dp;

    AddClickListener(PageFragment pageFragment, EditText editTextAdd, int id, LogListAdapter lva, ListView listView,
            Page dp) {
        this.fragment = pageFragment;
        this.editTextAdd = editTextAdd;
        this.id = id;
        this.lva = lva;
        this.listView = listView;
        this.dp = dp;
    }

    @Override
    public void onClick(View v) {
        // The field is cleared before the check, so text made only of spaces is thrown away
        // without creating a record.
        String val = editTextAdd.getText().toString();
        editTextAdd.getText().clear();

        if (val != null && !"".equals(val.trim())) {
            ReminderItem record = new ReminderItem();
            record.tabId = id;
            record = fragment.app.syncHelper.splitNumericSuffix(record, val);

            fragment.app.syncHelper.insertRecord(record, lva.currentGroup);
            fragment.addToLastGroup(dp, record);
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            lva.reloadRecords();
            if (fragment.app.preferences.getStringPreference("move_edited_to_front").equals("true")) {
                listView.post(new ScrollToTopTask(fragment, dp));
            }
        }
    }
}
