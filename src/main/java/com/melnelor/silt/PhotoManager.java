/*
 * Manages record photos stored as JPEG files in the app's external Pictures folder, one file per
 * tab and record id, named by photoFileName. takePhoto starts the camera into a temporary file,
 * and savePhoto or importPhoto then put an image at the record's path; resizeImage makes a
 * downscaled, rotated copy. loadThumbnail shows a cached thumbnail or a blank placeholder at once
 * and leaves decoding to ThumbnailLoadTask, which fills thumbnailCache. rotateBitmap applies the
 * EXIF orientation on both paths.
 */
package com.melnelor.silt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PhotoManager {
    /**
     * Holds decoded thumbnails keyed by photoFileName; ThumbnailLoadTask writes them and
     * loadThumbnail reads them.
     */
    android.support.v4.util.SimpleArrayMap thumbnailCache = new android.support.v4.util.SimpleArrayMap();
    private SiltApplication app;
    /**
     * Set by takePhoto to the file the camera writes into, or null when no file was made.
     */
    File photoFile;
    /**
     * Holds a file: URI string after takePhoto but a plain absolute path after savePhoto.
     */
    String currentPhotoPath;
    
    public PhotoManager(SiltApplication app) {
    	this.app = app;
    }
    
    /**
     * orientation is an EXIF orientation value: 1 returns src untouched, 2 to 8 build the matching
     * flip and rotation, and other values use an identity matrix. On OutOfMemoryError the result
     * is null; otherwise src is recycled unless it is the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap src, int orientation) {

        Matrix matrix = new Matrix();
        switch (orientation) {
            case 1:
                return src;
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                matrix.setRotate(0);
                break;
        }

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            // createBitmap may hand back the source itself for an identity matrix
            if (result != src) {
                src.recycle();
            }
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }

        return result;
    }

    /**
     * Copies in 1 KB chunks, replacing any existing destination content.
     */
    private static void copyFile(File source, File destination) throws IOException {
        //copy the file
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(destination);
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * For example, tabId 3 and recId 12 give JPEG_p_3_r_12.jpg; ThumbnailLoadTask uses the same
     * name as its cache key.
     */
    static String photoFileName(long tabId, long recId) {
        return "JPEG_p_" + tabId + "_r_" + recId + ".jpg";
    }

    private File buildPhotoFile(long tabId, long recId) {
        String imageFileName = photoFileName(tabId, recId);
        File storageDir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File src = new File(storageDir, imageFileName);
        return src;
    }

    /**
     * Starts the camera app only when one resolves. The photo lands in a timestamped temp file in
     * the external storage root, and the result arrives in the activity's onActivityResult with
     * request code 200. Returns null when no camera app exists or the file cannot be made.
     */
    public final File takePhoto(Activity activity) {
    	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = null;
        if (activity.getPackageManager() != null && takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile = File.createTempFile(
                        "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",        /* prefix */
                        ".jpg",         /* suffix */
                        Environment.getExternalStorageDirectory()      /* directory */);
                this.currentPhotoPath = "file:" + photoFile.getAbsolutePath();
            } catch (IOException e) {
                return null;
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                activity.startActivityForResult(takePictureIntent, 200);
            }
        }

        return photoFile;
    }

    public final File getPhotoFile(ReminderItem rec) {
        return this.buildPhotoFile(rec.tabId, rec.id);
    }
    /**
     * Downscales the image so its longer side is near 800 pixels or less, rotates it by its EXIF
     * orientation and writes a JPEG at quality 90 into a new temp file in the Pictures folder.
     */
    public final File resizeImage(File src) throws IOException {
        File storageDir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dest = File.createTempFile("resize", ".jpg", storageDir);
            
        ExifInterface exif = new ExifInterface(src.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        Log.i("photo orientation: ", String.valueOf(orientation));

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), bmpFactoryOptions);

        int h = bmpFactoryOptions.outHeight;
        int w = bmpFactoryOptions.outWidth;

        // For example, 3000 by 2000 gives ratio = 800 / 3000, so 1 / ratio = 3.75 and inSampleSize
        // is 4, which decodes to about 750 by 500. Images within 800 keep ratio 1 and sample size
        // 1.
        double ratio = 1;
        if (w > 800 || h > 800) 
            if (h > w)
                ratio = 800 / (double) h;
            else 
                ratio = 800 / (double) w;

        double inSampleSize = Math.ceil(1 / ratio);

        // Decode bitmap with inSampleSize set
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = (int)inSampleSize;
        bmpFactoryOptions.inPurgeable = true;

        Bitmap bmp = BitmapFactory.decodeFile(src.getAbsolutePath(), bmpFactoryOptions);
        bmp = PhotoManager.rotateBitmap(bmp, orientation);

        OutputStream out = new FileOutputStream(dest);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        dest.deleteOnExit();
        out.close();
 
        bmp.recycle();
        return dest;
     } 

    /**
     * Shows the cached thumbnail if one exists; otherwise it shows a blank 320-pixel-wide
     * placeholder and starts ThumbnailLoadTask to decode and cache the real one.
     */
    public final void loadThumbnail(ImageView iv, long tabId, long recId) {
        String fileName = PhotoManager.photoFileName(tabId, recId);
        File src = this.buildPhotoFile(tabId, recId);
        ExifInterface exif;
        int th, tw, orientation = 1;
        try {
	        exif = new ExifInterface(src.getAbsolutePath());
	        // A missing tag gives 0, which rotateBitmap leaves unrotated; an unreadable file keeps
	        // 1.
	        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException ex) {

        }

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), bmpFactoryOptions);
        th = bmpFactoryOptions.outHeight;
        tw = bmpFactoryOptions.outWidth;
        // For 90 and 270 degree rotations, width and height swap so the thumbnail size follows the
        // displayed shape.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            int tmp = th;
            th = tw;
            tw = tmp;
        }
        // For example, a 4000 by 3000 photo with orientation 6 becomes tw 3000 and th 4000, so s =
        // 3000, q = 9 and thumbHeight = ceil(320 * 4000 / 3000) = 427. Photos under 320 pixels
        // give q = 0, which BitmapFactory treats as 1.
        int s = Math.min(tw, th);
        int q = s / (int)320;
        int thumbHeight = (int) Math.ceil(320.0f * th / tw );
        Log.i("photo sizes", "h: " + th + ", targetH: " + iv.getHeight());
        Log.i("photo orientation: ", String.valueOf(orientation));

        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = q;
        bmpFactoryOptions.inPurgeable = true;

        Bitmap bitmap = (Bitmap)thumbnailCache.get(fileName);
        if (bitmap == null) {
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            // A zero height gets a 1 by 1 placeholder and no load task.
            if (thumbHeight != 0) {
                bitmap = Bitmap.createBitmap(320, thumbHeight, conf);

                ThumbnailLoadTask task = new ThumbnailLoadTask(this, src, bmpFactoryOptions, orientation, tabId, recId, iv);
                task.execute(new ImageView[] {iv});
            } else 
                bitmap = Bitmap.createBitmap(1, 1, conf);
        }
        iv.setImageBitmap(bitmap);
    }

    /**
     * Returns true when the file was absent or deleted, and false only when deletion fails.
     */
    public final boolean deletePhoto(long tabId, long recId) {
        File src = buildPhotoFile(tabId, recId);
        if(src.exists()) {
            return src.delete();
        }
        return true;
    }

    /**
     * Reads the picked image's path from the MediaStore DATA column and copies that file into the
     * record's photo file. Returns false when the query gives no row or no DATA column.
     */
    public final boolean importPhoto(long tabId, long recId, Activity activity, Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        boolean found = cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        cursor.close();
        if (picturePath == null)
            return false;

        File src = buildPhotoFile(tabId, recId);
        File dst = new File(picturePath);

        boolean res = true;
        try {
            // Copies from the picked file at picturePath (dst) into the record's photo file (src);
            // an IOException gives false.
            copyFile(dst, src);
        } catch(IOException e) {
            res = false;
        }
        return res;
    }
    
    /**
     * Moves the captured file onto the record's path with renameTo and returns its result;
     * currentPhotoPath becomes that path without a file: prefix.
     */
    public final boolean savePhoto(long tabId, long recId, File photoFile2) {
    	File dst = buildPhotoFile(tabId, recId);
    	this.currentPhotoPath = dst.getAbsolutePath();
    	return photoFile2.renameTo(dst);        
    }   
}
