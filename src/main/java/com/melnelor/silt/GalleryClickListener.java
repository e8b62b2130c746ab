/*
 * Opens the system image picker on the external image store and closes the attachment dialog. The
 * picked image goes to the activity's onActivityResult, not to this listener, which keeps no state
 * of its own.
 */
package com.melnelor.silt;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

final class GalleryClickListener implements View.OnClickListener {
    final AttachmentDialog dialog;

    GalleryClickListener(AttachmentDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // The picked image comes back to the activity with request code 210.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        dialog.activity.startActivityForResult(pickIntent, 210);
        dialog.dismiss();
    }
}
