package com.melnelor.silt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.melnelor.silt.data.ShareUploader;
import com.melnelor.silt.db.Page;

/**
 * Pages through the consecutive items of one tab that share a groupId (firstIndex..lastIndex, both
 * inclusive), plus one final page for editing and sharing that group.
 */
final class ReminderPagerAdapter extends PagerAdapter {
	int firstIndex;
	int lastIndex;
	int tabId;
	final EditReminderActivity activity;
	final String ttlValues[] = {"30", "7", "1"};
	final String templateValues[] = {"table", "list", "article"};
	/**
	 * Holds only the latest unsaved edit. ReminderTextWatcher sets it and PageChangeListener saves
	 * it, so editing another page replaces it.
	 */
	CharSequence pendingText = null;
	ReminderItem pendingItem = null;

	ReminderPagerAdapter(EditReminderActivity paramActivity) {
		super();
		activity = paramActivity;
	}

	/**
	 * Builds the last page. A groupName starting with "http" is treated as an existing share link;
	 * without one the share button stays hidden.
	 */
	private Object createEditPage(ViewGroup paramViewGroup) {
		View v = activity.getLayoutInflater().inflate(R.layout.edit_section, activity.pager, false);
		paramViewGroup.addView(v, 0);
		((View)v).setBackgroundColor(((Page)activity.app.tabs.byId.get(tabId)).color);
		final EditText et = (EditText)v.findViewById(R.id.editTextName);
		final ImageButton shareButton = (ImageButton)v.findViewById(R.id.buttonShare);
		final ImageButton uploadButton = (ImageButton)v.findViewById(R.id.buttonUpload);
		// Any item in the range has the same groupId, so lastIndex serves to find the group.
		ReminderItem r = (ReminderItem)((Page)activity.app.tabs.byId.get(tabId)).items.get(lastIndex);
		final RecordGroup list = activity.app.groupManager.loadGroup(r.groupId);
		final ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar);

		final Spinner ttlSpinner = (Spinner)activity.findViewById(R.id.ttlSpinner);
		ArrayAdapter<CharSequence> ttlAdapter = ArrayAdapter.createFromResource(activity.getApplicationContext(),
			R.array.share_ttl_array, R.layout.spinner_dropdown);
		ttlAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		ttlSpinner.setAdapter(ttlAdapter);
		TextView selectedView = (TextView)ttlSpinner.getSelectedView();
		if (selectedView != null)
			selectedView.setTextColor(-16777216);

		final Spinner templateSpinner = (Spinner)activity.findViewById(R.id.templateSpinner);
		ArrayAdapter<CharSequence> templateAdapter = ArrayAdapter.createFromResource(activity.getApplicationContext(),
			R.array.share_template_array, R.layout.spinner_dropdown);
		templateAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		templateSpinner.setAdapter(templateAdapter);

		Log.i("EditReminderActivity", "templateSpinner: " + ShareUploader.detectTemplate(list));
		templateSpinner.setSelection(ShareUploader.detectTemplate(list));
		CheckBox checkBoxSNS = (CheckBox)activity.findViewById(R.id.checkBoxSNS);
		checkBoxSNS.setChecked(true);
		// A title containing ") tasks:" is cleared here in memory only. It is persisted only when
		// an upload saves the title.
		if (list.title != null && list.title.contains(") tasks:"))
			list.title = "";

		et.setText(list.title);

		final TextView previewView = (TextView) v.findViewById(R.id.textView);

		if (list.groupName != null && list.groupName.startsWith("http")) {
			final String href = list.groupName;
			previewView.setText(Html.fromHtml("<a href=\"" + href + "\">" + href + "</a>"));
			previewView.setMovementMethod(LinkMovementMethod.getInstance());
			list.groupName = href;
			uploadButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			// AdMob ad
			Bundle bundle = new Bundle();
			bundle.putString("color_bg", "4f4d6b");
			AdMobExtras extras = new AdMobExtras(bundle);
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID")
				.addNetworkExtras(extras)
				.build();
			activity.adView = (AdView)activity.findViewById(R.id.adMob);
			// A failure to load the ad is printed and ignored so the edit page still appears.
			try {
				activity.adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else 
			shareButton.setVisibility(View.GONE);
			
		final View linkControls = v.findViewById(R.id.linkControlLayout);
		shareButton.setOnClickListener(new ShareLinkClickListener(this, list));
		uploadButton.setOnClickListener(new ShareClickListener(this, list, et, shareButton, progressBar, linkControls, ttlSpinner, templateSpinner, checkBoxSNS, previewView));
		return v;
	}

	/**
	 * Reads tabId and position from the intent extras. Widens the range to the neighbouring items
	 * with the same groupId and returns the opened item's offset in that range. Example: groupIds
	 * [4,7,7,7,9] with position 2 give firstIndex 1, lastIndex 3 and a result of 1. Must run
	 * before the pager asks for pages, because getCount and instantiateItem read these fields.
	 */
	public final int computeSectionOffset() {
		Bundle bundle = activity.getIntent().getExtras();
		tabId = bundle.getInt("tabId");
		int i = bundle.getInt("position");
		int j = ((ReminderItem)activity.app.tabs.byId.get(tabId).items.get(i)).groupId;
		firstIndex = i;
		lastIndex = i;
		while (firstIndex > 0 && ((ReminderItem)activity.app.tabs.byId.get(tabId).items.get(firstIndex - 1)).groupId == j)
			--firstIndex;
		int k;

		int i1 = ((Page)activity.app.tabs.byId.get(tabId)).items.size();
		for (k = lastIndex; k < i1 - 1; k++) {
			if (((ReminderItem)activity.app.tabs.byId.get(tabId).items.get(k + 1)).groupId != j)
				break;
			lastIndex++;
		}

		return i - firstIndex;
	}

	/**
	 * Splits the text into the item, stores the item, then recomputes its group's stats through
	 * linkedGroup cast to RecordGroup.
	 */
	final void saveItem(ReminderItem r, String s) {
		RecordGroup rg;
		LogService srv = activity.app.syncHelper;
		srv.splitNumericSuffix(r, s);
		activity.app.reminderDao.update(r);
		rg = (RecordGroup)r.linkedGroup;
		srv.refreshGroupStats(r.groupId, rg);
	}

	@Override
	public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
		ViewPager view = (ViewPager)paramViewGroup;
		view.removeView((View)paramObject);
	}

