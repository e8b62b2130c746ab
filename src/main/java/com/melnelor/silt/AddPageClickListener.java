/*
 * Handles the add-page button: it reads and clears the text field, and for non-blank text adds a
 * page, refreshes the pager adapter and jumps to pager position 2.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.EditText;

final class AddPageClickListener implements View.OnClickListener {
    final PageFragment controller;
	final EditText input;

	AddPageClickListener(PageFragment controller, EditText input) {
		this.controller = controller;
		this.input = input;
	}

	public final void onClick(View v) {
		String newName = input.getText().toString();
		input.getText().clear();
		if (newName != null && !"".equals(newName.trim())) {
			try {
				controller.app.pageManager.addPage(newName);// throws Exception;
			} catch (Exception e) {
				e.printStackTrace();
			}
			controller.app.pagerState.pagerAdapter.notifyDataSetChanged();
			// Pager positions are page indexes plus 2, as in PageItemClickListener.
			controller.app.pagerState.pager.setCurrentItem(2, false);
		}
	}
}
