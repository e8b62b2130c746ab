package com.melnelor.silt;

import android.os.AsyncTask;
import android.widget.ListView;

final class PageUpdateTask extends AsyncTask {
    final TogglePageStateListener listener;

    PageUpdateTask (TogglePageStateListener l) {
      listener = l;
    }

    private Integer runUpdate()
    {
      // process data...
      synchronized (listener.adapter.app.syncHelper) {
        listener.adapter.app.reminderDao.update(listener.item);
        // Persists the same group whose counters TogglePageStateListener changed.
        if (listener.item.linkedNote != null) {
          listener.adapter.app.tabDao.update(listener.item.linkedNote);
        }
        else {
          listener.adapter.app.tabDao.update(listener.adapter.currentGroup);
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
        listener.adapter.app.syncHelper.refreshGroupStats(listener.item.groupId, listener.item.linkedNote);
      }

      // Undoes ALWAYS_SCROLL set by PageSaveListener, so toggles don't jump the list to the
      // bottom.
      listener.adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
      listener.adapter.notifyDataSetChanged();
    }
}
