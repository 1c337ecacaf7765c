/*
 * Blocking loading dialog on a transparent window, showing an inflated layout with a message line
 * that can be replaced.
 */
package tv.buka.roomSdk.view.loadingview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.buka.roomSdk.R;

public class LoadingDialog extends Dialog {

    private TextView mTvMsg;

    public LoadingDialog(Context context) {
        super(context);

        // A transparent window background lets only the layout's own shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(context).inflate(R.layout.buka_dialog_loading, null, false);
        setContentView(view);

        mTvMsg = (TextView) view.findViewById(R.id.tvmsg_buka);

        // Neither outside taps nor the back key close it, so the caller must dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Returns this so the message can be set in the same expression that creates the dialog.
     */
    public LoadingDialog setMessage(String msg) {
        mTvMsg.setText(msg);
        return this;
    }
}
