/*
 * Starts sharing a group. It stores the typed title on the group and shows progress in place of
 * the link controls. It then hands the run's records, the chosen TTL and template, and the
 * checkbox value to the background uploader, whose result goes to ShareResultListener.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelor.silt.db.Page;

final class ShareClickListener implements View.OnClickListener {
	final ReminderPagerAdapter owner;
	final RecordGroup item;
	final EditText textField;
	final ImageButton shareButton;
	final ProgressBar progressBar;
	final View linkControls;
	final Spinner ttlSpinner;
	final Spinner templateSpinner;
	final CheckBox checkBox;
	final TextView previewView;

	ShareClickListener(ReminderPagerAdapter adapter, RecordGroup group, EditText editText, ImageButton shareButton, ProgressBar progressBar, View indicatorView, Spinner spinner, Spinner spinner2, CheckBox checkBox, TextView textView) {
		super();
		owner = adapter;
		item = group;
		textField = editText;
		this.shareButton = shareButton;
		this.progressBar = progressBar;
		linkControls = indicatorView;
		ttlSpinner = spinner;
		templateSpinner = spinner2;
		this.checkBox = checkBox;
		previewView = textView;
	}

	@Override
	public final void onClick(View view) {
		item.title = textField.getText().toString();
		owner.activity.app.reminderDao.update(item);
		shareButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(ProgressBar.VISIBLE);
		linkControls.setVisibility(View.GONE);
		Page p = (Page)owner.activity.app.tabs.byId.get(owner.tabId);
		// The records sent are firstIndex through lastIndex inclusive, hence lastIndex + 1: bounds
		// 1 and 3 send items 1, 2 and 3. Spinner positions index ttlValues and templateValues
		// directly.
		owner.activity.app.shareUploader.uploadTextInBackground(item, 
				p.items.subList(owner.firstIndex, owner.lastIndex + 1),
				owner.ttlValues[ttlSpinner.getSelectedItemPosition()],
				owner.templateValues[templateSpinner.getSelectedItemPosition()],
				checkBox.isChecked(), new ShareResultListener(this));
	}
}
