/*
 * Writes a checkbox change off the UI thread. It saves the record and the group counts already
 * adjusted in memory, and runs a full recount when the record is rated. Back on the UI thread it
 * refreshes the header and the list.
 */
package com.melnelor.silt;

import android.os.AsyncTask;
import android.widget.ListView;

final class SaveRecordTask extends AsyncTask {

	final CheckChangeListener changeListener;

	SaveRecordTask(final CheckChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	private Integer saveInBackground(ReminderItem... records) {
		ReminderItem record = (ReminderItem) records[0];
		// Saves that lock the same service object run one at a time.
		synchronized (changeListener.adapter.app.syncHelper) {
			changeListener.adapter.app.reminderDao.update(record);
			// A record with no linked group saves the adapter's header group instead.
			if (record.linkedGroup != null)
				changeListener.adapter.app.groupRepository.update(record.linkedGroup);
			else changeListener.adapter.app.groupRepository.update(changeListener.adapter.currentGroup);
			if (record.rating != null) {
				changeListener.adapter.app.syncHelper.refreshGroupStats(record.groupId, record.linkedGroup);
			}
		}
		return null;
	}

	@Override	
	protected final Object doInBackground(Object[] objects) {
		return saveInBackground((ReminderItem[])objects);
	}

	@Override
	protected final void onPostExecute(Object result) {
		changeListener.adapter.updateSummary();
		// For unrated records the counts were adjusted only in memory. On average about one call
		// in four also recounts them from the store.
		if (changeListener.adapter.random.nextInt(4) == 0 && changeListener.record.rating == null)
			changeListener.adapter.app.syncHelper.refreshGroupStats(changeListener.record.groupId, changeListener.record.linkedGroup);
		changeListener.adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		changeListener.adapter.notifyDataSetChanged();		
	}

}
