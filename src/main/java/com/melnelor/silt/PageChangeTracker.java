package com.melnelor.silt;

import android.support.v4.view.cb;

final class PageChangeTracker extends cb {

	/**
	 * Stays 0 until the first page index is reported. It is read when saving state and when
	 * sharing.
	 */
	int currentPage;
	
	// Remembers the page index reported by the pager
	@Override
	public final void a(int position) {
		this.currentPage = position;
	}

}
