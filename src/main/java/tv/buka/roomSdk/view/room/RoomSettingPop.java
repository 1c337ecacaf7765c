/*
 * Settings pop-up with the same controls and callbacks as the dialog version, shown in an inner
 * full-screen PopupWindow anchored to the bottom. The two-argument constructor runs init, which
 * inflates the layout, wires listeners through setListener, and creates the inner window. showPop
 * and disMissPop act only on that inner window. setCameraNum and setViewType change the controls
 * in code, and any state change they cause is reported to the listener as if the user had made it.
 * Tapping the shadow area or exit closes the pop-up.
 */
package tv.buka.roomSdk.view.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.util.UIUtil;

/**
 * The class extends PopupWindow, but all content and visibility go through the separate
 * mPopupWindow field.
 */
public class RoomSettingPop extends PopupWindow {
    private Activity context;
    private PopupWindow mPopupWindow;
    private CheckedChangeListener mListener;

    public interface CheckedChangeListener {
        void onCheckedChangeView(View view, boolean checked);
        void onExitClick();
    }


    private Switch mSbVideo;
    private Switch mSbAudio;
    private RadioButton mRbFront;
    private RadioButton mRbAfter;
    private RadioGroup mRgCameraType;
    private TextView mTvExit;

    private View view_shadow;

    /**
     * Only calls super; init is not run, so the views, listener and mPopupWindow stay null.
     */
    public RoomSettingPop(Context context) {
        super(context);
    }

    public RoomSettingPop(Activity context, CheckedChangeListener listener) {
        this.context = context;
        mListener = listener;
        init();
    }


    /**
     * The inner window is shown only if it exists and is hidden; backgroundAlpha runs on every
     * call.
     */
    public void showPop(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        backgroundAlpha(context, 0.3f);
    }


    /**
     * Returns whether the window was showing just before this call; dismiss is called whenever the
     * window exists, showing or not.
     */
    public boolean disMissPop() {
        boolean isshowing = false;
        if (mPopupWindow != null ) {
            isshowing = mPopupWindow.isShowing();
            mPopupWindow.dismiss();
        }
        return isshowing;
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {

    }
    /**
     * Views must be looked up before setListener runs, since it attaches handlers to each of them.
     */
    private void init() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_setting, null);
        mSbVideo = (Switch) convertView.findViewById(R.id.sb_video);
        mSbAudio = (Switch) convertView.findViewById(R.id.sb_audio);
        mRbFront = (RadioButton) convertView.findViewById(R.id.rb_front);
        mRbAfter = (RadioButton) convertView.findViewById(R.id.rb_after);
        mRgCameraType = (RadioGroup) convertView.findViewById(R.id.rg_camera_type);
        mTvExit = (TextView) convertView.findViewById(R.id.tv_exit);
        view_shadow = convertView.findViewById(R.id.view_shadow);
        setListener();

        // The window covers the full screen size; index 0 is width and index 1 is height, and true
        // makes it focusable.
        mPopupWindow = new PopupWindow(convertView, UIUtil.getWidthAndHeightToSize(context)[0],
                UIUtil.getWidthAndHeightToSize(context)[1], true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // Every dismissal path ends here, whether by outside touch, the shadow tap or the exit
        // button.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){   //点击外部dismiss监听
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    private void setListener() {
        // The shadow view lets a tap outside the controls close the pop-up through disMissPop.
        view_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });
        mSbVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mListener.onCheckedChangeView(compoundButton, isChecked);
            }
        });
        mSbAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mListener.onCheckedChangeView(compoundButton, isChecked);
            }
        });
        // Checked camera text turns white and unchecked turns blue; the change is then forwarded
        // with the button that fired it.
        mRbFront.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mRbFront.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mRbFront.setTextColor(Color.parseColor("#16a7e9"));

                }
                mListener.onCheckedChangeView(compoundButton, isChecked);
            }
        });
        mRbAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mRbAfter.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mRbAfter.setTextColor(Color.parseColor("#16a7e9"));

                }
                mListener.onCheckedChangeView(compoundButton, isChecked);
            }
        });
        // The exit callback runs before the pop-up closes.
        mTvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onExitClick();
                disMissPop();
            }
        });
    }

    /**
     *
     * @param num 0：无摄像头，1：只有一个摄像头，其他：多个摄像头
     * @param isFrontkCamera 是否是前置
     */
    public void setCameraNum(int num, boolean isFrontkCamera) {

        // 0 unchecks and locks video and the camera choice; 1 checks the available camera and
        // locks the choice; any other value re-enables the controls without changing what is
        // checked.
        switch (num) {
            case 0: //无摄像头
                mSbVideo.setChecked(false);
                mSbVideo.setEnabled(false);
                mRgCameraType.setEnabled(false);
                mRbFront.setEnabled(false);
                mRbAfter.setEnabled(false);

                break;
            case 1: //只有一个摄像头
                // Colours are set directly here because the listeners recolour only when a
                // button's checked state changes.
                if (isFrontkCamera) {
                    mRbFront.setChecked(true);
                    mRbAfter.setChecked(false);
                    mRbFront.setTextColor(Color.parseColor("#ffffff"));
                    mRbAfter.setTextColor(Color.parseColor("#16a7e9"));
                } else {
                    mRbFront.setChecked(false);
                    mRbAfter.setChecked(true);
                    mRbFront.setTextColor(Color.parseColor("#16a7e9"));
                    mRbAfter.setTextColor(Color.parseColor("#ffffff"));
                }

                mRgCameraType.setEnabled(false);
                mRbFront.setEnabled(false);
                mRbAfter.setEnabled(false);
                break;
            default:
                mSbVideo.setEnabled(true);
                mRgCameraType.setEnabled(true);
                mRbFront.setEnabled(true);
                mRbAfter.setEnabled(true);

                break;
        }
    }

    /**
     * 设置视频默认状态
     * @param viewType 1：音视频全开，2：只开视频，3：只开音频，其他：全开
     */
    public void setViewType(int viewType) {
        // 1 and any value outside 1 to 3 enable both, 2 disables audio, and 3 disables video; each
        // actual change fires the switch listener.
        if (viewType == 1) { //全部开启
            mSbVideo.setChecked(true);
            mSbAudio.setChecked(true);
        } else if (viewType == 2) { //只开视频
            mSbVideo.setChecked(true);
            mSbAudio.setChecked(false);
        } else if (viewType == 3){
            mSbVideo.setChecked(false);
            mSbAudio.setChecked(true);
        } else {
            mSbVideo.setChecked(true);
            mSbAudio.setChecked(true);
        }
    }
}
