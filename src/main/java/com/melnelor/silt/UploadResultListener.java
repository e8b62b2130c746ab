/*
 * Finishes an upload. After trimming, an empty or "ok" result shows no message, "quota" shows the
 * quota message, and any other result shows the attachment error. In every case the progress bar
 * hides and the link controls return.
 */
package com.melnelor.silt;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

final class UploadResultListener implements ResultCallback {
	final ShareResultListener uploadHolder;
	UploadResultListener(ShareResultListener shareHolder) {
		super();
		this.uploadHolder = shareHolder;
	}
	@Override
	public final void onResult(Object obj) {
		String result = (String)obj;
		if (result != null)
			result = result.trim();
		// A null result is neither empty nor "ok", so it shows the attachment error.
		if (!"".equals(result) && !"ok".equals(result))
			if ("quota".equals(result))
				Toast.makeText(uploadHolder.shareHolder.owner.activity, 
						uploadHolder.shareHolder.owner.activity.getString(R.string.ui_server_upload_quota_exceeded), 
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(uploadHolder.shareHolder.owner.activity,
						uploadHolder.shareHolder.owner.activity.getString(R.string.ui_error_uploading_attachments), 
						Toast.LENGTH_LONG).show();
		uploadHolder.shareHolder.progressBar.setVisibility(ProgressBar.GONE);
		uploadHolder.shareHolder.linkControls.setVisibility(View.VISIBLE);
	}
}
