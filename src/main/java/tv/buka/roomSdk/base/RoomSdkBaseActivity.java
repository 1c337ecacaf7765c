/*
 * Gives SDK screens shared dialog handling: onCreate sets TAG to the subclass's simple name, and
 * helpers show one-button and two-button alerts through the AlertView builder, plus a loading
 * dialog. mAlertView is the alert that the back key and onDestroy close, while the two-button
 * alert closes only through closeDoubleBtnDialog. The loading dialog is made once and reused. The
 * fixed-time dialog is new on each call and is dismissed by a background thread.
 */
package tv.buka.roomSdk.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.google.gson.Gson;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.view.alertview.AlertView;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;
import tv.buka.roomSdk.view.loadingview.LoadingDialog;

/**
 * Base for SDK screens: sets a per-class log tag and keeps one alert, one two-button alert and one
 * reusable loading dialog, closing the alert and the loading dialogs on destroy.
 */
public class RoomSdkBaseActivity extends AppCompatActivity {
    /**
     * Each show call replaces this with a new alert without dismissing the old one, so closing
     * only reaches the newest alert.
     */
    protected AlertView mAlertView;
    protected AlertView mDoubleBtnAlertView;
    protected String TAG;
    protected Gson mGson;
    /**
     * Created on the first showLoadingDialog call and reused after that; onDestroy drops it, so a
     * later call would make a fresh one.
     */
    protected LoadingDialog mLoadingDialog;
    /**
     * Holds only the most recent fixed-time dialog, because each showLoadingFixedTime call
     * overwrites it.
     */
    protected LoadingDialog mFixedTimeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a subclass named RoomActivity this becomes "RoomActivity"; it stays null until
        // onCreate runs.
        TAG = getClass().getSimpleName();
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        // Dismiss before dropping the reference; nulling first would leave a showing alert with
        // nothing able to close it.
        closeDialog();
        mAlertView = null;
        closeLoadingDialog();
        mLoadingDialog = null;
        if (null != mFixedTimeDialog && mFixedTimeDialog.isShowing()) {
            mFixedTimeDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // This branch takes only the first back press (repeat count 0) while the alert is showing;
        // super is skipped, so that press closes the alert instead of starting the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 显示dialog
     */
    public void showDialog(String msg) {
        // Builds a fresh alert each time, with R.string.Sure as its single button and msg as the
        // title.
        mAlertView = new AlertView.Builder()
                .setContext(this)
                .setDestructive(getString(R.string.Sure))
                .setTitle(msg)
                .setStyle(AlertView.Style.Alert_Cross)
                .setOthers(null)
                .build();
        mAlertView.show();
    }

    /**
     * 显示dialog
     */
    public void showDialogListener(String msg, OnItemClickListener onItemClickListener) {
        mAlertView = new AlertView.Builder()
                .setContext(this)
                .setDestructive(getString(R.string.Sure))
                .setTitle(msg)
                .setStyle(AlertView.Style.Alert_Cross)
                .setOthers(null)
                .setOnItemClickListener(onItemClickListener)
                .build();
        mAlertView.show();
    }

    /**
     * 关闭dialog
     */
    protected void closeDialog() {
        if (null != mAlertView && mAlertView.isShowing()) {
            mAlertView.dismiss();
        }
    }

    /**
     * 显示带两个按钮的dialog
     */
    protected void showDoubleBtnDialog(String desture, String cancle, String message, OnItemClickListener onItemClickListener) {
        // desture and cancle become the two button labels, and the listener gets the click.
        mDoubleBtnAlertView = new AlertView.Builder()
                .setContext(this)
                .setDestructive(desture)
                .setCancelText(cancle)
                .setTitle(message)
                .setStyle(AlertView.Style.Alert_Cross)
                .setOthers(null)
                .setOnItemClickListener(onItemClickListener)
                .build();
        mDoubleBtnAlertView.show();
    }

    /**
     * 关闭dialog
     */
    protected void closeDoubleBtnDialog() {
        if (null != mDoubleBtnAlertView && mDoubleBtnAlertView.isShowing()) {
            mDoubleBtnAlertView.dismiss();
        }
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog(String value) {
        if (null == mLoadingDialog) {
            // Later calls reuse this instance and only change its message.
            mLoadingDialog = new LoadingDialog(RoomSdkBaseActivity.this);
        }
        mLoadingDialog.setMessage(value).show();
    }

    /**
     * 关闭加载框
     */
    public void closeLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 显示加载框，两秒后自动关闭
     */
    public void showLoadingFixedTime(final String value) {
        // Not mLoadingDialog, so closeLoadingDialog does not reach it; it closes after 2000 ms, or
        // in onDestroy if the screen goes first (the later dismiss then does nothing).
        final LoadingDialog dialog = mFixedTimeDialog = new LoadingDialog(RoomSdkBaseActivity.this);
        dialog.setMessage(value).show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The dialog closes after this 2000 ms wait; an interrupt only prints the
                    // trace and dismisses early.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }).start();

    }
}
