/*
 * Builds a vertical screen in code, with a title indicator strip above a ViewPager of pages from
 * ReminderPagerAdapter. The pager opens on its last page when the launching intent sets the
 * "sharingPage" extra; otherwise it opens on the offset the adapter computes. One
 * PageChangeListener gets page changes and is handed to both the pager and the indicator. The ad
 * view, when present, is paused, resumed and destroyed along with the activity.
 */
package com.melnelor.silt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TitlePageIndicator;

public class EditReminderActivity extends Activity {
    ViewPager pager;
    com.melnelor.silt.ReminderPagerAdapter pagerAdapter;
    AdView adView;

    com.melnelor.silt.SiltApplication app;
    com.melnelor.silt.PageChangeListener pageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.app = (com.melnelor.silt.SiltApplication)getApplication();

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.pager = new ViewPager(this);

        pagerAdapter = new com.melnelor.silt.ReminderPagerAdapter(this);
        int indexOffset = pagerAdapter.computeSectionOffset();
        pager.setAdapter(pagerAdapter);

        // The launching intent must carry extras, since getBoolean is called on the bundle
        // directly.
        Bundle extras = getIntent().getExtras();
        if (extras.getBoolean("sharingPage", false)) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        } else {
            pager.setCurrentItem(indexOffset);
        }
        pageListener = new com.melnelor.silt.PageChangeListener(this);
        pager.setOnPageChangeListener(pageListener);

        final TitlePageIndicator indicator = new TitlePageIndicator(this);
        final float density = getResources().getDisplayMetrics().density;

        indicator.setBackgroundColor(-11580053);
        // The footer height is 10 density-independent pixels converted to pixels, for example 20
        // px at density 2.0.
        indicator.setFooterIndicatorHeight(10.0f * density);
        indicator.setPadding(0, 0, 0, 0);
        indicator.setFooterColor(-6850134);
        indicator.setViewPager(this.pager);
        // setViewPager makes the indicator the pager's own listener, so pageListener is also given
        // to the indicator, which forwards page changes to it.
        indicator.setOnPageChangeListener(pageListener);
        linearLayout.addView(indicator);
        this.pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        linearLayout.addView(this.pager);

        setContentView(linearLayout);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
