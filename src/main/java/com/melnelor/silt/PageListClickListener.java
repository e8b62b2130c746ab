/*
 * Drawer list click handler that jumps the pager to the tapped row's position and closes the
 * drawers.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.AdapterView;

final class PageListClickListener implements AdapterView.OnItemClickListener
{
	final Silt_androidActivity activity;

	PageListClickListener(Silt_androidActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The list position is used as the pager position unchanged, so both lists must share the
		// same order.
		activity.app.pagerState.pager.setCurrentItem(position);
		activity.drawerLayout.closeDrawers();
	}
}