	@Override
	public final int getCount() {
		// One page per item in the range plus the edit page. Example: firstIndex 1 and lastIndex 3
		// give 4 pages, with the edit page at index 3.
		return 2 + lastIndex - firstIndex;
	}

	@Override
	public final int getItemPosition(Object paramObject) {
		// POSITION_NONE: every notifyDataSetChanged rebuilds all pages. This is needed because
		// swaps and deletes shift items under unchanged positions.
		return -2;
	}

	@Override
	public final CharSequence getPageTitle(int paramInt) {
		String str;
		if (paramInt == getCount() - 1) {
			str = activity.getString(R.string.str_ui_edit_and_share);
		} else {
			// The index is clamped to the last list element so it stays in range after a delete
			// shrinks the list.
			int j = paramInt + firstIndex;
			int k = ((Page)activity.app.tabs.byId.get(tabId)).items.size() - 1;
			if (j >= k)
				j = k;
			str = ((ReminderItem)((Page)activity.app.tabs.byId.get(tabId)).items.get(j)).title;
			// Titles over 20 characters are cut to 20 and followed by "..".
			if (str != null && str.length() > 20) {
				int i = Math.min(str.length(), 20);
				str = str.subSequence(0, i) + "..";
			}
		}
		return str;
	}

	@Override
	public final Object instantiateItem(ViewGroup viewGroup, int position) {
		int j;
		Object object;
		j = firstIndex + position;
		if (position == getCount() - 1) {
			object = createEditPage(viewGroup);
		} else {
			View returnedView = activity.getLayoutInflater().inflate(R.layout.reminder_edit, activity.pager, false);
			Page p = (Page)activity.app.tabs.byId.get(tabId);
			// Same clamp as in getPageTitle.
			if (j >= p.items.size() - 1)
				j = p.items.size() - 1;
			final ReminderItem list = (ReminderItem)p.items.get(j);
			viewGroup.addView(returnedView, 0);
			// Items of type 50 show a photo, loaded lazily by tab and record id.
			if (list.type == 50) {
				int tabid = tabId;
				int recid = list.id;
				LazyLoadedImageView img = (LazyLoadedImageView)returnedView.findViewById(R.id.photoView);
				img.setVisibility(0);
				activity.app.photoManager.loadThumbnail(img, tabid, recid);
			}
			ScrollView sv = (ScrollView)returnedView.findViewById(R.id.scrollView1);
			View wl = returnedView.findViewById(R.id.editLayout);
			sv.setBackgroundColor(p.color);
			// Odd states get a pale yellow background.
			if (list.state % 2 == 1)
				wl.setBackgroundColor(Color.rgb(255, 255, 200));
			final EditText et = (EditText)returnedView.findViewById(R.id.editTextMain);
			if (list.taskStatus == 1) {
				et.setPaintFlags(et.getPaintFlags() | 0x10);
				int i1 = SiltApplication.GRAY_COLOR;
				et.setTextColor(i1);
			}
			if (list.rating != null) {
				String s;
				// Ratings within 1e-7 of a whole number are shown without decimals (3.0 shows as
				// "3", 2.5 as "2.5"). The rating is appended to the title with no separator.
				if (Math.abs(list.rating - list.rating.longValue()) < 0.0000001D)
					s = Long.toString(list.rating.longValue());
				else 
					s = list.rating.toString();

				if (list.title == null || "".equals(list.title.trim()))
					et.setText(s);
				else 
					et.setText(list.title + s);
			} else
				et.setText(list.title);
			// Added after the text is filled in, so only the user's edits become the pending edit.
			et.addTextChangedListener(new ReminderTextWatcher(this, list));

			ImageButton imageButton1 = (ImageButton)returnedView.findViewById(R.id.buttonSave);
			imageButton1.setOnClickListener(new SaveClickListener(this, et, list));
			ImageButton imageButton2 = (ImageButton)returnedView.findViewById(R.id.buttonDel);
			imageButton2.setOnClickListener(new DeleteClickListener(this, p, list));
			ImageButton l = (ImageButton)returnedView.findViewById(R.id.buttonLeft);
			// INVISIBLE keeps the arrow's layout space. The move listeners check the range bounds
			// again on click.
			if (j <= firstIndex)
				l.setVisibility(4);
			l.setOnClickListener(new MoveLeftListener(this, j, p));
			ImageButton imageButton3 = (ImageButton)returnedView.findViewById(R.id.buttonRight);
			if (j >= lastIndex)
				imageButton3.setVisibility(4);
			imageButton3.setOnClickListener(new MoveRightListener(this, j, p));
			object = returnedView;
		}
		return object;
	}

	@Override
	public final boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == (View)paramObject;
	}
}
