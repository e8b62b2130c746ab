/*
 * Background task that uploads a SurveyInfo over HTTP and then shows a thank-you dialog.
 * doInBackground passes the first argument to upload. That method fetches a client id, sends the
 * answers and counts as query parameters, and logs whether the reply looks like success.
 * onPostExecute runs on the UI thread and shows the dialog, whose OK button returns home.
 */
package com.melnelor.silt;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.melnelor.silt.db.SurveyInfo;
import com.melnelor.silt.net.HttpUtils;

import java.io.IOException;

public final class SurveyUploadTask extends AsyncTask 
{
	final SurveyFragment fragment;

	public SurveyUploadTask(SurveyFragment fragment)
	{
		this.fragment = fragment;
	}

	// Calls endpoint with survey parameters in the background
	// checks the output 
	// returns the server reply, or "error" on failure
	
	private String upload(SurveyInfo info)
	{
		// Starting from "error" means every early return and every caught failure yields that
		// value.
		String result = "error";
		final long clientId  = fragment.app.shareUploader.fetchClientId();

		// A client id of -1 stops the upload before any request is made.
		if (clientId == -1) 
		{
			Log.i("receiveClientId: error: ", "");
			return result;
		}
		// An IOException is caught and leaves result as "error", so the task still finishes and
		// shows its dialog.
		try 
		{
			result = HttpUtils.get("https://www.survey-host.example/app/svc/v1/uploadSurvey?",
					"client_id", Long.toString(clientId),
					"purpose",  info.purpose,
					"occupation", info.occupation,
					"likes", info.likes,
					"improvements", info.improvements,
					"count_of_pages", Long.toString(info.pageCount),
					"count_of_records", Long.toString(info.recordCount),
					"earliest_record", Long.toString(info.earliestRecord)
					);	
		}
		catch (IOException e) 
		{ 
		}

		// unsuccessful upload check
		if ("error".equals(result) || "".equals(result) || "false".equals(result)) 
		{
			Log.i("sendSurvey: error: ", result);
		}
		else
		{
			Log.i("sendSurvey: success: ", result);
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] arrayOfObject) 
	{
		// Only the first SurveyInfo is uploaded.
		return upload(( (SurveyInfo[]) arrayOfObject)[0]);
	}

	/**
	 * The reply in paramObject is not read, so the thank-you dialog appears whether the upload
	 * succeeded or not.
	 */
	@Override
	protected void onPostExecute(Object paramObject) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( fragment.getActivity() );
		builder.setMessage(fragment.app.getString(R.string.ui_title_survey_uploaded))
		.setTitle(fragment.app.getString(R.string.ui_survey_thankyou));
		// OK runs SurveyThanksListener, which casts the fragment's activity and calls showHome.
		builder.setPositiveButton(fragment.app.getString(R.string.ui_ok), new SurveyThanksListener(this)); 
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
