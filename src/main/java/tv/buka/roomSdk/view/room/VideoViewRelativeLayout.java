/*
 * Arranges VideoView children inside a RelativeLayout as a strip along the top, left or bottom
 * edge, as a centered grid, as full-screen tiles, or at positions given from outside. Placement is
 * driven by the static videoViewList, whose order sets each video's slot, and by the global
 * RoomUtils.mVideoLayoutType. Adding a video puts it in the list, sorts the list and then re-lays
 * every listed video through setVideoLayoutType and changeLayoutType. Double-clicking a video
 * toggles it between full-screen and the current layout, and the full-screen order is kept in the
 * static zsFullList. Each placement step pauses the calling thread for waitTimeVideo milliseconds.
 */
package tv.buka.roomSdk.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.buka.roomSdk.entity.SnapshotZs;
import tv.buka.roomSdk.entity.video.VideoHandleBean;
import tv.buka.roomSdk.entity.video.VideoMoveBean;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.UIUtil;

/**
 * 视频边框控件
 */

public class VideoViewRelativeLayout extends RelativeLayout {
    /**
     * Ordered list of all added videos; a video's index decides its slot in every layout. It is
     * static, so every instance shares it, and each constructor replaces it with an empty list.
     */
    public static List<VideoView> videoViewList;
    /**
     * Stacking order of full-screen videos, keyed by "aid_vid" with a z value equal to the entry's
     * index.
     */
    public static List<SnapshotZs> zsFullList;
    private Context mContext;
    private int screenWidth;
    private int screenHeight;

    /**
     * Default size of one video tile, read once from RoomUtils when the view is built.
     */
    private int defaultVideoWidth;
    private int defaultVideoHeight;
    /**
     * Number of columns in the centered grid.
     */
    private int VIDEO_CENTER_DIVIDE = 3;
    /**
     * Milliseconds the calling thread sleeps after each video is placed.
     */
    private long waitTimeVideo = 100;

    public VideoViewRelativeLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VideoViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    /**
     * Every constructor runs this, so creating a second layout empties the shared static lists.
     * Screen size and default tile size are read only here and are not updated later.
     */
    private void init() {
        videoViewList = new ArrayList<VideoView>();
        zsFullList = new ArrayList<SnapshotZs>();
        screenWidth = UIUtil.getWidthAndHeightToSize(mContext)[0];
        screenHeight = UIUtil.getWidthAndHeightToSize(mContext)[1];
        defaultVideoWidth = RoomUtils.getDefaultVideoWidth(mContext);
        defaultVideoHeight = RoomUtils.getDefaultVideoHeight(mContext);
    }


    /**
     * The layout type is kept in the shared RoomUtils.mVideoLayoutType, so all instances report
     * the same value.
     */
    public int getVideoLayoutType() {
        return RoomUtils.mVideoLayoutType;
    }

    //设置布局类别
    public void setVideoLayoutType(int videoLayoutType) {
        // Stores the type globally and re-lays only the listed videos whose own type matches it;
        // the types of the children are left as they are.
        RoomUtils.mVideoLayoutType = videoLayoutType;
        changeLayoutType(videoLayoutType);
    }

