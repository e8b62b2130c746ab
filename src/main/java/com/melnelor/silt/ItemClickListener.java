/*
 * A tap on a list row puts the tab page into its editing state. The input field and the attach and
 * dismiss buttons are hidden, the cancel button is shown, and the tapped position is stored in the
 * adapter for its next redraw.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final PageFragment fragment;
    final LogListAdapter lva;
    final ListView listView;

    ItemClickListener(PageFragment pageFragment, LogListAdapter lva, ListView listView) {
        this.fragment = pageFragment;
        this.lva = lva;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lva.editField.setVisibility(View.GONE);
        lva.buttonConfirm.setVisibility(View.INVISIBLE);
        lva.buttonDismiss.setVisibility(View.INVISIBLE);
        // This INVISIBLE overrides the GONE above, so the field ends up hidden but still takes up
        // its space.
        lva.editField.setVisibility(View.INVISIBLE);
        lva.buttonCancel.setVisibility(View.VISIBLE);
        lva.editingPosition = position;
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        lva.notifyDataSetChanged();
    }
}
