/*
 * Handles the cancel button of the edit row. It leaves edit mode without saving, redraws the list,
 * and brings back the input bar by showing confirm, dismiss and the text field while hiding
 * cancel.
 */
package com.melnelor.silt;

import android.view.View;

final class CancelEditListener implements View.OnClickListener {

	final LogListAdapter adapter;

	CancelEditListener(final LogListAdapter adapter) {
		this.adapter  = adapter;
	}

	@Override
	public final void onClick(View v) {
		
		// No position is -1, so getView draws every row in its normal layout again.
		adapter.editingPosition = -1;
		adapter.notifyDataSetChanged();
		adapter.buttonConfirm.setVisibility(View.VISIBLE);
		adapter.buttonDismiss.setVisibility(View.VISIBLE);
		adapter.editField.setVisibility(View.VISIBLE);
		adapter.buttonCancel.setVisibility(View.GONE);
		
	}

}
