/*
 * Background half of a state toggle: StateToggleListener changes the item and the group counters
 * in memory, and this task writes them. doInBackground stores the item and one group while holding
 * the syncHelper lock. onPostExecute then runs on the main thread and refreshes the summary and
 * the list.
 */
package com.melnelor.silt;

import android.os.AsyncTask;
import android.widget.ListView;

final class StateSaveTask extends AsyncTask {
    final StateToggleListener listener;

    StateSaveTask(StateToggleListener listener) {
      this.listener = listener;
    }

    private Integer runUpdate()
    {
      // process data...
      synchronized (listener.adapter.app.syncHelper) {
        // Other code that synchronizes on the same syncHelper object cannot run between these two
        // writes.
        listener.adapter.app.reminderDao.update(listener.item);
        // Persists the same group whose counters StateToggleListener changed.
        if (listener.item.linkedGroup != null) {
          listener.adapter.app.groupRepository.update(listener.item.linkedGroup);
        }
        else {
          listener.adapter.app.groupRepository.update(listener.adapter.currentGroup);
        }
      }
      return null;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
      return runUpdate();
    }

    @Override
    protected final void onPostExecute(Object arg)
    {
      listener.adapter.updateSummary();

      // refresh the group stats now and then
      if (listener.adapter.random.nextInt(4) == 0) {
        // nextInt(4) returns 0 to 3, so the stats are refreshed after about one save in four.
        listener.adapter.app.syncHelper.refreshGroupStats(listener.item.groupId, listener.item.linkedGroup);
      }

      // Undoes ALWAYS_SCROLL set by DockClickListener, so toggles don't jump the list to the
      // bottom.
      listener.adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
      listener.adapter.notifyDataSetChanged();
    }
}
