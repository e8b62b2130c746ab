/*
 * Negative-button handler for the page-delete confirmation dialog built by
 * DeletePageDialogListener. Clicking it only cancels the dialog and leaves the page as it is.
 */
package com.melnelor.silt;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener
{
    final DeletePageDialogListener deletePageDialogListener;

    CancelDeleteListener(DeletePageDialogListener deletePageDialogListener)
    {
        this.deletePageDialogListener = deletePageDialogListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Cancelling closes the dialog without touching the page manager, the pager or the drawer.
        dialog.cancel();
    }
}
