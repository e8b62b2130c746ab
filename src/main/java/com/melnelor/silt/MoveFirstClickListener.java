/*
 * Moves the page shown in the pager to the front through the pager adapter, then refreshes
 * activity.listAdapter. It only works while the pager shows a stored page, at position 2 or later,
 * so the index is not negative.
 */
package com.melnelor.silt;

import android.view.View;

import com.melnelor.silt.db.Page;

final class MoveFirstClickListener implements View.OnClickListener
{
	final Silt_androidActivity activity;

	MoveFirstClickListener(Silt_androidActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Takes the page at the current pager position minus the two fixed entries and passes it
		// to moveToFront.
		activity.app.pagerState.pagerAdapter.moveToFront((Page) activity.app.tabs.byNegativeId.valueAt(activity.app.pagerState.pageListener.currentPage - 2));
		activity.listAdapter.notifyDataSetChanged();
	}
}