    /**
     * Unlike setVideoLayoutType, this first forces every child view onto the new type and clears
     * its full and zoom flags, so every docked video, including full-screen ones, joins the new
     * arrangement. Every child is cast to VideoView, so the layout must hold no other kind of
     * view.
     */
    public void setVideoLayoutTypeAll(int videoLayoutType) {
        RoomUtils.mVideoLayoutType = videoLayoutType;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            VideoView chilView = (VideoView) getChildAt(i);
            chilView.setVideoLayoutType(RoomUtils.mVideoLayoutType);
            chilView.isFull = false;
            chilView.isZoom = false;
        }
        changeLayoutType(videoLayoutType);
    }

    // 0 = top, 2 = left, 3 = bottom, 4 = center
    private void changeLayoutType(int videoLayoutType) {
        // Any value outside 0, 2, 3 and 4 falls back to the top strip.
        switch (videoLayoutType) {
            case 0:
                changeLayoutAlignTop();
                break;
            case 2:
                changeLayoutAlignLeft();
                break;
            case 3:
                changeLayoutAlignBottom();
                break;
            case 4:
                changeLayoutAlignCenter();
                break;
            default:
                changeLayoutAlignTop();
                break;
        }
    }

    /**
     * Lines up, left to right along the top edge, only those listed videos whose own type is top.
     * j counts only the placed videos, so skipped ones leave no gap. For example, with a
     * 1920-pixel-wide screen and three docked videos, the width is 1920 / 5 = 384, so the margins
     * are 0, 384 and 768.
     */
    private void changeLayoutAlignTop() {
        int count = videoViewList.size();
        int j = 0;
        int videoWidth = computeVideoWidth();
        for (int i = 0; i < count; i++) {
            VideoView chilView = videoViewList.get(i);
            if (chilView.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_TOP) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, defaultVideoHeight);
                params.leftMargin = videoWidth * j;
                params.topMargin = 0;
                chilView.setLayoutParams(params);
                chilView.changeSurfaceViewSize(videoWidth, defaultVideoHeight);
                j++;
                try {
                    Thread.sleep(waitTimeVideo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stacks the left-typed videos downward at the left edge. Each tile keeps the default width,
     * and its height comes from computeVideoHeight, which is recomputed on every use and gives the
     * same value throughout the loop.
     */
    private void changeLayoutAlignLeft() {
        int count = videoViewList.size();
        int j = 0;
        for (int i = 0; i < count; i++) {
            VideoView chilView = videoViewList.get(i);
            if (chilView.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_LEFT) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultVideoWidth, computeVideoHeight());
                params.leftMargin = 0;
                params.topMargin = computeVideoHeight() * j;
                chilView.setLayoutParams(params);
                chilView.changeSurfaceViewSize(defaultVideoWidth, computeVideoHeight());
                j++;
                try {
                    Thread.sleep(waitTimeVideo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as the top strip, but each tile's top margin is screenHeight - defaultVideoHeight, so
     * the row sits on the bottom edge.
     */
    private void changeLayoutAlignBottom() {
        int count = videoViewList.size();
        int j = 0;
        for (int i = 0; i < count; i++) {
            VideoView chilView = videoViewList.get(i);
            if (chilView.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_BOTTOM) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(computeVideoWidth(), defaultVideoHeight);
                params.leftMargin = computeVideoWidth() * j;
                params.topMargin = screenHeight - defaultVideoHeight;
                chilView.setLayoutParams(params);
                chilView.changeSurfaceViewSize(computeVideoWidth(), defaultVideoHeight);
                j++;
                try {
                    Thread.sleep(waitTimeVideo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Centers a grid of at most three columns. Both margins count every listed video, including
     * ones the loop skips. With four videos, the grid is min(4, 3) = 3 columns wide and has 4 / 3
     * + 1 = 2 rows. Margins are (screenWidth - 3 * w) / 2 and (screenHeight - 2 * h) / 2.
     */
    private void changeLayoutAlignCenter() {
        int count = videoViewList.size();
        int margleft = (screenWidth - (count < VIDEO_CENTER_DIVIDE ? count : VIDEO_CENTER_DIVIDE) * defaultVideoWidth) / 2;
        int margTop = (screenHeight - (count % VIDEO_CENTER_DIVIDE == 0 ? count / VIDEO_CENTER_DIVIDE : count / VIDEO_CENTER_DIVIDE + 1) * defaultVideoHeight)/2;
        int j = 0;
        for (int i = 0; i < count; i++) {
            VideoView chilView = videoViewList.get(i);
            // skip full-screen (5) and moved (1) videos
            if (chilView.getVideoLayoutType() != RoomUtils.VIDEO_LAYOUT_FULL && chilView.getVideoLayoutType() != RoomUtils.VIDEO_LAYOUT_MOVE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
                // The column is j % 3, and the row formula below reduces to j / 3. For j = 2, (2 +
                // 1) % 3 == 0 gives 3 / 3 - 1 = 0, which is row 0. For j = 3, 4 % 3 = 1 gives 4 /
                // 3 = 1, which is row 1.
                params.leftMargin = defaultVideoWidth * (j % VIDEO_CENTER_DIVIDE) + margleft;
                params.topMargin = ((j + 1) % VIDEO_CENTER_DIVIDE == 0 ? (j + 1) / VIDEO_CENTER_DIVIDE - 1 : (j + 1) / VIDEO_CENTER_DIVIDE) * defaultVideoHeight + margTop;
                chilView.setLayoutParams(params);
                chilView.changeSurfaceViewSize(defaultVideoWidth, defaultVideoHeight);
                j++;
                try {
                    Thread.sleep(waitTimeVideo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //删除布局
    public void removeVideo(VideoView childView) {
        // The view is matched in the list by userId, not by reference, and only the first match is
        // removed; the loop breaks at once, so the list is not iterated after it changes. The
        // remaining videos are then re-laid to close the gap.
        removeView(childView);
        for (VideoView videoView : videoViewList) {
            if (videoView.userId.equals(childView.userId)) {
                videoViewList.remove(videoView);
                break;
            }
        }
        setVideoLayoutType(RoomUtils.mVideoLayoutType);
    }


    /**
     * Dispatches on the global layout type, with the same fallback to the top strip as
     * changeLayoutType.
     */
    public void addVideoView(final VideoView child) {
        switch (RoomUtils.mVideoLayoutType) {
            case 0:
                layoutAlignTop(child);
                break;
            case 2:
                layoutAlignLeft(child);
                break;
            case 3:
                layoutAlignBottom(child);
                break;
            case 4:
                layoutAlignCenter(child);
                break;
            default:
                layoutAlignTop(child);
                break;
        }
    }

    /**
     * Gives the new video a provisional slot after the docked children already present. Calling
     * removeView before addView makes sure it is attached only once. sortVideoToName then re-lays
     * the whole list, which may move this video. The double-click listener holds the child so that
     * a toggle can find it later.
     */
    private void layoutAlignTop(final VideoView child) {
        int count = getDefaultPositionVideoNum();
        int vieoWidth = computeVideoWidth();
        // Example: with two docked children and a 384-pixel width, the provisional left margin is
        // 768.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vieoWidth, defaultVideoHeight);
        params.leftMargin = vieoWidth * count;
        params.topMargin = 0;
        child.setLayoutParams(params);
        child.setVideoLayoutType(RoomUtils.mVideoLayoutType);
        removeView(child);
        addView(child);
        videoViewList.add(child);
        sortVideoToName();
        child.setDoubleClickListener(new VideoViewDoubleClickListener() {
            @Override
            public void doubleClick() {
                handleDoubleClick(child);
            }
        });
    }

    /**
     * Left-strip version of layoutAlignTop, placing the new video below the docked children by the
     * computed height.
     */
    private void layoutAlignLeft(final VideoView child) {
        int count = getDefaultPositionVideoNum();
        int videoHeight = computeVideoHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultVideoWidth, videoHeight);
        params.leftMargin = 0;
        params.topMargin = videoHeight * count;
        child.setLayoutParams(params);
        child.setVideoLayoutType(RoomUtils.mVideoLayoutType);
        removeView(child);
        addView(child);
        videoViewList.add(child);
        sortVideoToName();
        child.setDoubleClickListener(new VideoViewDoubleClickListener() {
            @Override
            public void doubleClick() {
                handleDoubleClick(child);
            }
        });
    }

    /**
     * Bottom-strip version of layoutAlignTop, with the top margin pinned to screenHeight -
     * defaultVideoHeight.
     */
    private void layoutAlignBottom(final VideoView child) {
        int count = getDefaultPositionVideoNum();
        int vieoWidth = computeVideoWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vieoWidth, defaultVideoHeight);
        params.leftMargin = vieoWidth * count;
        params.topMargin = screenHeight - defaultVideoHeight;
        child.setLayoutParams(params);
        child.setVideoLayoutType(RoomUtils.mVideoLayoutType);
        removeView(child);
        addView(child);
        videoViewList.add(child);
        sortVideoToName();
        child.setDoubleClickListener(new VideoViewDoubleClickListener() {
            @Override
            public void doubleClick() {
                handleDoubleClick(child);
            }
        });
    }

    /**
     * The initial position is provisional. sortVideoToName already re-lays the grid when the
     * global type is center, and the final changeLayoutAlignCenter call lays it again after the
     * listener is attached.
     */
    private void layoutAlignCenter(final VideoView child) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
        params.leftMargin = defaultVideoWidth;
        params.topMargin = screenHeight - defaultVideoHeight;
        child.setLayoutParams(params);
        child.setVideoLayoutType(RoomUtils.mVideoLayoutType);
        removeView(child);
        addView(child);
        videoViewList.add(child);
        sortVideoToName();
        child.setDoubleClickListener(new VideoViewDoubleClickListener() {
            @Override
            public void doubleClick() {
                handleDoubleClick(child);
            }
        });
        changeLayoutAlignCenter();
    }

    /**
     * Docked or center videos go full-screen. Their key is pushed on top of zsFullList, the tiers
     * are sent through RoomUtils, the full-screen tiles are re-tiled and the remaining videos are
     * re-laid. Full-screen or moved videos return to the current global type and leave zsFullList.
     * A moved video also leaves the RoomUtils move list. Any other type does nothing.
     */
    private void handleDoubleClick(VideoView child) {
        if(child.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_TOP || child.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_LEFT || child.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_BOTTOM
                || child.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_CENTER) {
            child.setVideoLayoutType(RoomUtils.VIDEO_LAYOUT_FULL);
            child.isFull = true;
            child.isZoom = false;
            zsFullListAdd(child.aid+"_"+child.vid);
            RoomUtils.updateFullVideoTier(mContext,zsFullList);
            // Re-tiling must follow the type change, because setFullVideoViewSize picks out
            // children by their type.
            setFullVideoViewSize();
            setVideoLayoutType(RoomUtils.mVideoLayoutType);
        } else if (child.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_FULL) {
            // The type is restored before changeLayoutType, so this video is counted among the
            // docked ones again. setFullVideoViewSize then re-tiles the videos that are still
            // full-screen.
            child.setVideoLayoutType(RoomUtils.mVideoLayoutType);
            child.isFull = false;
            child.isZoom = false;
            changeLayoutType(RoomUtils.mVideoLayoutType);
            zsFullListRemove(child.aid+"_"+child.vid);
            RoomUtils.resetVideo(mContext,child.aid+"_"+child.vid,RoomUtils.mVideoLayoutType);
            RoomUtils.updateFullVideoTier(mContext,zsFullList);
            setFullVideoViewSize();
        } else if (child.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_MOVE) {
            child.setVideoLayoutType(RoomUtils.mVideoLayoutType);
            child.isFull = false;
            child.isZoom = false;
            changeLayoutType(RoomUtils.mVideoLayoutType);
            zsFullListRemove(child.aid+"_"+child.vid);
            RoomUtils.resetVideo(mContext,child.aid+"_"+child.vid,RoomUtils.mVideoLayoutType);
            RoomUtils.updateMoveVideoTier(mContext, RoomUtils.removeMoveVideoList(child.aid+"_"+child.vid));
        }
    }

    /**
     * Tiles every child whose type is full-screen across the whole layout. It goes in child attach
     * order, not videoViewList order, and the local list hides the static field of the same name.
     * Counts 1 to 3 give equal full-height columns. Counts 4 to 7 give two half-height rows, with
     * the first videos on the bottom row. With more than 7, no size is set, but the thread still
     * sleeps for each video.
     */
    private void setFullVideoViewSize() {
        List<VideoView> videoViewList = new ArrayList<VideoView>();
        for (int i = 0; i < getChildCount(); i++) {
            VideoView chilView = (VideoView) getChildAt(i);
            if (chilView.getVideoLayoutType() == RoomUtils.VIDEO_LAYOUT_FULL) {
                videoViewList.add(chilView);
            }
        }
        if (videoViewList != null && videoViewList.size() != 0) {
            int fullVideoNum = videoViewList.size();
            for (int i = 0; i < fullVideoNum; i++) {
                VideoView chilView = videoViewList.get(i);
                if (fullVideoNum <= 3) {
                    // Example on a 1920x1080 screen: three full videos give 640x1080 columns at
                    // left margins 0, 640 and 1280.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / fullVideoNum, screenHeight);
                    params.leftMargin = screenWidth * i / fullVideoNum;
                    params.topMargin = 0;
                    chilView.setLayoutParams(params);
                    chilView.changeSurfaceViewSize(screenWidth / fullVideoNum, screenHeight);
                } else if (fullVideoNum == 4) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 2);
                    if (i < 2) {
                        params.leftMargin = screenWidth * i / 2;
                        params.topMargin = screenHeight / 2;
                    } else {
                        params.leftMargin = (i - 2) * screenWidth / 2;
                        params.topMargin = 0;
                    }
                    chilView.setLayoutParams(params);
                    chilView.changeSurfaceViewSize(screenWidth / 2, screenHeight / 2);
                } else if (fullVideoNum == 5) {
                    // Example on 1920x1080 with five videos: indices 0 to 2 are 640x540 on the
                    // lower half, and indices 3 and 4 are 960x540 at left margins 0 and 960 on the
                    // upper half.
                    if (i < 3) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 3, screenHeight / 2);
                        params.leftMargin = screenWidth * i / 3;
                        params.topMargin = screenHeight / 2;
                        chilView.setLayoutParams(params);
                        chilView.changeSurfaceViewSize(screenWidth / 3, screenHeight / 2);
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 2);
                        params.leftMargin = (i - 3) * screenWidth / 2;
                        params.topMargin = 0;
                        chilView.setLayoutParams(params);
                        chilView.changeSurfaceViewSize(screenWidth / 2, screenHeight / 2);
                    }
                } else if (fullVideoNum == 6) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 3, screenHeight / 2);
                    if (i < 3) {
                        params.leftMargin = screenWidth * i / 3;
                        params.topMargin = screenHeight / 2;
                    } else {
                        params.leftMargin = (i - 3) * screenWidth / 3;
                        params.topMargin = 0;
                    }
                    chilView.setLayoutParams(params);
                    chilView.changeSurfaceViewSize(screenWidth / 3, screenHeight / 2);
                } else if (fullVideoNum == 7) {
                    // With seven videos, four quarter-width tiles fill the lower row and three
                    // third-width tiles fill the upper row.
                    if (i < 4) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 4, screenHeight / 2);
                        params.leftMargin = screenWidth * i / 4;
                        params.topMargin = screenHeight / 2;
                        chilView.setLayoutParams(params);
                        chilView.changeSurfaceViewSize(screenWidth / 4, screenHeight / 2);
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 3, screenHeight / 2);
                        params.leftMargin = (i - 4) * screenWidth / 3;
                        params.topMargin = 0;
                        chilView.setLayoutParams(params);
                        chilView.changeSurfaceViewSize(screenWidth / 3, screenHeight / 2);
                    }
                }
                try {
                    Thread.sleep(waitTimeVideo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Moves the one video whose "aid_vid" key equals id back to its list-index slot at default
     * size and sets its type. Afterwards the whole current layout is re-laid, so the slot set here
     * is overwritten if the global type matches. For other type values, only that re-layout
     * happens.
     */
    public void resetVideo(String id, int videoLayoutType) {
        if (videoLayoutType == RoomUtils.VIDEO_LAYOUT_TOP) {
            for (int i = 0; i < videoViewList.size(); i++) {
                VideoView videoView = videoViewList.get(i);
                String aidVid = videoView.aid + "_" + videoView.vid;
                if (aidVid.equals(id)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
                    // This uses the default width rather than computeVideoWidth, so the spacing
                    // can differ from changeLayoutAlignTop until the re-layout below.
                    params.leftMargin = defaultVideoWidth * i;
                    params.topMargin = 0;
                    videoView.setLayoutParams(params);
                    videoView.changeSurfaceViewSize(defaultVideoWidth, defaultVideoHeight);
                    videoView.setVideoLayoutType(videoLayoutType);
                    break;
                }
            }
        } else if (videoLayoutType == RoomUtils.VIDEO_LAYOUT_LEFT) {
            for (int i = 0; i < videoViewList.size(); i++) {
                VideoView videoView = videoViewList.get(i);
                String aidVid = videoView.aid + "_" + videoView.vid;
                if (aidVid.equals(id)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
                    params.leftMargin = 0;
                    params.topMargin = defaultVideoHeight * i;
                    videoView.setLayoutParams(params);
                    videoView.changeSurfaceViewSize(defaultVideoWidth, defaultVideoHeight);
                    videoView.setVideoLayoutType(videoLayoutType);
                    break;
                }
            }
        } else if (videoLayoutType == RoomUtils.VIDEO_LAYOUT_BOTTOM) {
            for (int i = 0; i < videoViewList.size(); i++) {
                VideoView videoView = videoViewList.get(i);
                String aidVid = videoView.aid + "_" + videoView.vid;
                if (aidVid.equals(id)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
                    params.leftMargin = defaultVideoWidth * i;
                    params.topMargin = screenHeight - defaultVideoHeight;
                    videoView.setLayoutParams(params);
                    videoView.changeSurfaceViewSize(defaultVideoWidth, defaultVideoHeight);
                    videoView.setVideoLayoutType(videoLayoutType);
                    break;
                }
            }
        }else if (videoLayoutType == RoomUtils.VIDEO_LAYOUT_CENTER) {
            int count = videoViewList.size();
            // The same centering as changeLayoutAlignCenter, but the index i counts every listed
            // video, not only the placed ones.
            int margleft = (screenWidth - (count < VIDEO_CENTER_DIVIDE ? count : VIDEO_CENTER_DIVIDE) * defaultVideoWidth) / 2;
            int margTop = (screenHeight - (count % VIDEO_CENTER_DIVIDE == 0 ? count / VIDEO_CENTER_DIVIDE : count / VIDEO_CENTER_DIVIDE + 1) * defaultVideoHeight)/2;
            for (int i = 0; i < count; i++) {
                VideoView videoView = videoViewList.get(i);
                String aidVid = videoView.aid + "_" + videoView.vid;
                if (aidVid.equals(id)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
                    params.leftMargin = defaultVideoWidth * (i % VIDEO_CENTER_DIVIDE) + margleft;
                    params.topMargin = ((i + 1) % VIDEO_CENTER_DIVIDE == 0 ? (i + 1) / VIDEO_CENTER_DIVIDE - 1 : (i + 1) / VIDEO_CENTER_DIVIDE) * defaultVideoHeight + margTop;
                    videoView.setLayoutParams(params);
                    videoView.changeSurfaceViewSize(defaultVideoWidth, defaultVideoHeight);
                    videoView.setVideoLayoutType(videoLayoutType);
                    break;
                }
            }
        }
        setVideoLayoutType(RoomUtils.mVideoLayoutType);
    }

    /**
     * Marks the first child whose key matches as full-screen, re-tiles and re-lays the rest.
     * Unlike the double-click path, it does not add the video to zsFullList or send tiers.
     */
    public void setVideoFull(String id) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            VideoView chilView = (VideoView) getChildAt(i);
            String aidVid = chilView.aid + "_" + chilView.vid;
            if (aidVid.equals(id)) {
                chilView.setVideoLayoutType(RoomUtils.VIDEO_LAYOUT_FULL);
                break;
            }
        }
        setFullVideoViewSize();
        setVideoLayoutType(RoomUtils.mVideoLayoutType);
    }


    /**
     * The new entry gets z equal to the current list size, which puts it on top. For example, with
     * two entries it gets z = 2.
     */
    private void zsFullListAdd(String id) {
        zsFullList.add(new SnapshotZs(id,zsFullList.size()));
    }

    /**
     * Removes the first entry with the given id and renumbers the rest to 0..n-1, keeping the z
     * values dense. For example, [a0, b1, c2] without b becomes [a0, c1]. An empty or null list
     * returns at once.
     */
    public static void  zsFullListRemove(String id) {
        if(zsFullList == null || zsFullList.size() == 0) {
            return;
        }
        for(SnapshotZs snapshotZs:zsFullList) {
            if(snapshotZs.getId().equals(id)){
                zsFullList.remove(snapshotZs);
                break;
            }
        }
        if(zsFullList.size() != 0){
            for(int j = 0;j < zsFullList.size();j++) {
                zsFullList.get(j).setZ(j);
            }
        }
    }

    /*
 * 按userId引升序排列
 */
    public class SortUserId implements Comparator<VideoView> {
        /**
         * Orders views by userId as a long. Numeric ids are parsed directly, and others go through
         * BukaUtil.userIdToLong. It returns -1 when the first value is smaller and 1 otherwise,
         * ties included.
         */
        @Override
        public int compare(VideoView p1, VideoView p2) {
            long userIdlong1;
            long userIdlong2;

            String userId1 = p1.userId;
            String userId2 = p2.userId;
            if(PackageUtil.isNumeric(userId1)){
                userIdlong1 = Long.valueOf(userId1);
            } else {
                userIdlong1 = BukaUtil.userIdToLong(userId1);
            }
            if(PackageUtil.isNumeric(userId2)){
                userIdlong2 = Long.valueOf(userId2);
            }else {
                userIdlong2 = BukaUtil.userIdToLong(userId2);
            }
            return userIdlong1 < userIdlong2 ? -1 : 1;
        }

    }

    /*
 * 按userName 中文名
 */
    private class SortUserName implements Comparator<VideoView> {
        /**
         * Compares user names with the Chinese-locale Collator, so names are ordered by that
         * locale's collation. The result is reduced to -1, 0 or 1.
         */
        Collator cmp = Collator.getInstance(java.util.Locale.CHINA);

        public int compare(VideoView p1, VideoView p2) {
            return cmp.compare(p1.userName, p2.userName) > 0 ? 1 : cmp.compare(p1.userName, p2.userName) < 0 ? -1
                    : 0;
        }
    }

    /**
     * Sorts the shared list by user id and then moves the role-1 video to index 0 and the role-3
     * video to index 1 when both are present. When only one of them is present, it goes to index
     * 0. Each loop breaks right after changing the list, so iteration does not continue over it.
     * Every path ends by re-laying the current layout, the empty list included.
     */
    private void sortVideoToName() {
        if (videoViewList == null || videoViewList.size() == 0) {
            setVideoLayoutType(RoomUtils.mVideoLayoutType);
            return;
        }
        Collections.sort(videoViewList, new SortUserId());
        boolean[] result = isIncludeTeacherAndTeachering();
        if (result[0] && result[1]) {
            for (VideoView vidoView : videoViewList) {
                if (vidoView.role == 1) {
                    videoViewList.remove(vidoView);
                    videoViewList.add(0, vidoView);
                    break;
                }
            }
            for (VideoView vidoView : videoViewList) {
                if (vidoView.role == 3) {
                    videoViewList.remove(vidoView);
                    videoViewList.add(1, vidoView);
                    break;
                }
            }
        } else if (result[0] && result[1] == false) {
            for (VideoView vidoView : videoViewList) {
                if (vidoView.role == 1) {
                    videoViewList.remove(vidoView);
                    videoViewList.add(0, vidoView);
                    break;
                }
            }
        } else if (result[0] == false && result[1]) {
            for (VideoView vidoView : videoViewList) {
                if (vidoView.role == 3) {
                    videoViewList.remove(vidoView);
                    videoViewList.add(0, vidoView);
                    break;
                }
            }
        }
        setVideoLayoutType(RoomUtils.mVideoLayoutType);
    }


    /**
     * Returns two flags: index 0 is whether any listed video has role 1, and index 1 is whether
     * any has role 3.
     */
    private boolean[] isIncludeTeacherAndTeachering() {
        boolean[] result = new boolean[2];
        boolean isIncludeTeacher = false; //默认false，不包含老师
        boolean isIncludeTeachering = false; //默认false，不包含助教
        for (VideoView vidoView : videoViewList) {
            if (vidoView.role == 1) {
                isIncludeTeacher = true;
            } else if (vidoView.role == 3) {
                isIncludeTeachering = true;
            }

        }
        result[0] = isIncludeTeacher;
        result[1] = isIncludeTeachering;
        return result;
    }

    /**
     * Places the first listed video with the same userId at a size and position computed by
     * RoomUtils from the bean. The returned array is read as width, height, left and top. Marking
     * it as moved keeps the re-layout that follows from moving it again, since every default
     * arrangement skips that type.
     */
    public void moveAndSizeVideo(VideoView childView, VideoHandleBean bean) {
        for (VideoView videoView : videoViewList) {
            if (childView.userId.equals(videoView.userId)) {
                videoView.setVideoLayoutType(RoomUtils.VIDEO_LAYOUT_MOVE);
                int[] result = RoomUtils.transitionVideoSizeAndPosition(mContext, bean);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(result[0], result[1]);
                params.leftMargin = result[2];
                params.topMargin = result[3];
                videoView.setLayoutParams(params);
                videoView.changeSurfaceViewSize(result[0], result[1]);
                break;
            }
        }
        setVideoLayoutType(RoomUtils.mVideoLayoutType);
    }

    /**
     * Marks the given view as moved, then gives the listed video with the same userId the type
     * stored in the bean and the size and position from RoomUtils.getVideoSize. It does not re-lay
     * the other videos. A null view or bean returns without change.
     */
    public void recoverMoveVideo(VideoView childView, VideoMoveBean bean) {
        if (childView == null || bean == null) {
            return;
        }
        childView.setVideoLayoutType(RoomUtils.VIDEO_LAYOUT_MOVE);

        for (VideoView videoView : videoViewList) {
            if (childView.userId.equals(videoView.userId)) {
                videoView.setVideoLayoutType(bean.getType());
                int[] result = RoomUtils.getVideoSize(mContext,bean);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(result[0], result[1]);
                params.leftMargin = result[2];
                params.topMargin = result[3];
                videoView.setLayoutParams(params);
                videoView.changeSurfaceViewSize(result[0], result[1]);
                break;
            }
        }
    }

    /**
     * Restores a full-screen video with the literal type 5, which the comment in
     * changeLayoutAlignCenter labels full-screen. It puts the video on top of zsFullList and
     * re-tiles, but does not send tiers or re-lay the docked videos.
     */
    public void recoverFullVideo(VideoView child) {
        child.setVideoLayoutType(5);
        child.isFull = true;
        zsFullListAdd(child.aid+"_"+child.vid);
        setFullVideoViewSize();
    }

    /**
     * Returns at once when the view is null or already has the requested type. Otherwise it sets
     * that one view and the global type, then re-lays only the videos of that type.
     */
    public void recoverAllDefaultVideo(VideoView videoView, int videoLayoutType) {
        if (videoView == null || videoView.getVideoLayoutType() == videoLayoutType) {
            return;
        }
        videoView.setVideoLayoutType(videoLayoutType);
        RoomUtils.mVideoLayoutType = videoLayoutType;
        changeLayoutType(RoomUtils.mVideoLayoutType);
    }

    /**
     * Copies the layout type of oldVideoView onto videoView. For type 1, the listed video with the
     * same userId takes over the old view's LayoutParams object and its current pixel size. For
     * type 5, the video joins zsFullList and the full-screen tiles are re-tiled. Other types only
     * have their type copied.
     */
    public void setVideoSizeAndType( VideoView videoView,VideoView oldVideoView) {
        if (videoView == null || oldVideoView == null ) {
            return;
        }
        int oldLsyoutType = oldVideoView.getVideoLayoutType();
        videoView.setVideoLayoutType(oldLsyoutType);
        if (oldLsyoutType == 1) {
            for (VideoView child : videoViewList) {
                if (videoView.userId.equals(child.userId)) {
                  child.setVideoLayoutType(oldLsyoutType);
                  child.setLayoutParams(oldVideoView.getLayoutParams());
                  child.changeSurfaceViewSize(oldVideoView.getWidth(),oldVideoView.getHeight());
                  break;
                }
            }
        } else if(oldLsyoutType == 5) {
            videoView.isFull = true;
            zsFullListAdd(videoView.aid+"_"+videoView.vid);
            setFullVideoViewSize();
        }
    }

    /**
     * Counts attached children whose type is 0, 2 or 3. Center, full-screen and moved videos are
     * left out. This count sizes the strip tiles and the next provisional slot. Every child is
     * cast to VideoView.
     */
    private int getDefaultPositionVideoNum() {
        int cnt = 0;
        int CNT = this.getChildCount();
        if (CNT == 0) {
            return 0;
        } else {
            for (int i = 0; i < CNT; i++) {
                VideoView videoView = (VideoView) this.getChildAt(i);
                int layoutType = videoView.getVideoLayoutType();
                if (layoutType == 0 || layoutType == 2 || layoutType == 3) {
                    cnt++;
                }
            }
            return cnt;
        }
    }

    /**
     * Up to five docked videos share one fifth of the screen width, so tiles never grow wider than
     * that. Beyond five, the width is split evenly. On a 1920-pixel screen this gives 384 for up
     * to five videos and 240 for eight.
     */
    private int computeVideoWidth() {
        int videoWidth;
        int videoNum = getDefaultPositionVideoNum();
        if (videoNum <= 5) {//五个以内，要保持最小比例
            videoWidth = UIUtil.getWidthAndHeightToSize(mContext)[0] / 5;
        } else {
            videoWidth = UIUtil.getWidthAndHeightToSize(mContext)[0] / videoNum;
        }
        return videoWidth;
    }

    /**
     * The strip tile width from computeVideoWidth scaled to 16:9, so a 384-pixel width gives 384 *
     * 9 / 16 = 216. Integer division truncates, so a 240-pixel width gives 135.
     */
    private int computeVideoHeight() {
            int videoHeight;
            int videoNum = getDefaultPositionVideoNum();
            if (videoNum <= 5) {//五个以内，要保持最小比例
                videoHeight = (UIUtil.getWidthAndHeightToSize(mContext)[0] / 5) * 9/ 16;
            } else {
                videoHeight = (UIUtil.getWidthAndHeightToSize(mContext)[0] / videoNum) * 9 / 16;
            }
            return videoHeight;
    }

}
