/*
 * Background task that writes the owner's point count to the preferences, under the key
 * AchievementPoints reads at startup.
 */
package com.melnelor.silt.support;

import android.os.AsyncTask;

final class SavePointsTask extends AsyncTask
{
    final AchievementPoints owner;

    SavePointsTask(AchievementPoints owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // Reads points when the task runs, so it saves whatever total is current at that moment.
        owner.app.preferences.putLongPreference("achievement_points_key", Long.valueOf(owner.points));
        return null;
    }
}
