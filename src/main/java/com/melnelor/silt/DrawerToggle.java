/*
 * Drawer toggle tied to the action bar that keeps the activity's UI in step with its left and
 * right drawers. Opening a drawer records it in activity.menuView and hides the soft keyboard. For
 * the right drawer it rebuilds the table of contents; for the left it shows the menu caption.
 * Closing undoes this: it restores the current section's title, clears menuView, hides the
 * keyboard and hides the right drawer's edit boxes.
 */
package com.melnelor.silt;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DrawerToggle extends ActionBarDrawerToggle
{
    final Silt_androidActivity activity;
    final ActionBar actionBar;
    
    DrawerToggle(Silt_androidActivity activity, Activity host, DrawerLayout drawerLayout, ActionBar actionBar)
    {
        // The same string resource serves as both the open and the close accessibility
        // description.
        super(host, drawerLayout, R.drawable.ic_drawer, R.string.hello, R.string.hello);
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public final void onDrawerClosed(View view) 
    {
        super.onDrawerClosed(view);
        // The title is restored from the entry at activity.currentIndex, replacing whatever
        // onDrawerOpened set.
        this.actionBar.setTitle(activity.tocAdapter.titles[activity.currentIndex]);
        activity.menuView = null;

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Hiding the name and move-page boxes on close means the right drawer always reopens with
        // them hidden.
        if (view == activity.rightDrawer) 
        {
            activity.rightDrawer.findViewById(R.id.name_box).setVisibility(View.INVISIBLE); 
            activity.rightDrawer.findViewById(R.id.move_page_box).setVisibility(View.INVISIBLE); 
        }
    }

    @Override
    public final void onDrawerOpened(View view) 
    {
        super.onDrawerOpened(view);

        // menuView points at the open drawer only between onDrawerOpened and onDrawerClosed.
        activity.menuView = view;

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        if (view == activity.rightDrawer) 
        {
            // The table of contents is rebuilt on every open of the right drawer, so it reflects
            // the pages as they are at that moment.
            activity.setupToc(this.actionBar, activity.rightDrawer);
        }

        if (view == activity.leftDrawer) 
        {
            this.actionBar.setTitle(activity.getString(R.string.caption_menu));
        }
    }

    @Override
    public final void onDrawerSlide(View view, float slideOffset) 
    {
        super.onDrawerSlide(view, slideOffset);

        // While currentIndex is not 0, any slide of the right drawer calls drawerLayout.closeDrawers().
        if (view == activity.rightDrawer && activity.currentIndex != 0) 
        {
            activity.drawerLayout.closeDrawers();
        }
    }
}
