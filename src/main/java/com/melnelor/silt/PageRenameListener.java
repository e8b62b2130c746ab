/*
 * Saves a new name typed into the drawer's edit box for the page this listener was built with. It
 * then redraws the pager indicator and closes the drawers.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.EditText;

import com.melnelor.silt.db.Page;

final class PageRenameListener implements View.OnClickListener
{
	final Silt_androidActivity activity;
	final EditText text;
	final Page page;

	PageRenameListener(Silt_androidActivity activity, EditText text, Page page)
	{
		this.activity = activity;
		this.text = text;
		this.page = page;
	}

	@Override
	public final void onClick(View view)
	{
		final String newName = this.text.getText().toString();
		// An empty name is ignored: nothing is saved and the drawers stay open.
		if (newName != null && newName.length() > 0) 
		{
			this.page.pageName = newName;
			
			activity.app.pageManager.updatePage(page);	
			// Invalidating the indicator makes it redraw the page titles with the new name.
			activity.app.pagerState.indicator.invalidate();
			activity.drawerLayout.closeDrawers();
		}
	}
}
