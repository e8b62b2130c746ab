/*
 * Loads a Page's groups off the main thread, then reloads the adapter's records on the main thread
 * in onPostExecute; the returned 0 is not used.
 */
package com.melnelor.silt;

import android.os.AsyncTask;

import com.melnelor.silt.db.Page;

final class LoadPageTask extends AsyncTask<Integer, Integer, Object> {
    final PageFragment fragment;
    final Page page;
    final LogListAdapter adapter;

    LoadPageTask(PageFragment pageFragment, Page page, LogListAdapter lva) {
        this.fragment = pageFragment;
        this.page = page;
        this.adapter = lva;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        fragment.app.groupManager.loadGroups(page);
        return 0;
    }

    @Override
    protected void onPostExecute(Object result) {
        adapter.reloadRecords();
    }
}
