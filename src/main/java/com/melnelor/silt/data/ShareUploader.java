/*
 * Uploads a record group's records to a web share service and, in a separate call, uploads the
 * records' photos. fetchClientId supplies the client id that uploadText sends first. uploadText
 * then sends the group fields and ten fields per record, and turns the reply into a share id,
 * "quota" or "error". uploadFiles resizes each existing photo, posts the copies keyed by record
 * id, and deletes the copies afterwards. The two background methods hand the same work to
 * AsyncTask subclasses, which pass the result string to a callback.
 */
package com.melnelor.silt.data;

import lib.http.form.params.FormParam;

import android.util.Log;

import com.melnelor.silt.R;
import com.melnelor.silt.RecordGroup;
import com.melnelor.silt.ReminderItem;
import com.melnelor.silt.ResultCallback;
import com.melnelor.silt.SiltApplication;
import com.melnelor.silt.net.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * All background task and http there
 */
public final class ShareUploader {
    /**
     * Each value is the string for one template, paired with a string resource for its label.
     * Position in the array is 0 list, 1 table, 2 article.
     */
    public static final TemplateOption[] templateOptions = new TemplateOption[]{
            new TemplateOption("list", R.string.ui_template_list),
            new TemplateOption("table", R.string.ui_template_table),
            new TemplateOption("article", R.string.ui_template_article),
    };
    /**
     * Values are day counts kept as strings (1, 7, 30), matching their day, week and month labels.
     */
    public static final TemplateOption[] expirationOptions = new TemplateOption[]{
            new TemplateOption("1", R.string.ui_expiration_1d),
            new TemplateOption("7", R.string.ui_expiration_1w),
            new TemplateOption("30", R.string.ui_expiration_1m)};

    /**
     * Gives access to preferences, for the client id, and to photoManager, for photo files.
     */
    SiltApplication app;

    public ShareUploader(SiltApplication app) {
        this.app = app;
    }

    /**
     * Makes two passes, and the photo test wins over the table test. Any record of type 50 returns
     * 2 at once. Otherwise, any record with state above 1 or a non-null rating returns 0.
     * Otherwise the result is 1. Example: records with states 0 and 1, no ratings and no type 50
     * return 1. section.items is cast without a check.
     */
    public static int detectTemplate(RecordGroup section) {
        for (ReminderItem lr : (List<ReminderItem>) section.items) {
            if (lr.type == 50) {
                Log.i("ShareService", "smart template: photo");
                return 2;
            }
        }

        // try to detect whether it is suitable to use table
        for (ReminderItem lr : (List<ReminderItem>) section.items) {
            if (lr.state > 1 || lr.rating != null) {
                Log.i("ShareService", "smart template: table");
                return 0;
            }
        }
        return 1;
    }

    /**
     * A stored value of -1 is treated as "no id yet", and a new id is then fetched with a GET
     * whose body is parsed as a long. On IOException it returns -1 without storing anything, so
     * the next call tries again. A successful or already-stored id is written back to preferences.
     */
    public final long fetchClientId() {
        long clientId = app.preferences.getLongPreference("pref_client_id");

        if (clientId == -1) {
            try {
                String response = HttpUtils.get("https://www.notesilt.com/silt/svc/v1/receiveClientId");
                clientId = Long.parseLong(response);
            } catch (IOException e) {
                return clientId;
            }
        }
        app.preferences.putLongPreference("pref_client_id", clientId);
        return clientId;
    }

