/*
 * Click handler that asks the user to confirm before a page is deleted. It builds a yes/no alert
 * dialog and hands itself to both button listeners, so they can reach the activity and the page.
 */
package com.melnelor.silt;

import android.app.AlertDialog;
import android.view.View;

import com.melnelor.silt.db.Page;

final class DeletePageDialogListener implements View.OnClickListener
{
	final Silt_androidActivity activity;
	final Page page;

	DeletePageDialogListener(Silt_androidActivity activity, Page page)
	{
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onClick(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

		builder.setTitle(activity.getString(R.string.delete_confirmation_title));
		// Making the dialog non-cancelable means back or a touch outside does not dismiss it. The
		// user must pick yes, which runs ConfirmDeleteListener, or no, which runs
		// CancelDeleteListener.
		builder.setMessage(activity.getString(R.string.page_delete_confirmation_message))
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.ui_yes), new ConfirmDeleteListener(this))
				.setNegativeButton(activity.getString(R.string.ui_no), new CancelDeleteListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
