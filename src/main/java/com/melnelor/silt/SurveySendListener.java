package com.melnelor.silt;

import android.view.View;
import android.widget.EditText;

import com.melnelor.silt.db.SessionInfo;

final class SurveySendListener implements View.OnClickListener
{
    final SurveyFragment fragment;
    final EditText etPurpose;
    final EditText etOccupation; 
    final EditText etLikes; 
    final EditText etImprovements;
    
    SurveySendListener(SurveyFragment fragment, EditText etPurpose, EditText etOccupation,  
                                    EditText etLikes, EditText etImprovements)
    {
        this.fragment = fragment;
        this.etPurpose = etPurpose;
        this.etOccupation = etOccupation;
        this.etLikes = etLikes;
        this.etImprovements = etImprovements;
    }
    
    @Override
    public final void onClick(View view)
    {
        final SessionInfo info = new SessionInfo();
        // SessionInfo fields carry the survey under other names: label is purpose, value is
        // occupation, category is likes, source is improvements.
        info.label     = etPurpose.getText().toString();
        info.value     = etOccupation.getText().toString();
        info.category  = etLikes.getText().toString();
        info.source    = etImprovements.getText().toString();

        // duration holds the record count, endTime the page count and startTime the earliest
        // record date.
        info.duration  = fragment.app.reminderDao.count();
        info.endTime   = fragment.app.listDao.count();
        info.startTime = fragment.app.reminderDao.findOldest();
        // AsyncTask runs the upload off the main thread.
        new SurveyUploadTask(fragment).execute(new SessionInfo[]{info});      
    }
}
