/*
 * Robolectric tests for photo records, run in native graphics mode so that JPEGs are really
 * encoded and decoded. One test plays both the camera and the gallery through the attachment
 * dialog and checks the records, files and thumbnail that result. The others check resizing, EXIF
 * rotation and how LazyLoadedImageView sizes itself.
 */
package com.melnelor.silt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    /**
     * Writes a w by h JPEG of the single colour 0xff3366cc at quality 90; its green channel of
     * 0x66 is what the thumbnail check looks for.
     */
    static void writeJpeg(File f, int w, int h) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Opens the dialog tagged "dialog" and clicks one of its buttons. The looper is idled after
     * each step so the fragment is shown and the click's work has run.
     */
    static void pressAttachAndChoose(Silt_androidActivity activity, View page, int button) {
        page.findViewById(R.id.buttonAttach).performClick();
        Hosts.settle();
        AttachmentDialog dialog = (AttachmentDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(button).performClick();
        Hosts.settle();
    }

    @Test
    public void cameraAndGalleryPhotosBecomePhotoRecords() throws IOException {
        Silt_androidActivity activity = Hosts.startMain();
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent resolves to a
        // target.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        View page = ((PagesAdapter) activity.app.pagerState.pager.getAdapter()).currentView;
        ListView list = (ListView) page.findViewById(R.id.listView_Log);
        int rows = list.getAdapter().getCount();

        pressAttachAndChoose(activity, page, R.id.photoButton);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // Camera results use request code 200 and gallery results use 210.
        assertEquals(200, capture.requestCode);
        // EXTRA_OUTPUT names the temp file the camera would fill, and the test writes a 640 by 480
        // JPEG there before returning RESULT_OK.
        File temp = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(temp, 640, 480);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Hosts.settle();

        // Expect one new row titled photo and stored with type 50. Its file now sits at
        // JPEG_p_<tab>_r_<id>.jpg, and the temp file is gone.
        assertEquals(rows + 1, list.getAdapter().getCount());
        ReminderItem photo = (ReminderItem) list.getAdapter().getItem(rows);
        assertEquals("photo", photo.title);
        assertEquals(50, activity.app.reminderDao.findById(photo.id).type);
        File stored = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "JPEG_p_" + photo.tabId + "_r_" + photo.id + ".jpg");
        assertTrue(stored.exists());
        assertTrue(!temp.exists());
        // getView starts the thumbnail load, and settling lets it finish before the drawable is
        // read; the 8 in the colour check allows for JPEG loss around 0x66.
        ImageView thumb = (ImageView) list.getAdapter().getView(rows, null, list).findViewById(R.id.photoView);
        Hosts.settle();
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(View.VISIBLE, thumb.getVisibility());
        // The placeholder is blank; the loaded thumbnail carries the photo's colour.
        assertEquals(0x66, Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), 8);

        // Gallery: the picker answers with a content URI whose DATA column names the image.
        pressAttachAndChoose(activity, page, R.id.galleryButton);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(210, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        writeJpeg(picked, 100, 50);
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // The cursor answers the picked URI with one row whose DATA column is the file path, and
        // the copied photo must match the picked file's length.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{picked.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Hosts.settle();

        assertEquals(rows + 2, list.getAdapter().getCount());
        ReminderItem copy = (ReminderItem) list.getAdapter().getItem(rows + 1);
        assertEquals("photo", copy.title);
        assertEquals(picked.length(), activity.app.photoManager.getPhotoFile(copy).length());

        // A picked URI that answers no row adds the record without a file.
        pressAttachAndChoose(activity, page, R.id.galleryButton);
        Uri gone = Uri.parse("content://com.example.gallery/images/8");
        shadowOf(activity.getContentResolver()).setCursor(gone, new RoboCursor());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(gone));
        Hosts.settle();
        assertEquals(rows + 3, list.getAdapter().getCount());
    }

    @Test
    public void resizeShrinksToAbout800AndTurnsByExif() throws IOException {
        // 1600 by 1200 shrinks to 800 by 600, and then the ROTATE_90 tag turns it to 600 by 800.
        SiltApplication app = (SiltApplication) RuntimeEnvironment.getApplication();
        File big = new File(app.getCacheDir(), "big.jpg");
        writeJpeg(big, 1600, 1200);
        ExifInterface exif = new ExifInterface(big.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(app.photoManager.resizeImage(big).getPath(), size);
        assertEquals(600, size.outWidth);
        assertEquals(800, size.outHeight);
    }

    @Test
    public void rotateBitmapFollowsExifOrientations() {
        // redBlue is 2 by 1, red then blue. By the EXIF codes, 2 mirrors it and 3 turns it 180
        // degrees, both putting blue first, and 3 also recycles the source. 6 turns it 90 degrees
        // clockwise into a 1-wide column with red on top, and 8 turns it the other way, blue on
        // top. 0 leaves it unchanged, and 1 returns the same bitmap.
        assertEquals(Color.BLUE, PhotoManager.rotateBitmap(redBlue(), 2).getPixel(0, 0));
        Bitmap src = redBlue();
        assertEquals(Color.BLUE, PhotoManager.rotateBitmap(src, 3).getPixel(0, 0));
        assertTrue(src.isRecycled());
        Bitmap turned = PhotoManager.rotateBitmap(redBlue(), 6);
        assertEquals(1, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, PhotoManager.rotateBitmap(redBlue(), 8).getPixel(0, 0));
        assertEquals(Color.RED, PhotoManager.rotateBitmap(redBlue(), 0).getPixel(0, 0));
        src = redBlue();
        assertSame(src, PhotoManager.rotateBitmap(src, 1));
    }

    static Bitmap redBlue() {
        Bitmap bmp = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bmp.setPixel(0, 0, Color.RED);
        bmp.setPixel(1, 0, Color.BLUE);
        return bmp;
    }

    @Test
    public void lazyImageHeightFollowsDrawableAspect() {
        // With the width fixed at 301 and no drawable, the height is 0. A 400 by 300 bitmap gives
        // 301 * 300 / 400 = 225.75, which is measured as 226.
        LazyLoadedImageView view = new LazyLoadedImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(301, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, view.getMeasuredHeight());
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(301, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(301, view.getMeasuredWidth());
        assertEquals(226, view.getMeasuredHeight());
    }
}
