package com.melnelor.silt;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Holds the child views of one record-group row.
 */
final class RecordGroupViewHolder {	
	public View container;
	public TextView title;
	public TextView timeText;
	public TextView countText;
	public TextView detailText;
    public ImageButton menuButton;
    public CheckBox checkBox;
    public ImageButton editButton;
}
