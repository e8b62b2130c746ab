package com.melnelor.silt;

import android.support.v4.view.ViewPager;

final class PageChangeTracker extends ViewPager.SimpleOnPageChangeListener {

	/**
	 * Stays 0 until the first page index is reported. It is read when saving state and when
	 * sharing.
	 */
	int currentPage;
	
	// Remembers the page index reported by the pager
	@Override
	public final void onPageSelected(int position) {
		this.currentPage = position;
	}

}
