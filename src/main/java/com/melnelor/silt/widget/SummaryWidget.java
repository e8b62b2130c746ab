/*
 * Sets up each placed widget as a list whose rows come from SummaryWidgetService. Each widget gets
 * one adapter intent carrying its id. The widget manager then receives the finished view for that
 * id.
 */
package com.melnelor.silt.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.melnelor.silt.R;

public class SummaryWidget extends AppWidgetProvider {


    @Override
    public void onDisabled(Context context) {
        // Called when the last instance of widget is removed from the home screen
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance of widget is added to the home screen
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int i = 0; i < appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];
            Log.i("SummaryWidget", "updateWidgetListView");
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.summary_widget);

            Intent adapter = new Intent(context, SummaryWidgetService.class);
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Intents that differ only in extras compare as equal. Putting the intent's own URI
            // form in its data keeps each widget's adapter intent, and so its factory, distinct.
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
            // The adapter is set through both setRemoteAdapter overloads, with and without the
            // widget id.
            remoteViews.setRemoteAdapter(R.id.lvLog, adapter);
            remoteViews.setRemoteAdapter(widgetId, R.id.lvLog, adapter);
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);

        }
    }

}
