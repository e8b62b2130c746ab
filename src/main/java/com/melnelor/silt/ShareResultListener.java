package com.melnelor.silt;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Receives the share result: a share id, "error", "quota", or "version".
 */
final class ShareResultListener implements ResultCallback {
	final ShareClickListener shareHolder;
	ShareResultListener(ShareClickListener shareHolder) {
		super();
		this.shareHolder = shareHolder;
	}
	@Override
	public final void onResult(Object obj) {
		String shareId = (String)obj;
		// Resets to the idle state first. A share id brings the progress back and hides the
		// controls again until its files are uploaded; "error" and "quota" are told as a failed
		// upload is, and "version" only shows its message.
		shareHolder.progressBar.setVisibility(ProgressBar.GONE);
		shareHolder.linkControls.setVisibility(View.VISIBLE);
		if ("error".equals(shareId) || "quota".equals(shareId))
			new UploadResultListener(this).onResult(shareId);
		else {
			shareHolder.progressBar.setVisibility(ProgressBar.VISIBLE);
			shareHolder.linkControls.setVisibility(View.GONE);
			if ("version".equals(shareId.trim())) {
				shareHolder.previewView.setText(shareHolder.owner.activity.getString(R.string.ui_str_update_application));
				shareHolder.progressBar.setVisibility(ProgressBar.GONE);
				shareHolder.linkControls.setVisibility(View.VISIBLE);
			} else {
				String url = "https://www.pastebox.example/share/show?id=" + shareId;
				shareHolder.previewView.setText(Html.fromHtml("<a href=\"" + url + "\">" + url + "</a>"));
				shareHolder.previewView.setMovementMethod(LinkMovementMethod.getInstance());
				// The link is kept in groupName and persisted, so createEditPage later shows it as
				// an existing share because it starts with "http".
				shareHolder.item.groupName = url;
				shareHolder.owner.activity.app.groupRepository.update(shareHolder.item);
				// Attachments upload only after a share id exists, because the id names the
				// target.
				shareHolder.owner.activity.app.shareUploader.uploadFilesInBackground(shareId, 
						shareHolder.owner.activity.app.tabs.byId.get(shareHolder.owner.tabId).items.subList(shareHolder.owner.firstIndex, shareHolder.owner.lastIndex + 1),
						new UploadResultListener(this));
			}
		}
	}
}
