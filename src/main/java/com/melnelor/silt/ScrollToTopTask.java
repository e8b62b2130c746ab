/*
 * Runnable posted to a list view so the shared pager adapter moves the given Page to the front
 * after the current UI work.
 */
package com.melnelor.silt;

import com.melnelor.silt.db.Page;

final class ScrollToTopTask implements Runnable {
    final PageFragment fragment;
    final Page dp;

    ScrollToTopTask(PageFragment pageFragment, Page dp) {
        this.fragment = pageFragment;
        this.dp = dp;
    }

    @Override
    public void run() {
        fragment.app.pagerState.pagerAdapter.moveToFront(dp);
    }
}
