package com.melnelor.silt;

import android.view.View;

import com.melnelor.silt.db.Page;

final class DeletePageClickListener implements View.OnClickListener
{
	final Silt_androidActivity activity;

	DeletePageClickListener(Silt_androidActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Takes the page at the current pager position minus the two fixed entries and passes it
		// to addPage.
		activity.app.pagerState.pagesAdapter.addPage((Page) activity.app.tabs.pagesByOrder.valueAt(activity.app.pagerState.pageChangeListener.currentPosition - 2));
		activity.listAdapter.notifyDataSetChanged();
	}
}
