/*
 * Holds only the dialog it belongs to; the app and activity it needs are read from that dialog on
 * each click.
 */
package com.melnelor.silt;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {
    final AttachmentDialog dialog;

    PhotoClickListener(AttachmentDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // Tapping starts camera capture through PhotoManager and then closes the dialog.
        dialog.app.photoManager.takePhoto(dialog.activity);
        dialog.dismiss();
    }
}
