/*
 * Main screen built on a drawer layout. The left drawer lists sections from DrawerAdapter, and the
 * right drawer holds the page list plus controls to rename, move or delete the current page.
 * Section fragments replace one another in content_frame, and currentIndex picks the action bar
 * title from tocAdapter.titles. Pager position, callbacks and the page index are read from the
 * shared SiltApplication. Results from child activities come back through onActivityResult, which
 * either hands them to callbacks stored in pagerState or reloads the cached list adapter.
 */
package com.melnelor.silt;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.melnelor.silt.db.Page;

import java.text.SimpleDateFormat;

public class Silt_androidActivity extends FragmentActivity {
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    View menuView;
    View leftDrawer;
    View rightDrawer;
    com.melnelor.silt.DrawerAdapter tocAdapter;
    SimpleDateFormat dateFormat;
    /**
     * Only slot 0, the home fragment, is kept and reused; the other sections get a new fragment
     * each time.
     */
    Fragment[] fragments;
    /**
     * Index of the section on screen: 0 is home, 1 preferences, 2 survey, as set by showHome and
     * the two static helpers.
     */
    int currentIndex;
    AdView topAd;
    AdView bottomAd;
    com.melnelor.silt.SiltApplication app;
    com.melnelor.silt.MenuAdapter listAdapter;

    public Silt_androidActivity() {
      super();
      this.fragments = new Fragment[3];
      this.dateFormat = new SimpleDateFormat();
      this.listAdapter = null;
	}

    /**
     * Fills the right drawer. It binds the page list to listAdapter, and when the pager is on an
     * editable page it shows the name and move boxes and binds the rename, move and delete buttons
     * to that page. The page list is looked up in rightDrawer, not in tocView.
     */
    final void setupToc(ActionBar bar, View tocView)
    {
      bar.setTitle(getString(R.string.caption_menu));

      EditText nameView = (EditText)tocView.findViewById(R.id.editTextName);
      ListView menuView = (ListView) rightDrawer.findViewById(R.id.tocListView);
      menuView.setAdapter(this.listAdapter);
      listAdapter.notifyDataSetChanged();
      menuView.setOnItemClickListener(new com.melnelor.silt.PageListClickListener(this));

      // The edit boxes show only when the pager exists and is at position 2 or higher; position 2
      // edits the page at index 0 of byNegativeId.
      if (app.pagerState.pager == null || app.pagerState.pageListener.currentPage - 2 < 0) {
        rightDrawer.findViewById(R.id.name_box).setVisibility(View.INVISIBLE);
        rightDrawer.findViewById(R.id.move_page_box).setVisibility(View.INVISIBLE);
      }
      else {
        rightDrawer.findViewById(R.id.name_box).setVisibility(View.VISIBLE);
        rightDrawer.findViewById(R.id.move_page_box).setVisibility(View.VISIBLE);
        Page page = app.tabs.byNegativeId.valueAt(app.pagerState.pageListener.currentPage - 2);
        // A missing page shows an empty name.
        nameView.setText(page == null ? "" : page.pageName);

        final ImageButton saveButton = (ImageButton) tocView.findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(new PageRenameListener(this, nameView, page));

        ImageButton prevButton = (ImageButton) tocView.findViewById(R.id.buttonPrev);
        prevButton.setOnClickListener(new com.melnelor.silt.MoveLeftClickListener(this));

        ImageButton nextButton = (ImageButton) tocView.findViewById(R.id.buttonNext);
        nextButton.setOnClickListener(new com.melnelor.silt.MoveRightClickListener(this));

        ImageButton slideLastButton = (ImageButton) tocView.findViewById(R.id.buttonLast);
        slideLastButton.setOnClickListener(new MoveLastClickListener(this));

        ImageButton slideFirstButton = (ImageButton) tocView.findViewById(R.id.buttonFirst);
        slideFirstButton.setOnClickListener(new MoveFirstClickListener(this));

        ImageButton deleteButton = (ImageButton) tocView.findViewById(R.id.buttonDel);
        deleteButton.setOnClickListener(new DeletePageDialogListener(this, page));
      }
    }

