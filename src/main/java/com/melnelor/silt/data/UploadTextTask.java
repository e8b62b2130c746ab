/*
 * Runs ShareUploader.uploadText on a background thread with the arguments captured in the
 * constructor. It then hands the resulting string to the callback on the main thread.
 */
package com.melnelor.silt.data;

import android.os.AsyncTask;

import com.melnelor.silt.RecordGroup;
import com.melnelor.silt.ResultCallback;

import java.util.List;

final class UploadTextTask extends AsyncTask<Integer, Void, String> {
    final ShareUploader owner;
    final RecordGroup section;
    /**
     * A raw list, passed unchecked to uploadText, which expects ReminderItem elements.
     */
    final List records;
    final String expiration;
    final String template;
    final boolean sns;
    final ResultCallback callback;

    UploadTextTask(ShareUploader uploader, RecordGroup section, List records, String expiration, String template, boolean sns, ResultCallback callback) {
        super();
        owner = uploader;
        this.section = section;
        this.records = records;
        this.expiration = expiration;
        this.template = template;
        this.sns = sns;
        this.callback = callback;
    }

    /**
     * No catch here: uploadText handles IOException itself and returns "error". The Integer
     * arguments are ignored.
     */
    protected final String doInBackground(Integer params[]) {
        return owner.uploadText(section, records, expiration, template, sns);
    }

    /**
     * shareId is a share id, "quota" or "error".
     */
    protected final void onPostExecute(String shareId) {
        callback.onResult(shareId);
    }
}
