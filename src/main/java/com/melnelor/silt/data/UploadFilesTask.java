/*
 * Runs ShareUploader.uploadFiles on a background thread and hands its result string to the
 * callback on the main thread. Any exception from the upload is printed and replaced by "error",
 * so the callback still receives a string.
 */
package com.melnelor.silt.data;

import android.os.AsyncTask;

import com.melnelor.silt.ReminderItem;
import com.melnelor.silt.ResultCallback;

import java.util.List;

final class UploadFilesTask extends AsyncTask<Integer, Void, String> {
    final ShareUploader owner;
    final String sectionId;
    final List records;
    final ResultCallback callback;

    UploadFilesTask(ShareUploader uploader, String string, List<ReminderItem> list, ResultCallback resultCallback) {
        super();
        owner = uploader;
        sectionId = string;
        records = list;
        callback = resultCallback;
    }

    private String uploadFilesSafely() {
        String result = "error";
        try {
            result = owner.uploadFiles(sectionId, records);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * The Integer arguments passed to execute are not read.
     */
    protected final String doInBackground(Integer integer[]) {
        return uploadFilesSafely();
    }

    protected final void onPostExecute(String result) {
        callback.onResult(result);
    }
}
