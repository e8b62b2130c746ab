/*
 * Feeds a home-screen list widget one text row per record title. The rows come from a list that
 * populateItems replaces wholesale. Row ids are plain positions and are declared unstable, so the
 * host rebinds rows after each reload.
 */
package com.melnelor.silt.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melnelor.silt.R;
import com.melnelor.silt.ReminderItem;
import com.melnelor.silt.SiltApplication;

import java.util.ArrayList;

/**
 * Serves the Summary page's records (important and unchecked, in the order the "fresh on top"
 * preference gives), loaded in the constructor and again in onDataSetChanged.
 */
public final class SummaryListFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Must be the SiltApplication, since populateItems casts it; the service passes the
     * application context.
     */
    private Context context = null;
    private int appWidgetId;

    /**
     * Holds ReminderItem objects as a raw list.
     */
    private ArrayList items = new ArrayList();

    public SummaryListFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        populateItems();
    }

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final int getCount() {
        return (items.size());
    }

    @Override
    public final RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return (null);
    }

    @Override
    public final RemoteViews getViewAt(int position) {
        Log.i("SummaryWidgetListProvider", "returnign view at" + position);
        // The position must be below getCount.
        ReminderItem log = (ReminderItem) items.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_log_item);
        row.setTextViewText(R.id.textView1, log.title);
        return (row);
    }

    @Override
    public final int getViewTypeCount() {
        return (1);
    }

    @Override
    public final boolean hasStableIds() {
        return (false);
    }

    @Override
    public final void onDataSetChanged() {
        populateItems();
    }

    @Override
    public final long getItemId(int position) {
        return (position);
    }

    private void populateItems() {
        SiltApplication app = (SiltApplication) context;
        // Only the exact string "true" picks newest first. A missing or other value falls back to
        // ascending.
        boolean freshOnTop = "true".equals(app.preferences.getStringPreference("pref_summary_fresh_on_top"));
        // Copied into a new list so the factory keeps its own list between reloads.
        items = new ArrayList(app.reminderDao.findSortedByImportance(freshOnTop ? "desc" : "asc"));
    }


}
