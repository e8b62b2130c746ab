/*
 * Fragment that shows the survey form. It keeps the application object so the send listener and
 * upload task can reach the DAOs and the uploader. The send button gets a listener holding the
 * four text fields, which are read only when the button is pressed.
 */
package com.melnelor.silt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

/* send a survey to the developer */
public final class SurveyFragment extends Fragment 
{
	SiltApplication app;

	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The app is fetched in onCreate, before onCreateView hands this fragment to
		// SurveySendListener, which reads fragment.app.
		app = (SiltApplication) this.getActivity().getApplication();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
		final View rootView = inflater.inflate( R.layout.survey_layout, container, false);
		// The four edit fields are passed as views, not text, so the listener reads whatever the
		// user has typed at the moment of the click.
		final ImageButton buttonSend = (ImageButton) rootView.findViewById(R.id.buttonSend);

		final EditText etPurpose = (EditText) rootView.findViewById(R.id.etPurpose);
		final EditText etOccupation = (EditText) rootView.findViewById(R.id.etOccupation);
		final EditText etLikes = (EditText) rootView.findViewById(R.id.etLikes);
		final EditText etImprovements = (EditText) rootView.findViewById(R.id.etImprovements);

		// handle event of the send button
		buttonSend.setOnClickListener(new SurveySendListener(this, etPurpose, etOccupation, etLikes, etImprovements)); 
		return rootView;
	}
}
