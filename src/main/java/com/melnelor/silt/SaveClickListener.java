/*
 * Saves the field's text through the adapter's saveItem, then closes the editing activity. The
 * activity closes even when the text is null and nothing is saved.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.EditText;

final class SaveClickListener implements View.OnClickListener {
	final ReminderPagerAdapter owner;
	final EditText textField;
	final ReminderItem item;

	SaveClickListener(ReminderPagerAdapter adapter, EditText editText, ReminderItem reminderItem) {
		super();
		owner = adapter;
		textField = editText;
		item = reminderItem;
	}

	@Override
	public final void onClick(View view) {
		if (textField.getText() != null)
			owner.saveItem(item, textField.getText().toString());
		owner.activity.finish();
	}
}
