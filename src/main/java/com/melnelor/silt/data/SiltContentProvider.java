/*
 * Exposes the app's database tables and picture attachments read-only under one provider
 * authority. A static UriMatcher turns each path into a code. query maps that code to a table and
 * a fixed WHERE clause, checks the projection against that table's columns, opens the database on
 * first use, and registers the URI for change notification. openFile serves files from the app's
 * external pictures directory read-only. The insert, update, delete and getType methods change
 * nothing and return 0 or null.
 */
package com.melnelor.silt.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.melnelor.silt.LogRecordStore;
import com.melnelor.silt.LogDbHelper;
import com.melnelor.silt.GroupRepository;
import com.melnelor.silt.db.PageDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Does not have database methods for creating, updating, or deleting
 */
public class SiltContentProvider extends ContentProvider {

    /**
     * Codes: 1 version, 10 pages, 20 record_group by id, 30 groups by tab id, 40 records by group
     * id, 50 attachment by file name. The # patterns match only numeric segments, and * matches
     * any single segment.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Opened lazily by query and reused across calls.
     */
    private SQLiteDatabase database;
    private LogDbHelper databaseHelper;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.melnelor.silt.data.siltcontentprovider", "version", 1);
        uriMatcher.addURI("com.melnelor.silt.data.siltcontentprovider", "pages", 10);
        uriMatcher.addURI("com.melnelor.silt.data.siltcontentprovider", "record_group/#", 20);
        uriMatcher.addURI("com.melnelor.silt.data.siltcontentprovider", "groups/#", 30);
        uriMatcher.addURI("com.melnelor.silt.data.siltcontentprovider", "records/#", 40);
        uriMatcher.addURI("com.melnelor.silt.data.siltcontentprovider", "attachment/*", 50);
    }

    /**
     * A null projection passes and means all columns. Otherwise every requested name must be in
     * allColumns, ignoring order and duplicates. For example, asking for a name absent from
     * allColumns throws IllegalArgumentException.
     */
    private static void checkProjection(String[] projection, String[] allColumns) {
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<>(Arrays.asList(allColumns));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database itself is opened in query.
        databaseHelper = new LogDbHelper(getContext());
        return true;
    }

    /**
     * Only code 50 is served. Any other URI, or a missing file, returns null instead of throwing.
     * The mode argument is ignored, and files always open read-only.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor parcel = null;
        File file;
        switch (uriMatcher.match(uri)) {
            case 50:
                File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String name = uri.getLastPathSegment();
                file = new File(dir, name);
                // only serve files lying directly inside the pictures directory
                if (!name.contains("/") && !name.equals("..") && file.exists()) {
                    parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
                break;
        }
        return parcel;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            // Answers without touching the database: one row holding 7, regardless of projection,
            // selection or sort order.
            case 1:
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"version"});
                cursor = matrixCursor;
                matrixCursor.newRow().add(7);
                return cursor;
            case 10:
                checkProjection(projection, PageDao.COLUMNS);
                queryBuilder.setTables("pages");
                break;

            case 20:
                checkProjection(projection, GroupRepository.columns);
                queryBuilder.setTables("record_groups");
                // The segment matched #, so only digits reach this clause. For example,
                // record_group/12 gives "rec_id = 12".
                queryBuilder.appendWhere("rec_id = " + uri.getLastPathSegment());
                break;

            case 30:
                checkProjection(projection, LogRecordStore.COLUMNS);
                queryBuilder.setTables("log_records");
                // Keeps only record_type 10 and 11, while case 40 excludes exactly those two. The
                // two cases therefore split log_records without overlap.
                queryBuilder.appendWhere("tab_id = " + uri.getLastPathSegment() +
                        " AND (record_type = 10 OR record_type = 11)"
                );
                break;

            case 40:
                checkProjection(projection, LogRecordStore.COLUMNS);
                queryBuilder.setTables("log_records");
                queryBuilder.appendWhere("group_id = " + uri.getLastPathSegment() +
                        " AND record_type <> 10 AND record_type <> 11"
                );
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Reopens the database if an earlier handle was closed.
        if (database == null || !database.isOpen()) {
            database = databaseHelper.getWritableDatabase();
        }
        // SQLiteQueryBuilder joins the caller's selection to the appended WHERE with AND, so
        // callers can only narrow the fixed filter.
        cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets cursor observers reload when a change is announced for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

}
