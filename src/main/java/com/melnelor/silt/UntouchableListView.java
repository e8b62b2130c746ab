/*
 * A ListView subclass whose constructors and onTouchEvent only pass through to ListView, so
 * touches are handled exactly as in a plain ListView.
 */
package com.melnelor.silt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class UntouchableListView extends ListView {

  public UntouchableListView(Context context) {
      super(context);
  }

  public UntouchableListView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
      return super.onTouchEvent(ev);
  }
}
