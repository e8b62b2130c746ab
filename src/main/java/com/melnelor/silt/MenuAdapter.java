/*
 * List adapter for the sliding page menu. Rows 0 and 1 are fixed entries for a new page and the
 * summary, and each later row shows a page from app.tabs.byNegativeId, shifted by two. The row
 * matching the pager's current position is shown in bold.
 */
package com.melnelor.silt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnelor.silt.db.Page;

// Sliding menu with an option to create a new page or show the summary
public final class MenuAdapter extends BaseAdapter 
{
	SiltApplication app;
	Activity activity;
	private final LayoutInflater inflater;

	public MenuAdapter(Activity activity, SiltApplication app) 
	{
		this.app = app;
		this.activity = activity;
		this.inflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() 
	{
		// + new page and summary options
		return app.tabs.byNegativeId.size() + 2;
	}

	@Override
	public Object getItem(int position) 
	{
		// Only positions 2 and up map to a page. Rows 0 and 1 have no page behind them.
		return app.tabs.byNegativeId.valueAt(position - 2);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// A new row view is inflated on every call, and the recycled view argument is not reused.
		final TextView textView = (TextView) this.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		textView.setTextColor(Color.WHITE);

		if (position == 0) 
		{
			// new page entry
			textView.setText(app.getString(R.string.str_rmenu_new));
		} 
		else if (position == 1) 
		{
			// summary entry
			textView.setText( app.getString(R.string.str_rmenu_summary));
		} 
		else 
		{
			final Page page = (Page) app.tabs.byNegativeId.valueAt(position - 2);
			textView.setText(page.pageName);
		}

		// Menu rows and pager positions share one numbering: 0 is new page, 1 is summary, 2 and up
		// are pages. So this compares like with like.
		if (position == app.pagerState.pageListener.currentPage) 
		{
			textView.setTypeface(null, Typeface.BOLD);
		}

		return textView;
	}
}
