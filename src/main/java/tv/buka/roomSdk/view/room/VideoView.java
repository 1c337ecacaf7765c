/*
 * Shows one participant's video in a draggable, zoomable tile, and falls back to an avatar and a
 * mute icon when the video is hidden. The room puts a SurfaceViewRenderer into the tile with
 * addSurfaceView, which also starts a background thread that reads an audio level every 50 ms and
 * posts it to the handler. The handler then resizes the level bar on the view's own thread. Drag,
 * zoom and reset callbacks from DragScaleView report the tile to RoomUtils under the key aid_vid
 * and update its list of moved tiles. addSurfaceView must run before setVideoVisble or
 * changeSurfaceViewSize, because both use the renderer it stores.
 */
package tv.buka.roomSdk.view.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerel.bkrtc_impl;
import com.bumptech.glide.Glide;

import org.webrtc.SurfaceViewRenderer;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.view.roundImage.RoundImageView;
import tv.buka.sdk.BukaSDKManager;

public class VideoView extends DragScaleView {
    private ImageView mIvNoVideo;
    private TextView mTvUser;
    private FrameLayout mFlView;
    private ImageView mIvUserHandup;
    private Context mContext;
    //视频分辨率
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * Passed on to setMyVideoLayoutType through the setter; it starts at 0 and a drag sets it to
     * 1.
     */
    private int videoLayoutType = 0;
    private RelativeLayout rlHintVideo;
    private RoundImageView ivHead;
    private TextView tvUserName;
    private ImageView ivVideoMute;
    /**
     * aid and vid are joined as aid + "_" + vid to key this tile in the RoomUtils move and
     * full-screen lists, and they are passed to the media manager to look up the remote stream.
     */
    public long aid;
    public long vid;
    /**
     * Compared with RoomUtils.userId to tell the local user's tile from remote ones; the local
     * tile reads the input level and crops its preview.
     */
    public String userId;
    public int role;
    public String userName;
    public String auatar;
    //摄像视频是否显示
    private boolean mShowNoVideo;
    //真实视频
    private SurfaceViewRenderer mSurfaceView;
    private VideoViewDoubleClickListener doubleClickListener;

    /**
     * dp2 is final and is set here before init; the handler later uses it as the height of the
     * level bar.
     */
    public VideoView(Context context, int role, long aid, long vid, String userId, String auatar) {
        super(context);
        this.mContext = context;
        this.role = role;
        this.aid = aid;
        this.vid = vid;
        this.userId = userId;
        this.auatar = auatar;
        dp2 = (int) context.getResources().getDimension(R.dimen.dp_2);
        init(context);
    }

    public int getVideoLayoutType() {
        return videoLayoutType;
    }

    public void setVideoLayoutType(int videoLayoutType) {
        this.videoLayoutType = videoLayoutType;
        setMyVideoLayoutType(videoLayoutType);
    }

    public VideoViewDoubleClickListener getDoubleClickListener() {
        return doubleClickListener;
    }

