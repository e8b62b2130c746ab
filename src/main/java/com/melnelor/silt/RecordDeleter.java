/*
 * Deletes a record's database row, then its photo, which is found by the record's tab id and id.
 */
package com.melnelor.silt;

public final class RecordDeleter {

	
	public RecordDeleter(SiltApplication app) {
		this.app = app;
	}
	
	SiltApplication app;

	public final void delete(ReminderItem lr) {
		app.reminderDao.delete(lr);
		app.photoManager.deletePhoto(lr.tabId, lr.id);
	}

}
