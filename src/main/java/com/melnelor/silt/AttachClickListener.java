/*
 * Handles the attach button on a tab page by opening the attachment dialog and registering two
 * callbacks in the shared pager state. Both callbacks carry this listener's tab, adapter, list and
 * Page, so whichever result arrives is added to this tab.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.ListView;

import com.melnelor.silt.db.Page;

final class AttachClickListener implements View.OnClickListener {
    final PageFragment fragment;
    final int id;
    final LogListAdapter lva;
    final ListView listView;
    final Page dp;

    AttachClickListener(PageFragment pageFragment, int id, LogListAdapter lva, ListView listView,
            Page dp) {
        this.fragment = pageFragment;
        this.id = id;
        this.lva = lva;
        this.listView = listView;
        this.dp = dp;
    }

    @Override
    public void onClick(View v) {
        AttachmentDialog.showFor(fragment.activity);
        fragment.app.pagerState.photoCallback = new PhotoResultCallback(this);
        fragment.app.pagerState.galleryCallback = new IntentResultCallback(this);
    }
}