    public void setDoubleClickListener(VideoViewDoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    @Override
    protected void childOnLayout() {

    }

    /**
     * Reports a drag by setting the layout type to 1. The RPC carries the new left and top but the
     * default video size from RoomUtils, not the tile's current width and height.
     */
    @Override
    protected void onLayoutMove() {
        Log.e("DragScaleView", "onLayoutMove");
        int left = getLeft(), top = getTop(), width = getWidth(), height = getHeight();
        setVideoLayoutType(1);
        RoomUtils.sendRpcMoveVideo(mContext, aid, vid, left, top, RoomUtils.getDefaultVideoWidth(mContext), RoomUtils.getDefaultVideoHeight(mContext));
        RoomUtils.updateMoveVideoTier(mContext, RoomUtils.getMoveVideoList(aid + "_" + vid));
    }

    @Override
    protected void onLayoutClick() {
        Log.e("DragScaleView", "onLayoutClick");
    }

    /**
     * Unlike a drag, a zoom sends the tile's actual width and height and sets isZoom before
     * reporting.
     */
    @Override
    protected void onLayoutZoom() {
        Log.e("DragScaleView", "onLayoutZoom");
        int left = getLeft(), top = getTop(), width = getWidth(), height = getHeight();
        isZoom = true;
        RoomUtils.sendRpcMoveVideo(mContext, aid, vid, left, top, width, height);
        RoomUtils.updateMoveVideoTier(mContext, RoomUtils.getMoveVideoList(aid + "_" + vid));
    }

    /**
     * doubleClickListener is used without a null check, so setDoubleClickListener must be called
     * before a double tap can arrive, or this throws NullPointerException.
     */
    @Override
    protected void onLayoutDoubleTap() {
        Log.e("DragScaleView", "onLayoutDoubleTap");
        doubleClickListener.doubleClick();
    }

    /**
     * Undoes drag and zoom: it restores the room-wide layout type, clears both flags, drops the
     * tile from the full-screen list and the move list, and resets it in RoomUtils under the same
     * aid_vid key.
     */
    @Override
    protected void resetVideo() {
        setVideoLayoutType(RoomUtils.mVideoLayoutType);
        isFull = false;
        isZoom = false;
        VideoViewRelativeLayout.zsFullListRemove(aid + "_" + vid);
        RoomUtils.resetVideo(mContext, aid + "_" + vid, RoomUtils.mVideoLayoutType);
        RoomUtils.updateMoveVideoTier(mContext, RoomUtils.removeMoveVideoList(aid + "_" + vid));
    }

    /**
     * Inflates the layout into this view itself, so each findViewById below finds a child of the
     * tile. The two level-bar views are fields declared further down.
     */
    private void init(@NonNull Context context) {
        inflate(context, R.layout.layout_video_view, this);
        mIvNoVideo = findViewById(R.id.iv_no_video);
        mTvUser = findViewById(R.id.tv_user);
        mFlView = findViewById(R.id.fl_view);
        mIvUserHandup = findViewById(R.id.iv_user_handup);
        rlHintVideo = findViewById(R.id.rl_hint_video);
        ivHead = findViewById(R.id.iv_head);
        tvUserName = findViewById(R.id.tv_user_name);
        ivVideoMute = findViewById(R.id.iv_video_mute);
        viewLevelBg = findViewById(R.id.view_level_bg);
        viewLovel = findViewById(R.id.view_lovel);
    }

    public void showHandUp(boolean show) {
        mIvUserHandup.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 是否显示空状态头像
     *
     * @param isShow 是否显示
     */
    public void showNoVideo(boolean isShow) {
        mShowNoVideo = isShow;
        if (isShow) {
            mIvNoVideo.setVisibility(VISIBLE);
        } else {
            mIvNoVideo.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置名称
     *
     * @param name 名称
     */
    public void setUserName(String name) {
        this.userName = name;
        mTvUser.setText(name);
        tvUserName.setText(name);
    }

    /**
     * videoHide 0 shows the renderer, the label and the level bar. Any other value hides them and
     * shows the placeholder, with the avatar loaded by Glide from auatar and a mute icon chosen by
     * mute (0 picks video_mute_false). mSurfaceView must already be set.
     */
    public void setVideoVisble(int videoHide, int mute) {
        if (videoHide == 0) {
            mTvUser.setVisibility(VISIBLE);
            mSurfaceView.setVisibility(VISIBLE);
            rlHintVideo.setVisibility(GONE);
            viewLevelBg.setVisibility(VISIBLE);
            viewLovel.setVisibility(VISIBLE);
        } else {
            mTvUser.setVisibility(GONE);
            mSurfaceView.setVisibility(GONE);
            viewLevelBg.setVisibility(GONE);
            viewLovel.setVisibility(GONE);

            rlHintVideo.setVisibility(VISIBLE);
            Glide.with(mContext).load(auatar).into(ivHead);
            if (mute == 0) {//麦克风有声音
                ivVideoMute.setImageResource(R.drawable.video_mute_false);
            } else {//麦克风无声音
                ivVideoMute.setImageResource(R.drawable.video_mute_true);
            }
        }
    }

    /**
     * The renderer is added to mFlView at width x height. The same values go into mVideoWidth and
     * mVideoHeight, which later scale the level bar.
     */
    public void addSurfaceView(final SurfaceViewRenderer surfaceView, int width, int height) {
        if (surfaceView.getParent() != null) {
            // Detached from the old parent at once, since addView below refuses a child that has one.
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        mVideoWidth = width;
        mVideoHeight = height;
        //添加真实画面显示的SurfaceView
        mFlView.addView(surfaceView, mVideoWidth, mVideoHeight);
        mSurfaceView = surfaceView;
        //设置空状态是否显示
        mIvNoVideo.setVisibility(mShowNoVideo ? VISIBLE : INVISIBLE);
        // Each call starts another polling thread that runs until ConstantUtil.isInRoom turns
        // false. The local user's tile reads the capture input level; other tiles look up the
        // stream for aid and vid and read its output level.
        if (userId.equals(RoomUtils.userId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (ConstantUtil.isInRoom) {
                        int volume = bkrtc_impl.GetInstance().AveGetSpeechInputLevel();
                        // The level is posted with what 0 so that only the handler's thread
                        // changes the views.
                        handler.sendMessage(handler.obtainMessage(0, volume));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (ConstantUtil.isInRoom) {
                        int streamId = BukaSDKManager.getMediaManager().getSpeechOutputLevel(aid, vid, null);
                        int volume = bkrtc_impl.GetInstance().AveGetSpeechOutputLevel(streamId);
                        handler.sendMessage(handler.obtainMessage(0, volume));
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the view, and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The bar length is mVideoWidth * level / 9 in integer math. With a 320 px
                    // tile, level 3 gives 106 px and level 9 gives the full 320 px; the bar is dp2
                    // high and pinned to the bottom.
                    int lovelLength = mVideoWidth * (int) msg.obj / 9;
                    RelativeLayout.LayoutParams reLp = new RelativeLayout.LayoutParams(lovelLength, dp2);
                    reLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewLovel.setLayoutParams(reLp);
                    break;
            }
        }
    };
    private View viewLevelBg;
    private View viewLovel;
    private final int dp2;


    /**
     * Always stores the new size. The container and renderer are rebuilt only when either
     * dimension differs from mFlView's current size by more than 2 px.
     */
    public void changeSurfaceViewSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        int hasW = mFlView.getWidth();
        int hasH = mFlView.getHeight();
        if (Math.abs(hasW - width) > 2 || Math.abs(hasH - height) > 2) {
            // Remote tiles stretch the renderer to fill the container exactly.
            if (!RoomUtils.userId.equals(userId)) {
                mFlView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            } else {
                mFlView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                Log.i("hwksss", "width=" + width + "  height=" + height);
                int mVideoCodingWidth = RoomUtils.getDefaultVideoWidth(mContext);
                int mVideoCodingHeight = RoomUtils.getDefaultVideoHeight(mContext);
                int left = 0, top = 0, right = 0, bottom = 0;
                int finalw = width, finalh = height;
                // On the local tile the renderer is sized to 16:9 and offset with negative
                // margins, so it overflows the container and the preview is cropped. With a
                // 400x200 container on this branch, finalh = 225, top = -12 and bottom = 12.
                if (width * mVideoCodingHeight > height * mVideoCodingWidth) { //h多w少
                    finalw = width;
                    finalh = finalw * 9 / 16;
                    left = 0;
                    top = -(finalh - height) / 2;
                    right = 0;
                    bottom = (finalh - height) / 2;
                } else if (width * mVideoCodingHeight < height * mVideoCodingWidth) { //w多h少
                    finalh = height;
                    finalw = finalh * 16 / 9;
                    left = -(finalw - width) / 2;
                    top = 0;
                    right = finalw - width;
                    bottom = 0;
                }
                Log.i("hwksss", "resultWidth=" + finalw + "  resultHeight=" + finalh);
                Log.i("hwksss", "left=" + left + "  top=" + top + " right=" + right + " bottom=" + bottom);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(finalw, finalh);
                lp.setMargins(left, top, right, bottom);
                mSurfaceView.setLayoutParams(lp);

                // The renderer is removed and added back to the container after its new params and
                // margins are set.
                mFlView.removeView(mSurfaceView);
                mFlView.addView(mSurfaceView);
            }
        } else {
            // Within 2 px, the existing params object is edited in place, so any rules already set
            // on it are kept.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFlView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mFlView.setLayoutParams(lp);
        }
    }

}
