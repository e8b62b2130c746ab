/*
 * Collects the survey answers and some database statistics, then uploads them. The four text
 * fields are copied into a SurveyInfo, the record count, page count and oldest record come from
 * the app's DAOs, and the filled object goes to a new SurveyUploadTask.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.EditText;

import com.melnelor.silt.db.SurveyInfo;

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
        final SurveyInfo info = new SurveyInfo();
        // Text is read at click time, so each press sends the current field contents.
        info.purpose      = etPurpose.getText().toString();
        info.occupation   = etOccupation.getText().toString();
        info.likes        = etLikes.getText().toString();
        info.improvements = etImprovements.getText().toString();

        // The counts and oldest record are queried on the calling thread, before the background
        // task starts.
        info.recordCount    = fragment.app.reminderDao.count();
        info.pageCount      = fragment.app.listDao.count();
        info.earliestRecord = fragment.app.reminderDao.findOldest();
        // Each click creates and starts a new task, so repeated presses send repeated uploads.
        new SurveyUploadTask(fragment).execute(new SurveyInfo[]{info});      
    }
}
