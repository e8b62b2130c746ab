/*
 * A long press on a row opens EditReminderActivity for that tab and position with request code
 * 100, the same code MainFragment uses for Share.
 */
package com.melnelor.silt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PageFragment fragment;
    final int id;
    final LogListAdapter lva;

    ItemLongClickListener(PageFragment pageFragment, int id, LogListAdapter lva) {
        this.fragment = pageFragment;
        this.id = id;
        this.lva = lva;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.activity, EditReminderActivity.class);
        intent.putExtra("tabId", this.id);
        intent.putExtra("position", position);

        // The adapter is handed over through the application cache under the key "lva", since an
        // Intent extra can't carry it.
        fragment.app.cache.put("lva", lva);
        fragment.activity.startActivityForResult(intent, 100);
        return true;
    }
}
