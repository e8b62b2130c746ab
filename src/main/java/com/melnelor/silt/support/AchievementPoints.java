/*
 * Counts achievement points in memory and saves each new total to the preferences through a
 * background SavePointsTask.
 */
package com.melnelor.silt.support;

import com.melnelor.silt.SiltApplication;

public final class AchievementPoints
{
    SiltApplication app;
    long points;

    public AchievementPoints(SiltApplication application)
    {
        app = application;
        // A negative stored value starts the count at 0.
        points = Math.max(0L, app.preferences.getLongPreference("achievement_points_key"));
    }

    public final void addPoint()
    {
        points = 1L + points;
        (new SavePointsTask(this)).execute(new Integer[0]);
    }
}
