/*
 * Click listener for one row of a LogListAdapter list. It looks up the clicked item and the item
 * above it in the adapter's page. When the item above has a groupId equal to the clicked item's
 * id, it opens EditReminderActivity on its sharing page with request code 100.
 */
package com.melnelor.silt;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.melnelor.silt.db.Page;

final class SharePageListener implements View.OnClickListener {
    final com.melnelor.silt.LogListAdapter adapter;
    final int position;

    SharePageListener(LogListAdapter la, int pos) {
      adapter = la;
      position = pos;
    }

    @Override
    public final void onClick(View view)
    {
      com.melnelor.silt.ReminderItem lr = (com.melnelor.silt.ReminderItem) ((Page) adapter.app.tabs.byId.get(adapter.tabId)).items.get(position);

      if (position > 0) {
        com.melnelor.silt.ReminderItem prev = (com.melnelor.silt.ReminderItem) ((Page) adapter.app.tabs.byId.get(adapter.tabId)).items.get(position - 1);
        Log.i("ids: ", "id: " +lr.id + ", lr.group" + lr.groupId + ", prev.group: " + prev.groupId);

        // only when the previous item belongs to this one's group
        if (prev.groupId == lr.id) {
          Intent intent = new Intent(adapter.activity, EditReminderActivity.class);
          // The page is taken at index currentPage minus 2 of byNegativeId, so pager position 3
          // maps to index 1.
          Page page = adapter.app.tabs.byNegativeId.valueAt(adapter.app.pagerState.pageListener.currentPage - 2);
          intent.putExtra("tabId", page.pageId);
          intent.putExtra("sharingPage", true);

          if (page.items.size() > 1) {
            intent.putExtra("position", position - 1);
            adapter.activity.startActivityForResult(intent, 100);
          }
        }
      }
    }
}
