/*
 * Shows a small fixed-size centred dialog that either displays one name or animates a random draw.
 * The constructor builds and immediately shows the dialog. show fills in a name read from JSON.
 * startRandom decodes a RoomRandomEntity, flashes random names from its list for three seconds,
 * and then settles on the chosen name. The close icon and dissmiss hide the same AlertDialog,
 * which can be shown again later.
 */
package tv.buka.roomSdk.view.room;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.RoomRandomEntity;

public class RandomDialog {
    private AlertDialog mDialog;

    private TextView mTvTitle;
    private TextView mTvContent;
    private ImageView mIvClose;
    private Context mContext;

    /**
     * Not cancelable by back or outside touch, so the close icon or dissmiss is the only way shown
     * here to hide it.
     */
    public RandomDialog(Context context) {
        mContext = context;
        //设置填充自定义布局
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_random, null);
        mTvTitle = (TextView) viewGroup.findViewById(R.id.tv_title);
        mTvContent = (TextView) viewGroup.findViewById(R.id.tv_content);
        mIvClose = (ImageView) viewGroup.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmiss();
            }
        });
        // show() on the builder both creates and displays the dialog, so constructing this object
        // puts it on screen.
        mDialog = new AlertDialog.Builder(context, R.style.DescriptionDialog)
                .setCancelable(false)
                .setView(viewGroup)
                .show();
        // The window size is applied after the dialog is shown, giving a 190dp by 90dp box centred
        // on screen.
        int width = (int) mContext.getResources().getDimension(R.dimen.dp_190);
        int height = (int) mContext.getResources().getDimension(R.dimen.dp_90);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.MyPopupWindow_anim_style_center);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);
        mDialog.onWindowAttributesChanged(lp);
    }

    /**
     * Expects a JSON object with a "name" string; if parsing fails, name stays null and the text
     * view is set to null.
     */
    public void show(String s) {
        if (mDialog!=null) {

            String name = null;
            try {
                name = new JSONObject(s).getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTvContent.setText(name);
            mDialog.show();
        }
    }

    public void dissmiss() {
        if (mDialog !=null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The JSON must decode to a RoomRandomEntity whose name list is non-empty, because each tick
     * draws an index with nextInt(size) and nextInt(0) throws.
     */
    public void startRandom(String nameListStrs) {
        final RoomRandomEntity roomRandomEntity = new Gson().fromJson(nameListStrs,RoomRandomEntity.class);
        final List<String> nameList = roomRandomEntity.getNameList();
        final String selectName = roomRandomEntity.getSelectName();
        if (mDialog != null) {

            if (!mDialog.isShowing()) {
                mDialog.show();

            }


            // Runs for 3000 ms with a tick every 100 ms, so about 30 random names flash before
            // onFinish runs.
            new CountDownTimer(3000,100) {

                @Override
                public void onTick(long l) {
                    // A fresh Random is created on each tick; names can repeat between ticks.
                    int index = new Random().nextInt(nameList.size());
                    mTvContent.setText(nameList.get(index));
                }

                @Override
                public void onFinish() {
                    // The final text is always selectName from the payload, whatever name the last
                    // tick showed.
                    mTvContent.setText(selectName);

                }
            }.start();
        }
    }
}
