/*
 * Moves the page shown in the pager to the back of the page order and keeps the pager on it.
 * moveToBack reports whether anything moved, and only then are the pager rebuilt and its position
 * changed.
 */
package com.melnelor.silt;

import android.view.View;

final class MoveLastClickListener implements View.OnClickListener
{
	final Silt_androidActivity activity;
	MoveLastClickListener(Silt_androidActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		PagesAdapter adapter = this.activity.app.pagerState.pagerAdapter;
		// Pager positions 0 and 1 are fixed entries, so page index = pager position - 2.
		int targetPosition = this.activity.app.pagerState.pageListener.currentPage - 2;
		if (adapter.app.pageManager.moveToBack(targetPosition)) 
		{
			// Example: four pages plus the two fixed entries give a count of 6, so the pager then
			// goes to position 5.
			adapter.app.pagerState.pagerAdapter.notifyDataSetChanged();
			// After the move the page is last, so select the final pager position, count - 1.
			adapter.app.pagerState.pager.setCurrentItem(adapter.app.pagerState.pager.getAdapter().getCount() - 1);
		}
		// The drawer list is refreshed even when the move did not happen.
		activity.listAdapter.notifyDataSetChanged();
	}
}