    /**
     * Replaces whatever is in content_frame and takes the title from currentIndex, so callers set
     * currentIndex first.
     */
    final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
        final ActionBar actionBar = getActionBar();
        actionBar.setTitle(tocAdapter.titles[currentIndex]);
    }

    // shows the drawer's second section
    static void showSecondSection(Silt_androidActivity activity) {
        activity.currentIndex = 1;
        activity.showFragment(new com.melnelor.silt.PreferencesFragment());
    }

    // shows the drawer's third section
    static void showThirdSection(Silt_androidActivity activity) {
        activity.currentIndex = 2;
        activity.showFragment(new com.melnelor.silt.SurveyFragment());
    }

    /**
     * Returns to section 0 with the cached main fragment. It then asks the pager adapter, if one
     * exists, to refresh its pages; any exception from that refresh is printed and ignored.
     */
    final void showHome() {
        Fragment mainFragment = fragments[0];
        if (mainFragment == null) {
            mainFragment = new com.melnelor.silt.MainFragment();
            fragments[0] = mainFragment;
        }
        currentIndex = 0;
        showFragment(mainFragment);

        if (app.pagerState != null && app.pagerState.pagerAdapter != null) {
            try {
                app.pagerState.pagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 hands the stored background to photoCallback, only on RESULT_OK.
        if (200 == requestCode && resultCode == RESULT_OK) {
            if (app.pagerState.photoCallback != null) {
                app.pagerState.photoCallback.onResult(app.pagerState.background);
            }
        }

        Log.i("activity return:", "requestCode: " + requestCode + "resultCode: " + resultCode);
        // A gallery result (code 210) needs RESULT_OK and a non-null intent, and galleryCallback
        // receives that intent whole.
        if (requestCode == 210 && resultCode == RESULT_OK && data != null) {
            Log.i("photo:", "image from gallery returned");
            if (app.pagerState.galleryCallback != null) {
                app.pagerState.galleryCallback.onResult(data);
            }
        }

        // Code 100 reloads the cached "lva" adapter whatever the result code, so the list is
        // refreshed when the activity started with code 100 returns.
        if (100 == requestCode) {
            LogListAdapter logListAdapter = (LogListAdapter) app.cache.get("lva");
            if (logListAdapter != null) {
                logListAdapter.reloadRecords();
            }
        }
    }

    @Override
    public void onBackPressed() {
      // pagerState.pager must be set and pager.getAdapter() must return a PagesAdapter, or Back throws here.
      com.melnelor.silt.PagesAdapter holder = (com.melnelor.silt.PagesAdapter) this.app.pagerState.pager.getAdapter();
      View currentView = holder.currentView;

      // Back is handled in this order: an open drawer is closed, a section other than home returns
      // home, an in-list edit is cancelled, and only then does the default Back run.
      if (drawerLayout != null && menuView != null &&
        drawerLayout.isDrawerOpen(menuView)) {
        drawerLayout.closeDrawers();
        return;
      }

      if (currentIndex != 0)
      {
          showHome();
          return;
      }

      LogListAdapter adapter = null;

      // The edit state is read only when the current page's listView_Log is backed by a
      // LogListAdapter.
      if (currentView != null && ((ListView )(currentView.findViewById(R.id.listView_Log))).getAdapter() instanceof LogListAdapter) {
          adapter = (LogListAdapter) ((ListView )(currentView.findViewById(R.id.listView_Log))).getAdapter();
      }

      if (currentView != null && adapter != null &&
              adapter.buttonCancel != null && adapter.buttonCancel.getVisibility() == View.VISIBLE) {
          currentView.findViewById(R.id.editTextAdd);

          // Cancelling the edit restores the row buttons and edit field, sets editingPosition to
          // -1 and redraws the list.
          adapter.buttonCancel.setVisibility(View.GONE);
          adapter.buttonConfirm.setVisibility(View.VISIBLE);
          adapter.buttonDismiss.setVisibility(View.VISIBLE);
          adapter.editField.setVisibility(View.VISIBLE);
          adapter.editingPosition = -1;

          adapter.notifyDataSetChanged();
      }
      else {
          super.onBackPressed();
      }
  }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
      super.onConfigurationChanged(newConfig);
      // Forwarded so the drawer toggle can update itself for the new configuration.
      drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        app = (com.melnelor.silt.SiltApplication) getApplication();

        listAdapter = new com.melnelor.silt.MenuAdapter(this, app);

        // tocAdapter must exist before showHome, since showFragment reads its titles.
        tocAdapter = new com.melnelor.silt.DrawerAdapter(this, app);
        // commit only schedules the fragment transaction, so content_frame from the layout set
        // below is there when it runs.
        showHome();

        setContentView(R.layout.main_drawer_layout);

        final ActionBar actionBar = getActionBar();

        //drawer components:
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        leftDrawer = drawerLayout.findViewById(R.id.left_drawer);
        rightDrawer = drawerLayout.findViewById(R.id.right_drawer);

        //listeners:
        drawerToggle = new com.melnelor.silt.DrawerToggle(this, this, drawerLayout, actionBar);

        final ListView listView = (ListView) leftDrawer;

        listView.setAdapter(tocAdapter);
        listView.setOnItemClickListener(new com.melnelor.silt.DrawerItemClickListener(this, listView));
        drawerLayout.setDrawerListener(drawerToggle);

        actionBar.setTitle(tocAdapter.titles[currentIndex]);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_drawable));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is shown, but adds no items to it.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both ad views are optional; each one is cleared and destroyed only if present.
        if (topAd != null) {
            topAd.removeAllViews();
            topAd.destroy();
        }
        if (bottomAd != null) {
            bottomAd.removeAllViews();
            bottomAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
          handled = true;
        }
        else
        if ("Drawer".equals(item.getTitle())) {
          if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
             drawerLayout.closeDrawers();
          }
          else {
             drawerLayout.openDrawer(Gravity.RIGHT);
          }
        }

        return handled ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (topAd != null) {
            topAd.pause();
        }
        if (bottomAd != null) {
          bottomAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
      super.onPostCreate(savedInstanceState);

      // Sync the toggle state after onRestoreInstanceState has occurred.
      drawerToggle.syncState();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        final ActionBar actionBar = getActionBar();

        if (rightDrawer != null && actionBar != null)
        {
          // After a restore, the right drawer's controls are bound again for the current page.
          setupToc(actionBar, rightDrawer);
        }
    }

    @Override
    protected void onResume() {
        if (topAd != null) {
            topAd.resume();
        }
        if (bottomAd != null) {
            bottomAd.resume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
      super.onStart();
    }

  }
