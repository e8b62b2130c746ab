/*
 * Saves where the user last tapped in the edit field, so getView can put the caret back there when
 * it rebuilds the edit row.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.EditText;

final class CursorSaveListener implements View.OnClickListener {

	final LogListAdapter adapter;
	final EditText editText;

	CursorSaveListener(final LogListAdapter adapter,
			final EditText editText) {
		this.adapter= adapter;
		this.editText = editText;
	}

	@Override
	public final void onClick(View v) {
		adapter.cursorPosition = editText.getSelectionEnd();
	}

}
