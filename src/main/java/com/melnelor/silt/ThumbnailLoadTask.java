/*
 * Decodes one photo with the given options off the UI thread, rotates it through
 * PhotoManager.rotateBitmap and stores it in the owner's thumbnailCache under photoFileName.
 * onPostExecute then shows the stored result on the target view; the result field hands the bitmap
 * between the two steps.
 */
package com.melnelor.silt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

final class ThumbnailLoadTask extends AsyncTask {
	final File file;
	final int orientation;
	final long pageId;
	final long recordId;
	final ImageView target;
	final PhotoManager owner;

	ThumbnailLoadTask(PhotoManager controller, File file, BitmapFactory.Options options, int orientation, long tabId,
			long recId, ImageView iv) {
		owner = controller;
		this.file = file;
		this.options = options;
		this.orientation = orientation;
		this.pageId = tabId;
		this.recordId = recId;
		this.target = iv;
	}

	Bitmap result;
	final BitmapFactory.Options options;

	protected final Object doInBackground(Object params[]) {
		Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		result = PhotoManager.rotateBitmap(src, orientation);
		if (result != null) {
			owner.thumbnailCache.put(PhotoManager.photoFileName(pageId, recordId), result);
		}
		if (result != src)
			src.recycle();
		return null;
	}

	protected final void onPostExecute(Object obj) {
		// A null result, from a failed rotation, leaves the placeholder in place.
		if (result != null) {
			target.setImageBitmap(result);
		}
	}
}
