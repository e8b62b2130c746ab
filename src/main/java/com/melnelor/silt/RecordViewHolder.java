/*
 * Has no methods and no constructor logic, so every field stays null until the code that builds a
 * row assigns it; the fields are public for that direct access.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Holds the child views of one record row.
 */
final class RecordViewHolder {	
	public View container;
	public TextView title;
	public TextView ratingText;
	public TextView dueDateText;
	public TextView dateText;
    public ImageButton switchButton;
    public CheckBox checkBox;
    public ImageButton strikeButton;
}
