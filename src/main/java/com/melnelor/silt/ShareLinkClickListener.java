/*
 * Click handler that sends a group's groupName as plain text through the system share sheet. The
 * chooser is titled with group.title and is started from the owner adapter's activity, so no
 * result comes back.
 */
package com.melnelor.silt;

import android.content.Intent;
import android.view.View;

/**
 * Hands the group's share link, kept in groupName, to a share intent.
 */
final class ShareLinkClickListener implements View.OnClickListener {
	final ReminderPagerAdapter owner;
	final RecordGroup group;

	ShareLinkClickListener(ReminderPagerAdapter adapter, RecordGroup group) {
		owner = adapter;
		this.group = group;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, group.groupName);
		owner.activity.startActivity(Intent.createChooser(intent, group.title));
	}
}
