/*
 * Records every text change as the adapter's pending item and text, for PageChangeListener to save
 * when the page changes.
 */
package com.melnelor.silt;

import android.text.Editable;
import android.text.TextWatcher;

final class ReminderTextWatcher implements TextWatcher {
	final ReminderPagerAdapter owner;
	final ReminderItem item;

	ReminderTextWatcher(ReminderPagerAdapter adapter, ReminderItem reminderItem) {
		super();
		owner = adapter;
		item = reminderItem;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int arg, int arg2, int pos) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int arg1, int arg2, int pos) {
		owner.pendingItem = item;
		owner.pendingText = charSequence;
	}
}
