/*
 * Builds the pager pages for editing one run of consecutive records that share a groupId in a
 * tab's item list. There is one page per record from firstIndex to lastIndex, plus a final
 * edit-and-share page for the group. computeSectionOffset reads tabId and position from the intent
 * and sets those bounds, so it has to run before the pager asks for a count or for pages. Record
 * pages pass edits to ReminderTextWatcher, SaveClickListener, DeleteClickListener and the move
 * listeners. The last page wires the share and upload buttons.
 */
package com.melnelor.silt;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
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

final class ReminderPagerAdapter extends PagerAdapter {
	/**
	 * Inclusive bounds of the run within the tab's item list. computeSectionOffset sets them, and
	 * DeleteClickListener lowers lastIndex.
	 */
	int firstIndex;
	int lastIndex;
	int tabId;
	final EditReminderActivity activity;
	/**
	 * Looked up by spinner position in ShareClickListener: TTL position 0 sends "30", and template
	 * position 2 sends "article".
	 */
	final String ttlValues[] = {"30", "7", "1"};
	final String templateValues[] = {"table", "list", "article"};
	/**
	 * The last edited item and its text. ReminderTextWatcher sets them, and PageChangeListener
	 * saves or drops them.
	 */
	CharSequence pendingText = null;
	ReminderItem pendingItem = null;

