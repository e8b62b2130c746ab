/*
 * Saves both checkbox states as "true" or "false" strings under the keys PreferencesFragment
 * reads, then returns the activity to its home view and shows a confirmation toast.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

final class PreferencesSaveClickListener implements View.OnClickListener {
	final PreferencesFragment fragment;
	final CheckBox moveToFrontBox;
	final CheckBox freshOnTopBox;
	PreferencesSaveClickListener(PreferencesFragment fragment, CheckBox moveToFrontBox, CheckBox freshOnTopBox) {
		this.fragment = fragment;
		this.moveToFrontBox = moveToFrontBox;
		this.freshOnTopBox = freshOnTopBox;
	}
	
	/**
	 * Writes "true" or "false"; the fragment treats anything but "true" as unchecked.
	 */
	private void savePreference(CheckBox cb, String preferenceName) {
		if (cb.isChecked()) {
			fragment.app.preferences.putStringPreference(preferenceName, "true");
        } else 	{
        	fragment.app.preferences.putStringPreference(preferenceName, "false");
        }
	}
	
	/**
	 * Saves both values before navigating; the cast that follows requires the host activity to be
	 * a Silt_androidActivity.
	 */
	public final void onClick(View v) {
        savePreference(moveToFrontBox, "move_edited_to_front");
        savePreference(freshOnTopBox, "pref_summary_fresh_on_top");
        
        ((Silt_androidActivity)fragment.getActivity()).showHome();
        Toast.makeText(fragment.getActivity(), R.string.ui_str_preferences_saved, Toast.LENGTH_LONG).show();
    }
}
