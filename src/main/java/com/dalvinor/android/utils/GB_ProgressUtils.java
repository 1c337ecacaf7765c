/*
 * Keeps one app-wide ProgressDialog behind a lazily created singleton and shows, updates or
 * dismisses it for a given activity. showProgressDialog reuses the held dialog when it belongs to
 * the same activity. Otherwise it discards the dialog and builds a new one through
 * getProgressDialog. The field is cleared on explicit dismissal, on cancel and by the dismiss
 * listener, so a later call starts fresh. The show and dismiss methods, and the listeners built in
 * showProgressDialog, synchronize on the instance.
 */
package com.dalvinor.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.dalvinor.android.listeners.GB_OnProgressDialogCancelListener;

public class GB_ProgressUtils {

	private ProgressDialog progressDialog = null;
	private static GB_ProgressUtils intance;

	/**
	 * Static synchronization makes concurrent first calls create only one instance.
	 */
	public synchronized static GB_ProgressUtils getIntance() {
		if (intance == null) {
			intance = new GB_ProgressUtils();
		}
		return intance;
	}

	private synchronized ProgressDialog getProgressDialog(
			final GB_OnProgressDialogCancelListener listener, final Activity activity,boolean cancelClose) {
		// When the activity check fails, nothing is built and the current field is returned. That
		// field is null at the only caller, so nothing is shown.
		if (GB_ToolUtils.isNotNull(activity)) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOwnerActivity(activity);
			if (cancelClose) {
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener != null) {
							listener.GB_progressDialogCancel();
						}
						progressDialog.dismiss();
						progressDialog = null;
					}
				});
			}
			progressDialog.setCancelable(cancelClose);
			// Clears the field only if it no longer refers to a showing dialog, so a dismissal
			// does not drop a newer dialog already on screen.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					synchronized (GB_ProgressUtils.this) {
						if (!GB_ProgressUtils.this.isShowing()) {
							GB_ProgressUtils.this.progressDialog = null;
						}
					}
				}
			});

		}
		return progressDialog;
	}

	public void showProgressDialog(Activity activity) {
		showProgressDialog(null, "正在加载", null, activity);
	}

	public void showProgressDialog(String title, String message,
			Activity activity) {
		showProgressDialog(title, message, null, activity);
	}

	public synchronized void showProgressDialog(String title, String message,
			GB_OnProgressDialogCancelListener listener, Activity activity) {
		showProgressDialog(title, message, listener, activity, false);
	}

	public synchronized void showProgressDialog(String title, String message,
			GB_OnProgressDialogCancelListener listener, Activity activity,
			boolean cancelClose) {
		// A dialog held for a different activity is dropped so a new one is built for this one.
		if (progressDialog != null && activity != null && progressDialog.getOwnerActivity() != activity) {
			Activity owner = progressDialog.getOwnerActivity();
			// Only a showing dialog of a live activity is dismissed, since its window is gone once
			// the activity is destroyed; the reference is dropped either way.
			if (owner != null && !owner.isDestroyed() && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		// Reuse path: title and message are overwritten even when null, whereas the new-dialog
		// path below skips blank values.
		if(progressDialog!=null){
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(cancelClose);
			if (cancelClose) {
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						synchronized (GB_ProgressUtils.this) {
							// Cancelling aborts the pending network request before the dialog is
							// closed and forgotten.
							GB_NetWorkUtils.cancelRequest();
							Log.e("demosdk","onCancel11");

							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				});
			}
			// Skips show() when the dialog is already visible.
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
		}else{
			ProgressDialog tempDialog = getProgressDialog(listener, activity, cancelClose);
			if (tempDialog != null) {
				if(GB_StringUtils.isNotBlank(title)){
					tempDialog.setTitle(title);
				}
				if(GB_StringUtils.isNotBlank(message)){
					tempDialog.setMessage(message);
				}
				if(cancelClose){
					tempDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							synchronized (GB_ProgressUtils.this) {
								GB_NetWorkUtils.cancelRequest();

								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					});
				}
				tempDialog.show();
			}
		}
	}

	public synchronized void dismissProgressDialog() {
		if (GB_ToolUtils.isNotNull(progressDialog)) {
			// Nulling the field makes the next show build a new dialog.
			progressDialog.dismiss();
			progressDialog=null;
		}
	}

	public boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

}
