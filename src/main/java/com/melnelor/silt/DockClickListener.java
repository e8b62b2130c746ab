/*
 * Click handler that moves one record group to the end of its page and reloads the list. It finds
 * the Page for the adapter's tabId in tabs.byId and hands it with the group to
 * groupManager.moveToEnd. It sets the list's transcript mode before reloadRecords rebuilds the
 * rows.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.ListView;

import com.melnelor.silt.db.Page;

final class DockClickListener implements View.OnClickListener {
    final LogListAdapter adapter;
    final RecordGroup entry;

    DockClickListener(LogListAdapter adapter, RecordGroup group) {
      this.adapter = adapter;
      entry = group;
    }

    @Override
    public final void onClick(View view)
    {
      Page page = adapter.app.tabs.byId.get(adapter.tabId);

      // After moving the group to the end, ALWAYS_SCROLL makes the reloaded list scroll to the
      // bottom, where it now sits.
      adapter.app.groupManager.moveToEnd(page, entry);
      adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

      adapter.reloadRecords();
    }
}
