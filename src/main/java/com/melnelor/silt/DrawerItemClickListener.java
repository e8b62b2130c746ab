/*
 * Handles taps in the navigation drawer list. Each of the first three positions switches the
 * activity to a section, and the fourth opens a store page. After a section switch it updates the
 * action bar title, marks the row checked and closes the drawers.
 */
package com.melnelor.silt;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class DrawerItemClickListener implements ListView.OnItemClickListener
{
    final Silt_androidActivity activity;
    final ListView listView;
    
    DrawerItemClickListener(Silt_androidActivity activity, ListView listView)
    {
        this.activity = activity;
        this.listView = listView;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) 
    {
        // Positions 0 to 2 fall through to the title update below. Position 3 starts a store
        // intent and returns early, so the title, the checked row and the drawers stay as they
        // were.
        switch (position) 
        {
            case 0:
                activity.showHome();
                break;
                
            case 1:
                Silt_androidActivity.showSecondSection(activity);
                break;
                
            case 2:
                Silt_androidActivity.showThirdSection(activity);
                break;
                
            case 3:
                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.example.notes"));
                activity.startActivity(intent);
                return;
        }

        // The title comes from tocAdapter.titles at the same index as the tapped row, so that
        // array must stay aligned with the drawer rows.
        activity.getActionBar().setTitle(activity.tocAdapter.titles[position]);
        listView.setItemChecked(position, true);
        activity.drawerLayout.closeDrawers();
    }
}
