/*
 * Builds one page of the pager, chosen by the position argument set in newInstance. Page 0 is the
 * add-page screen, page 1 is the summary list with an ad, and each higher position is a tab whose
 * Page is taken from app.tabs.byNegativeId at position - 2. For a tab page it creates a
 * LogListAdapter, starts loading the page's groups in the background, and wires the input field,
 * buttons and list to listener classes. All of those listeners share this fragment, the adapter,
 * the list and the Page. activity and app are set in onCreate, which runs before onCreateView, so
 * the view code and the listeners can use them.
 */
package com.melnelor.silt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.melnelor.silt.db.Page;

import java.util.List;

public final class PageFragment extends Fragment {

    Silt_androidActivity activity;
    SiltApplication app;
    int tabId;

    /**
     * The position is passed through the arguments Bundle, which the fragment framework keeps
     * across recreation, rather than through a field.
     */
    public static PageFragment newInstance(int position) {
        PageFragment fragment = new PageFragment();    

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    // Appends the record to the page's last group and stores that group
    void addToLastGroup(Page page, ReminderItem record) {
        // Callers insert the record into the database before calling this, as AddClickListener and
        // both result callbacks do.
        RecordGroup last = (RecordGroup) page.groups.getLast();
        last.items.add(record);
        app.syncHelper.refreshGroupStats(last.id, last);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (Silt_androidActivity) getActivity();
        app = (SiltApplication) activity.getApplication();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup page, Bundle savedInstanceState) {

        // get page number from fragment arguments
        int position = getArguments().getInt("position");
        Log.i("pageFragment", "position: " + position + ", inflater: " + inflater);
        View pageView;

        if (position == 0) {
            // Silt add tab
            pageView = inflater.inflate(R.layout.screen_layout, page, false);
            ImageButton buttonAdd = (ImageButton) pageView.findViewById(R.id.buttonAdd);
            EditText editTextAdd = (EditText) pageView.findViewById(R.id.editTextAdd);
            ListView listView = (ListView) pageView.findViewById(R.id.listView_Log);
            ImageButton buttonDismiss = (ImageButton) pageView.findViewById(R.id.buttonUndock);
            ImageButton buttonConfirm = (ImageButton) pageView.findViewById(R.id.buttonAttach);

            buttonAdd.setVisibility(View.VISIBLE);
            buttonConfirm.setVisibility(View.INVISIBLE);
            // The add page has no dismiss button, so it is shrunk to zero width and height rather
            // than removed from the layout.
            buttonDismiss.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));

            pageView.setBackgroundColor(app.pageManager.getColor());
            listView.setCacheColorHint(Color.rgb(255, 255, 255));
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            buttonAdd.setOnClickListener(new AddPageClickListener(this, editTextAdd));
        } else if (position == 1) {
            pageView = createSummaryView(inflater, page);
        } else {
            pageView = inflater.inflate(R.layout.screen_layout, page, false);

            SparseArray ids = app.tabs.byNegativeId;
            int pos = position - 2;
            // valueAt takes an index into the sparse array, not a key, so position 2 maps to its
            // first entry whatever page id that entry holds.
            Page dp = (Page) ids.valueAt(pos);

            Page tab = dp;
            tabId = tab.pageId;
            int id = tab.pageId;
            final ListView listView = (ListView) pageView.findViewById(R.id.listView_Log);
            pageView.setBackgroundColor(tab.color);
            listView.setCacheColorHint(tab.color);
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setStackFromBottom(true);
            LogListAdapter lva = new LogListAdapter(listView, app, id, activity);
            lva.headerView = pageView;
            listView.setAdapter(lva);

            lva.footerView = pageView.findViewById(R.id.achievmentLayout);
            // onPostExecute runs on the main thread only after this method returns, so the buttons
            // and field assigned to the adapter below are already set when reloadRecords runs.
            new LoadPageTask(this, tab, lva).execute(0);
            ImageButton buttonAdd = (ImageButton) pageView.findViewById(R.id.buttonAdd);
            EditText editTextAdd = (EditText) pageView.findViewById(R.id.editTextAdd);

            lva.buttonDismiss = (ImageButton) pageView.findViewById(R.id.buttonUndock);
            lva.buttonConfirm = (ImageButton) pageView.findViewById(R.id.buttonAttach);
            lva.buttonCancel = (ImageButton) pageView.findViewById(R.id.buttonCancel);
            lva.buttonAdd = buttonAdd;
            lva.editField = editTextAdd;
            // Stays disabled until InputWatcher sees text in the field.
            buttonAdd.setEnabled(false);

            buttonAdd.setOnClickListener(new AddClickListener(this, editTextAdd, id, lva, listView, dp));

            lva.buttonConfirm.setOnClickListener(new AttachClickListener(this, id,
                    lva, listView, dp));

            editTextAdd.addTextChangedListener(new InputWatcher(this, editTextAdd, buttonAdd, lva));
            listView.setOnItemLongClickListener(new ItemLongClickListener(this, id, lva));
            listView.setOnItemClickListener(new ItemClickListener(this, lva, listView));

            lva.buttonDismiss.setOnClickListener(new UndockClickListener(this, id, lva));

            buttonAdd.requestFocus();

            pageView.setTag(dp);
        }
        return pageView;
    }

    private View createSummaryView(LayoutInflater inflater, ViewGroup page) {
        // summary page
        View pageView = inflater.inflate(R.layout.summary_layout, page, false);
        final int color = Color.rgb(235, 235, 235);
        ListView listView = (ListView) pageView.findViewById(R.id.listView_Log);
        pageView.setBackgroundColor(color);
        listView.setBackgroundColor(Color.rgb(255, 255, 255));
        listView.setCacheColorHint(Color.rgb(255, 255, 255));
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        app.pagerState.summaryAdapter = new LogRecordAdapter(listView, app, activity);

        listView.setAdapter(app.pagerState.summaryAdapter);

        // A preference value of exactly "true" lists newer records first (desc); any other value,
        // null included, gives asc.
        String timeOrder = "true".equals(app.preferences
                .getStringPreference("pref_summary_fresh_on_top")) ? "desc" : "asc";
        List records = app.reminderDao.findSortedByImportance(timeOrder);
        // The records are stored in app.tabs.items before notifyDataSetChanged, so the summary
        // adapter is told to redraw after the list is replaced.
        app.tabs.items = records;

        app.pagerState.summaryAdapter.notifyDataSetChanged();
        int admobColor = 0x4f4d6b;
        Bundle adMobBundle = new Bundle();
        // Integer.toHexString(0x4f4d6b) gives "4f4d6b", six digits with no leading zero lost, as
        // the ad background color extra.
        adMobBundle.putString("color_bg", Integer.toHexString(admobColor));
        AdMobExtras extras = new AdMobExtras(adMobBundle);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("42f7f01607b5af47")
                .addNetworkExtras(extras)
                .build();

        activity.topAd = (AdView) pageView.findViewById(R.id.adMob);
        // Any exception from loading the ad is caught and ignored, so a failed ad load still
        // leaves a working summary page.
        try {
            activity.topAd.loadAd(adRequest);
        } catch (Exception e) {
        }
        listView.setOnItemClickListener(new PageItemClickListener(this));
        return pageView;
    }

}
