/*
 * Each alert helper builds a new AlertView on every call and keeps only the latest one in a field.
 * The loading dialog is created once, reused, and released when the view is destroyed. All dialogs
 * are shown over getActivity().
 */
package tv.buka.android.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.view.alertview.AlertView;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;
import tv.buka.roomSdk.view.loadingview.LoadingDialog;

/**
 * Base of the app's fragments: a per-class log tag and the same alert, two-button alert and
 * loading dialog as the activities, shown over the fragment's activity.
 */
public class BaseFragment extends Fragment {
    /**
     * getClass() resolves to the runtime subclass, so each fragment logs under its own simple
     * name.
     */
    protected String TAG = getClass().getSimpleName();
    protected AlertView mAlertView;
    protected AlertView mDoubleBtnAlertView;
    protected LoadingDialog mLoadingDialog;

    @Override
    public void onDestroyView() {
        closeLoadingDialog();
        // Clearing the reference after dismissing makes the next showLoadingDialog build a fresh
        // dialog with the context it is given.
        mLoadingDialog = null;
        super.onDestroyView();
    }

    public void showDialog(String msg) {
        // A new alert is built on every call, and the field holds only the most recent one.
        mAlertView = new AlertView.Builder()
                .setContext(getActivity())
                .setDestructive(getString(R.string.Sure))
                .setTitle(msg)
                .setStyle(AlertView.Style.Alert_Cross)
                .setOthers(null)
                .build();
        mAlertView.show();
    }

    /**
     * The listener receives the taps of both buttons. closeDoubleBtnDialog dismisses only the most
     * recent dialog, and only while it is showing.
     */
    protected void showDoubleBtnDialog(String desture, String cancle, String message, OnItemClickListener onItemClickListener) {
        mDoubleBtnAlertView = new AlertView.Builder()
                .setContext(getActivity())
                .setDestructive(desture)
                .setCancelText(cancle)
                .setTitle(message)
                .setStyle(AlertView.Style.Alert_Cross)
                .setOthers(null)
                .setOnItemClickListener(onItemClickListener)
                .build();
        mDoubleBtnAlertView.show();
    }

    protected void closeDoubleBtnDialog() {
        if (null != mDoubleBtnAlertView && mDoubleBtnAlertView.isShowing()) {
            mDoubleBtnAlertView.dismiss();
        }
    }

    public void showLoadingDialog(Context context, String value) {
        // The context is used only when the dialog is first created. Later calls reuse the dialog
        // and only change its message before showing it.
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(context);
        }
        mLoadingDialog.setMessage(value).show();
    }

    public void closeLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
