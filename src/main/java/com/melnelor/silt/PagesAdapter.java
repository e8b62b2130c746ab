package com.melnelor.silt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnelor.silt.db.Page;

// Adapter for the pages shown in the view pager
public final class PagesAdapter extends FragmentPagerAdapter 
{
	Silt_androidActivity activity;
	SiltApplication app;
	View currentView;

	/**
	 * Private so instances come from create(), which also sets activity and app.
	 */
	private PagesAdapter(FragmentManager fragmentManager) 
	{
		super(fragmentManager);
	}
	
	// returns the adapter with parameters set
	public static PagesAdapter create(Silt_androidActivity activity, SiltApplication app)
	{
		PagesAdapter pagesAdapter = new PagesAdapter(activity.getSupportFragmentManager());
		pagesAdapter.activity = activity;
		pagesAdapter.app = app;
		return pagesAdapter;
	}

	final void moveToFront(Page page)
	{
		// Only when pageManager.moveToFront returns false is the pager refreshed and moved to
		// position 2, the first page.
		if (!app.pageManager.moveToFront(page)) 
		{
			app.pagerState.pagerAdapter.notifyDataSetChanged();
			app.pagerState.pager.setCurrentItem(2, false);
		}
	}

	@Override
	public int getCount() 
	{
		// "new page" and "summary of tasks" are implied as tabs
		return this.app.tabs.byId.size() + 2;
	}

	@Override
	public Fragment getItem(int position) 
	{
		return PageFragment.newInstance(position);
	}

	@Override
	public int getItemPosition(Object object) 
	{
		// Every fragment is recreated on notifyDataSetChanged, so pages stay
		// in step after moves and deletes.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) 
	{
		if (position == 0) 
		{
			return this.app.getApplicationContext().getText(R.string.ui_caption_newpage);
		}
		else if (position == 1) 
		{
			return this.app.getApplicationContext().getText(R.string.ui_caption_summary);			
		}
		else if (position > 1) 
		{
			final Page page = (Page) this.app.tabs.byNegativeId.valueAt(position - 2);
			return page.pageName;
		} 

		return "";
	}

	// reloads the records of the shown page if it was marked for reload
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) 
	{
		this.currentView = ((PageFragment) object).getView();

		// Skip the fixed entries and fragments whose view does not exist yet.
		if (position <= 1 || this.currentView == null) 
			return;

		final Page page = (Page) this.app.tabs.byNegativeId.valueAt(position - 2);
		final int pageId = page.pageId;

		if (!this.app.pagerState.pendingViews.contains(pageId)) 
			return;

		ListView list = (ListView) this.currentView.findViewById(R.id.listView_Log);

		LogListAdapter adapter = (LogListAdapter) list.getAdapter();
		// The page is loaded through syncHelper before the list adapter rereads its records.
		this.app.syncHelper.getCachedRecords(pageId);

		adapter.reloadRecords();
		// Integer.valueOf calls remove(Object) rather than remove(int index), so the id is
		// removed, not an element at that index.
		this.app.pagerState.pendingViews.remove(Integer.valueOf(pageId));
	}
}
