/*
 * Shows an untitled, full-width dialog at the bottom of the screen with two buttons: one takes a
 * photo and one picks an image from the gallery. Each button's listener is built with this
 * fragment. The fragment holds the hosting activity and the application object, which are set when
 * the view is created.
 */
package com.melnelor.silt;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public final class AttachmentDialog extends DialogFragment { 
    Activity activity;
    com.melnelor.silt.SiltApplication app;

    static void showFor(Activity act) {
        AttachmentDialog dialog = new AttachmentDialog();
        FragmentManager fm = act.getFragmentManager();
        dialog.show(fm, "dialog");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, for the title bar to be
        // dropped.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        app = (com.melnelor.silt.SiltApplication) getActivity().getApplication();
  
        View v = inflater.inflate(R.layout.attachment_dialog_layout, container, false);
        Window window = getDialog().getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        // setLayout sets the height to wrap the content and keeps the full width set just above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final ImageButton buttonPhoto = (ImageButton) v.findViewById(R.id.photoButton);
        buttonPhoto.setOnClickListener(new PhotoClickListener(this));
        
        final ImageButton buttonGallery = (ImageButton) v.findViewById(R.id.galleryButton);
        buttonGallery.setOnClickListener(new com.melnelor.silt.GalleryClickListener (this));

        return v;
    }
}