	ReminderPagerAdapter(EditReminderActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Loads the group of the record at lastIndex, fills the title field and the link preview, and
	 * wires the share and upload buttons. The spinners and the checkbox are looked up on the
	 * activity, not on the inflated page.
	 */
	private Object createEditPage(ViewGroup container) {
		View v = activity.getLayoutInflater().inflate(R.layout.edit_section, activity.pager, false);
		container.addView(v, 0);
		v.setBackgroundColor(activity.app.tabs.byId.get(tabId).color);
		final EditText nameText = (EditText)v.findViewById(R.id.editTextName);
		final ImageButton shareButton = (ImageButton)v.findViewById(R.id.buttonShare);
		final ImageButton uploadButton = (ImageButton)v.findViewById(R.id.buttonUpload);
		// Every record in the run shares one groupId, so the record at lastIndex names the group.
		ReminderItem last = (ReminderItem)activity.app.tabs.byId.get(tabId).items.get(lastIndex);
		final RecordGroup group = activity.app.groupManager.loadGroup(last.groupId);
		final ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar);

		final Spinner ttlSpinner = (Spinner)activity.findViewById(R.id.ttlSpinner);
		ArrayAdapter<CharSequence> ttlAdapter = ArrayAdapter.createFromResource(activity.getApplicationContext(),
			R.array.share_ttl_array, R.layout.spinner_dropdown);
		ttlAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		ttlSpinner.setAdapter(ttlAdapter);
		TextView selectedView = (TextView)ttlSpinner.getSelectedView();
		if (selectedView != null)
			selectedView.setTextColor(Color.BLACK);

		final Spinner templateSpinner = (Spinner)activity.findViewById(R.id.templateSpinner);
		ArrayAdapter<CharSequence> templateAdapter = ArrayAdapter.createFromResource(activity.getApplicationContext(),
			R.array.share_template_array, R.layout.spinner_dropdown);
		templateAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		templateSpinner.setAdapter(templateAdapter);

		Log.i("EditReminderActivity", "templateSpinner: " + ShareUploader.detectTemplate(group));
		templateSpinner.setSelection(ShareUploader.detectTemplate(group));
		CheckBox checkBoxSNS = (CheckBox)activity.findViewById(R.id.checkBoxSNS);
		checkBoxSNS.setChecked(true);
		// A title that contains ") tasks:" is cleared, so the field starts empty.
		if (group.title != null && group.title.contains(") tasks:"))
			group.title = "";

		nameText.setText(group.title);

		final TextView previewView = (TextView) v.findViewById(R.id.textView);

		// A groupName starting with "http" is shown as a clickable link, and both buttons appear.
		// Otherwise the share button is hidden.
		if (group.groupName != null && group.groupName.startsWith("http")) {
			final String href = group.groupName;
			previewView.setText(Html.fromHtml("<a href=\"" + href + "\">" + href + "</a>"));
			previewView.setMovementMethod(LinkMovementMethod.getInstance());
			group.groupName = href;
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
			try {
				activity.adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else 
			shareButton.setVisibility(View.GONE);
			
		final View linkControls = v.findViewById(R.id.linkControlLayout);
		shareButton.setOnClickListener(new ShareLinkClickListener(this, group));
		uploadButton.setOnClickListener(new ShareClickListener(this, group, nameText, shareButton, progressBar, linkControls, ttlSpinner, templateSpinner, checkBoxSNS, previewView));
		return v;
	}

	/**
	 * Widens firstIndex and lastIndex outward from position while neighbouring records share its
	 * groupId, and returns position's offset from firstIndex. Example: groupIds [5,7,7,7,9] with
	 * position 2 give firstIndex 1, lastIndex 3 and a return value of 1.
	 */
	public final int computeSectionOffset() {
		Bundle bundle = activity.getIntent().getExtras();
		tabId = bundle.getInt("tabId");
		int position = bundle.getInt("position");
		int groupId = ((ReminderItem)activity.app.tabs.byId.get(tabId).items.get(position)).groupId;
		firstIndex = position;
		lastIndex = position;
		while (firstIndex > 0 && ((ReminderItem)activity.app.tabs.byId.get(tabId).items.get(firstIndex - 1)).groupId == groupId)
			--firstIndex;
		int k;

		int size = activity.app.tabs.byId.get(tabId).items.size();
		for (k = lastIndex; k < size - 1; k++) {
			if (((ReminderItem)activity.app.tabs.byId.get(tabId).items.get(k + 1)).groupId != groupId)
				break;
			lastIndex++;
		}

		return position - firstIndex;
	}

	/**
	 * Splits the text into the item, stores the item, then recomputes its group's stats through
	 * linkedGroup.
	 */
	final void saveItem(ReminderItem item, String text) {
		LogService service = activity.app.syncHelper;
		service.splitNumericSuffix(item, text);
		activity.app.reminderDao.update(item);
		service.refreshGroupStats(item.groupId, item.linkedGroup);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public final int getCount() {
		// One page per record in the inclusive run plus the edit page: bounds 1 and 3 give 4
		// pages.
		return 2 + lastIndex - firstIndex;
	}

	@Override
	public final int getItemPosition(Object object) {
		// With POSITION_NONE, every notifyDataSetChanged from the delete and move listeners
		// recreates all pages from the current list.
		return POSITION_NONE;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		String title;
		if (position == getCount() - 1) {
			title = activity.getString(R.string.str_ui_edit_and_share);
		} else {
			int index = position + firstIndex;
			int last = activity.app.tabs.byId.get(tabId).items.size() - 1;
			// An index at or past the list's last element is clamped to that element.
			if (index >= last)
				index = last;
			title = ((ReminderItem)activity.app.tabs.byId.get(tabId).items.get(index)).title;
			if (title != null && title.length() > 20) {
				// Titles longer than 20 characters are cut: a 25-character title shows its first
				// 20 characters followed by "..".
				title = title.subSequence(0, 20) + "..";
			}
		}
		return title;
	}

	@Override
	public final Object instantiateItem(ViewGroup viewGroup, int position) {
		int index;
		Object object;
		index = firstIndex + position;
		if (position == getCount() - 1) {
			object = createEditPage(viewGroup);
		} else {
			View returnedView = activity.getLayoutInflater().inflate(R.layout.reminder_edit, activity.pager, false);
			Page page = activity.app.tabs.byId.get(tabId);
			if (index >= page.items.size() - 1)
				index = page.items.size() - 1;
			final ReminderItem item = (ReminderItem)page.items.get(index);
			viewGroup.addView(returnedView, 0);
			// Items of type 50 also show a thumbnail, loaded by tabId and item id.
			if (item.type == 50) {
				LazyLoadedImageView img = (LazyLoadedImageView)returnedView.findViewById(R.id.photoView);
				img.setVisibility(View.VISIBLE);
				activity.app.photoManager.loadThumbnail(img, tabId, item.id);
			}
			ScrollView scrollView = (ScrollView)returnedView.findViewById(R.id.scrollView1);
			View editLayout = returnedView.findViewById(R.id.editLayout);
			scrollView.setBackgroundColor(page.color);
			// Odd states get a pale yellow background: states 1 and 3 do, 0 and 2 don't.
			if (item.state % 2 == 1)
				editLayout.setBackgroundColor(Color.rgb(255, 255, 200));
			final EditText editText = (EditText)returnedView.findViewById(R.id.editTextMain);
			if (item.taskStatus == 1) {
				editText.setPaintFlags(editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				editText.setTextColor(SiltApplication.GRAY_COLOR);
			}
			if (item.rating != null) {
				String rating;
				// A rating within 1e-7 of a whole number is shown without decimals, so 3.0 shows
				// "3" and 2.5 shows "2.5". The rating is appended to the title with no separator,
				// or shown alone when the title is blank.
				if (Math.abs(item.rating - item.rating.longValue()) < 0.0000001D)
					rating = Long.toString(item.rating.longValue());
				else 
					rating = item.rating.toString();

				if (item.title == null || "".equals(item.title.trim()))
					editText.setText(rating);
				else 
					editText.setText(item.title + rating);
			} else
				editText.setText(item.title);
			// Added after the text is filled in, so only the user's edits become the pending edit.
			editText.addTextChangedListener(new ReminderTextWatcher(this, item));

			ImageButton saveButton = (ImageButton)returnedView.findViewById(R.id.buttonSave);
			saveButton.setOnClickListener(new SaveClickListener(this, editText, item));
			ImageButton deleteButton = (ImageButton)returnedView.findViewById(R.id.buttonDel);
			deleteButton.setOnClickListener(new DeleteClickListener(this, page, item));
			ImageButton leftButton = (ImageButton)returnedView.findViewById(R.id.buttonLeft);
			// The left button is hidden on the run's first record and the right button on its
			// last. The move listeners also check these bounds themselves.
			if (index <= firstIndex)
				leftButton.setVisibility(View.INVISIBLE);
			leftButton.setOnClickListener(new MoveLeftListener(this, index, page));
			ImageButton rightButton = (ImageButton)returnedView.findViewById(R.id.buttonRight);
			if (index >= lastIndex)
				rightButton.setVisibility(View.INVISIBLE);
			rightButton.setOnClickListener(new MoveRightListener(this, index, page));
			object = returnedView;
		}
		return object;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
