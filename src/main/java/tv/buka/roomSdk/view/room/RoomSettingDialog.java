/*
 * Bottom-anchored settings dialog with switches for video and audio, a front/back camera choice
 * and an exit action. The constructor inflates the layout, creates the AlertDialog without showing
 * it, sizes the window to the screen height, and then wires the listeners in init. setCameraNum
 * and setViewType change the controls in code. Because the listeners are already attached by then,
 * every state change they cause is also reported to CheckedChangeListener, just as user taps are.
 * show displays the dialog only when it is hidden.
 */
package tv.buka.roomSdk.view.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.util.UIUtil;

public class RoomSettingDialog {
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    private AlertDialog mDialog;
    private CheckedChangeListener mListener;
    private Switch mSbVideo;
    private Switch mSbAudio;
    private RadioButton mRbFront;
    private RadioButton mRbAfter;
    private RadioGroup mRgCameraType;
    private TextView mTvExit;

    /**
     * onCheckedChangeView receives the control that changed, so callers tell video, audio, front
     * and back apart by that view.
     */
    public interface CheckedChangeListener {
        void onCheckedChangeView(View view, boolean checked);
        void onExitClick();
    }


    private Context mContext;

    public RoomSettingDialog(Context context, CheckedChangeListener listener) {
        mContext = context;
        this.mListener = listener;
        //设置填充自定义布局
        ViewGroup decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_room_setting_dialog, decorView,false);
        mSbVideo = (Switch) viewGroup.findViewById(R.id.sb_video);
        mSbAudio = (Switch) viewGroup.findViewById(R.id.sb_audio);
        mRbFront = (RadioButton) viewGroup.findViewById(R.id.rb_front);
        mRbAfter = (RadioButton) viewGroup.findViewById(R.id.rb_after);
        mRgCameraType = (RadioGroup) viewGroup.findViewById(R.id.rg_camera_type);
        mTvExit = (TextView) viewGroup.findViewById(R.id.tv_exit);

        // create() rather than show(), so nothing appears until show() is called.
        mDialog = new AlertDialog.Builder(context, R.style.DescriptionDialog)
                .setCancelable(true)
                .setView(viewGroup)
                .create();

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim);
        WindowManager.LayoutParams lp = window.getAttributes();

        // The height is index 1 of the UIUtil size pair, the same index PhotoChoicePop2 uses for
        // window height.
        lp.height = UIUtil.getWidthAndHeightToSize(mContext)[1];
        mDialog.getWindow().setAttributes(lp);
        // Listeners are registered here in the constructor, before any caller can reach
        // setCameraNum or setViewType.
        init();
    }

    /**
     *
     * @param num 0：无摄像头，1：只有一个摄像头，其他：多个摄像头
     * @param isFrontkCamera 是否是前置
     */
    public void setCameraNum(int num, boolean isFrontkCamera) {

        // A switch on the camera count: 0 means no camera, 1 means one camera, and any other
        // value, including negatives, means several cameras.
        switch (num) {
            case 0: //无摄像头
                // Unchecking video fires the video listener if it was on, so the callback learns
                // video is off before the controls are disabled.
                mSbVideo.setChecked(false);
                mSbVideo.setEnabled(false);
                mRgCameraType.setEnabled(false);
                mRbFront.setEnabled(false);
                mRbAfter.setEnabled(false);

                break;
            case 1: //只有一个摄像头
                // The available camera is checked and the other unchecked; colours are set
                // directly because the listeners only recolour when the checked state actually
                // changes.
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

                // With one camera the choice is shown but locked.
                mRgCameraType.setEnabled(false);
                mRbFront.setEnabled(false);
                mRbAfter.setEnabled(false);
                break;
            default:
                // Only enabled states are restored here; checked states and colours are left as
                // they were.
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
        // Values 1 and anything outside 1 to 3 both turn video and audio on; 2 turns audio off and
        // 3 turns video off.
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

    private void init() {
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
        mRbFront.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked camera text is white (#ffffff) and unchecked is blue (#16a7e9); the same
                // pair is used for the back camera.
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
        mTvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before the dialog is dismissed.
                mListener.onExitClick();
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
