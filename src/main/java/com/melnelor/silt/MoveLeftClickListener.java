/*
 * Moves the page shown in the pager one place earlier through the page manager. On success it
 * refreshes the pager and follows the moved page.
 */
package com.melnelor.silt;

import android.view.View;

final class MoveLeftClickListener implements View.OnClickListener
{
	final Silt_androidActivity activity;

	MoveLeftClickListener(Silt_androidActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		PagesAdapter adapter = this.activity.app.pagerState.pagerAdapter;
		// Subtracting 2 turns a pager position into a page index, since positions 0 and 1 are the
		// new-page and summary tabs.
		int targetPosition = this.activity.app.pagerState.pageListener.currentPage - 2;

		if (adapter.app.pageManager.moveUp(targetPosition)) 
		{
			adapter.app.pagerState.pagerAdapter.notifyDataSetChanged();
			// Example: currentPage 4 gives index 2. After the move the pager goes to 2 + 2 - 1 =
			// 3.
			adapter.app.pagerState.pager.setCurrentItem(targetPosition + 2 - 1);
		}
		activity.listAdapter.notifyDataSetChanged();
	}
}
