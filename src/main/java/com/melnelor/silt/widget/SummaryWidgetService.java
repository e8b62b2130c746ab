/*
 * Gives the widget host a SummaryListFactory for each adapter intent. It passes the application
 * context because the factory casts its context to SiltApplication.
 */
package com.melnelor.silt.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViewsService;

public class SummaryWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        int appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        Log.i("SummaryWidgetService", "returning list provider");
        return (new SummaryListFactory(this.getApplicationContext(), intent));
    }
}
