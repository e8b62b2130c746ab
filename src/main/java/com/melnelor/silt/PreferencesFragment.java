/*
 * Shows two checkboxes loaded from SettingsStore and a save button whose
 * PreferencesSaveClickListener writes them back. app is taken from the activity in onCreate, which
 * the fragment lifecycle runs before onCreateView reads it.
 */
package com.melnelor.silt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

public final class PreferencesFragment extends Fragment {
	SiltApplication app;
	public PreferencesFragment() { }
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SiltApplication) getActivity().getApplication();
	}
	
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.preferences_layout, container, false);
        
        CheckBox movePref = (CheckBox)layout.findViewById(R.id.cbMoveToFront);
        // Checked only for the stored string "true"; a missing key reads as "false" in
        // SettingsStore, so a fresh install starts unchecked.
        movePref.setChecked("true".equals(app.preferences.getStringPreference("move_edited_to_front")));
        
        CheckBox freshPref = (CheckBox)layout.findViewById(R.id.cbFreshOnTop);
        freshPref.setChecked("true".equals(app.preferences.getStringPreference("pref_summary_fresh_on_top")));
        
        ImageButton saveButton = (ImageButton)layout.findViewById(R.id.buttonSave);
        // The listener keeps both boxes and reads their state only on click.
        PreferencesSaveClickListener l = new PreferencesSaveClickListener(this, movePref, freshPref); 
        saveButton.setOnClickListener(l);
        
        return layout;
    }
}
