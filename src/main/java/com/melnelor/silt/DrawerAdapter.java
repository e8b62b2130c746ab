/*
 * Supplies the navigation drawer with four fixed text rows built from string resources, using each
 * row's position as its id.
 */
package com.melnelor.silt;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class DrawerAdapter extends BaseAdapter {

    final private LayoutInflater inflater;
    public String[] titles;

    SiltApplication app;
    Activity activity;
	
	public DrawerAdapter(Activity activity, SiltApplication app) {
		this.inflater = activity.getLayoutInflater();
		this.app = app;
		this.activity = activity;
		// The order here sets each entry's position, which getItemId returns as its id, so
		// reordering changes which id a row reports.
		titles = new String[] { 	app.getString(R.string.title_notes),
									activity.getString(R.string.str_lmenu_preferences),
									app.getString(R.string.str_lmenu_survey),
									app.getString(R.string.ui_str_adfreeversion)};
	}
	
	@Override
	public final int getCount() {
		return titles.length;
	}

	@Override
	public final Object getItem(int position) {
		return titles[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView (final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused; the row text is set
        // to white.
        TextView view = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setTextColor(Color.WHITE);
        view.setText(titles[position]);
        return view;
	}

}
