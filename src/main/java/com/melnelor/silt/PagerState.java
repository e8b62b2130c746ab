/*
 * Holds the pager objects and pending result callbacks on the application so fragments and
 * listeners share them. AttachClickListener sets both callbacks, replacing any earlier ones.
 */
package com.melnelor.silt;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.HashSet;

public final class PagerState {
	LogRecordAdapter summaryAdapter;
	PageChangeTracker pageListener;
	Bitmap background;
	PagesAdapter pagerAdapter;
	ViewPager pager;
	HashSet pendingViews = new HashSet();
	TitlePageIndicator indicator;

	ResultCallback photoCallback;
	ResultCallback galleryCallback;
}