    /**
     * Returns "error" unless the server accepts the upload. It sends five group fields, then ten
     * fields per record under repeated names, so two records give 5 + 20 = 25 parameters. If no
     * client id can be obtained, nothing is sent.
     */
    public final String uploadText(RecordGroup section, List<ReminderItem> records, String expiration, String template, boolean sns) {
        String shareId = "error";

        long clientId = fetchClientId();
        if (clientId == -1) {

            Log.i("receiveClientId: error: ", "");

        } else {

            List<FormParam> parameters = new ArrayList<>();

            FormParam param = new FormParam("clientId", String.valueOf(clientId));
            parameters.add(param);

            param = new FormParam("sectionName", section.title);
            parameters.add(param);

            param = new FormParam("expiration", expiration);
            parameters.add(param);

            param = new FormParam("template", template);
            parameters.add(param);

            param = new FormParam("sns", sns ? "true" : "false");
            parameters.add(param);

            for (ReminderItem recordItem : records) {
                List<FormParam> recParams = new ArrayList<>();

                recParams.add(new FormParam("id", String.valueOf(recordItem.id)));
                recParams.add(new FormParam("taskStatus", String.valueOf(recordItem.taskStatus)));
                recParams.add(new FormParam("recordType", String.valueOf(recordItem.type)));
                recParams.add(new FormParam("recordImportance", String.valueOf(recordItem.state)));
                recParams.add(new FormParam("tabId", String.valueOf(recordItem.tabId)));
                recParams.add(new FormParam("recOrder", String.valueOf(recordItem.order)));
                recParams.add(new FormParam("groupId", String.valueOf(recordItem.groupId)));
                recParams.add(new FormParam("textValue", String.valueOf(recordItem.title)));
                recParams.add(new FormParam("dateCreated", String.valueOf(recordItem.createdAt)));
                if (recordItem.rating != null) {
                    recParams.add(new FormParam("numeric", String.valueOf(recordItem.rating)));
                } else {
                    // An empty value keeps every record at exactly ten fields, so the repeated
                    // names stay in step.
                    recParams.add(new FormParam("numeric", ""));
                }

                parameters.addAll(recParams);
            }
            try {
                String response = HttpUtils.postForm("https://www.notesilt.com/share/v1/uploadText", parameters);

                // The reply is expected as a status, then a colon, then a value. For example
                // "ok:abc\n" gives the share id "abc" after trimming. A reply of "quota" maps to
                // "quota", and any other reply is logged and leaves "error".
                String[] r = response.split(":");

                if ("ok".equals(r[0])) {
                    shareId = r[1].trim();
                } else if ("quota".equals(r[0])) {
                    shareId = "quota";
                } else {
                    Log.i("share", response);
                }
            } catch (IOException e) {

            }
        }

        return shareId;
    }

    /**
     * Only records of type 50 whose photo file exists take part. Each photo that resizes without
     * error adds one lrId parameter and one file in the same pass, so ids and files line up by
     * position. A photo whose resize throws is logged and skipped entirely. With no files, no
     * request is made and "ok" is returned; otherwise the server's reply is returned.
     */
    public final String uploadFiles(String externalSectionId, List<ReminderItem> records) {
        List<FormParam> parameters = new ArrayList<>();

        FormParam param = new FormParam("externalSectionId", String.valueOf(externalSectionId));
        parameters.add(param);

        List<File> files = new LinkedList<>();

        for (ReminderItem lr : records) {
            if (lr.type == 50) {
                File f = app.photoManager.getPhotoFile(lr);
                if (f.exists()) {
                    try {
                        File compressed = app.photoManager.resizeImage(f);
                        parameters.add(new FormParam("lrId", String.valueOf(lr.id)));
                        files.add(compressed);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Log.e("file compression:", e.getMessage());
                    }
                }
            }
        }

        String r;
        if (files.size() > 0) {
            r = HttpUtils.postMultipart("https://www.notesilt.com/share/v1/uploadFile", parameters, files);
        } else {
            r = "ok";
        }

        // Removes the files made by resizeImage() once the post returns.
        for (File f : files) {
            f.delete();
        }
        return r;

    }

    /**
     * Runs uploadText on an AsyncTask. The callback receives the share id, "quota" or "error" on
     * the main thread, and the 0 passed to execute is not read.
     */
    public final void uploadTextInBackground(RecordGroup section, List<ReminderItem> records, String expiration, String template, boolean sns, ResultCallback callback) {
        UploadTextTask task = new UploadTextTask(this, section, records, expiration, template, sns, callback);

        task.execute(0);
    }


    /**
     * Runs uploadFiles the same way. The callback gets the server reply, "ok" or "error".
     */
    public final void uploadFilesInBackground(String externalSectionId, List<ReminderItem> records, ResultCallback callback) {
        UploadFilesTask task = new UploadFilesTask(this, externalSectionId, records, callback);

        task.execute(0);


    }

}
