/*
 * OK-button handler for the survey thank-you dialog that returns the hosting activity to its home
 * view.
 */
package com.melnelor.silt;

import android.content.DialogInterface;

final class SurveyThanksListener implements DialogInterface.OnClickListener 
{
	final SurveyUploadTask task;

	SurveyThanksListener(SurveyUploadTask task)
	{
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
		( (Silt_androidActivity) task.fragment.getActivity()).showHome();
	}
}
