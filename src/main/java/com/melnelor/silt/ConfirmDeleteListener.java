/*
 * Positive-button handler for the page-delete confirmation dialog. It removes the page held by its
 * DeletePageDialogListener through the app's page manager, then refreshes the pager and drawer
 * list.
 */
package com.melnelor.silt;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    final DeletePageDialogListener deletePageDialogListener;

    ConfirmDeleteListener(DeletePageDialogListener deletePageDialogListener)
    {
        this.deletePageDialogListener = deletePageDialogListener;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.deletePageDialogListener.activity.app.pageManager.removePage(deletePageDialogListener.page.pageId);
        // The page is removed before this check, so deletion happens even with no pager adapter.
        // Only the pager refresh, list refresh and drawer close depend on the adapter existing.
        if (deletePageDialogListener.activity.app.pagerState.pagerAdapter != null) 
        {
            deletePageDialogListener.activity.app.pagerState.pagerAdapter.notifyDataSetChanged();
            deletePageDialogListener.activity.listAdapter.notifyDataSetChanged();
            deletePageDialogListener.activity.drawerLayout.closeDrawers();
        }
    }
}
