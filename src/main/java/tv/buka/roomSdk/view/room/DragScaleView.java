/*
 * A video window that moves or resizes by changing its LayoutParams. ACTION_DOWN saves the start
 * bounds and decides between resize and move from the touch position. MOVE applies the total
 * offset from that start, and UP fires one end callback. The GestureDetector sees every event as
 * well and handles clicks, double taps and long presses. After each layout, childOnLayout lets
 * subclasses react.
 */
package tv.buka.roomSdk.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 可拖动、可拉伸的视频窗口：按住右下角拖动为拉伸，其他位置拖动为移动；
 * 松手后回调 onLayoutMove / onLayoutZoom，单击 onLayoutClick，双击 onLayoutDoubleTap，长按 resetVideo（回到原位）。
 */
public abstract class DragScaleView extends RelativeLayout {
    /** 是否全屏 */
    public boolean isFull;
    /** 是否被拉伸过 */
    public boolean isZoom;

    /**
     * Side in pixels of the bottom-right square that starts a resize. Twice this value (80) is
     * also the smallest width and height a resize can give.
     */
    private static final int CORNER = 40;
    private int videoLayoutType;
    /**
     * Start point and bounds saved on DOWN. Every MOVE is measured against these, not against the
     * previous event.
     */
    private float downX, downY;
    private int startLeft, startTop, startWidth, startHeight;
    private boolean zooming, moved;
    private final GestureDetector gestureDetector;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onLayoutClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onLayoutDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press resets the window only if the finger has not yet crossed the drag
                // threshold, so a slow drag doesn't snap back.
                if (!moved) {
                    resetVideo();
                }
            }
        });
    }

    /**
     * 视频区的布局类型，由 VideoView.setVideoLayoutType 同步
     */
    public void setMyVideoLayoutType(int videoLayoutType) {
        this.videoLayoutType = videoLayoutType;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        childOnLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed first and its result is ignored, so taps and long presses are
        // detected while the drag logic below still runs.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = getLeft();
                startTop = getTop();
                startWidth = getWidth();
                startHeight = getHeight();
                // Example: a 300x200 view is resized only when the touch lands at x > 260 and y >
                // 160. Anywhere else, the drag moves it.
                zooming = event.getX() > startWidth - CORNER && event.getY() > startHeight - CORNER;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX), dy = (int) (event.getRawY() - downY);
                // A 10-pixel dead zone on both axes keeps taps from moving the view. Once moved is
                // true, even small offsets are applied.
                if (!moved && Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                    break;
                }
                moved = true;
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (zooming) {
                    // The width is clamped to at least 80. Example: start width 300 with dx -250
                    // gives max(80, 50) = 80.
                    lp.width = Math.max(CORNER * 2, startWidth + dx);
                    lp.height = Math.max(CORNER * 2, startHeight + dy);
                } else if (lp instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) lp).leftMargin = startLeft + dx;
                    ((MarginLayoutParams) lp).topMargin = startTop + dy;
                }
                // Re-applying the params requests a layout pass, which reaches childOnLayout
                // through onLayout.
                setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_UP:
                // The end callbacks fire only after a real drag; a plain tap reaches subclasses
                // only through the detector.
                if (moved) {
                    if (zooming) {
                        onLayoutZoom();
                    } else {
                        onLayoutMove();
                    }
                }
                break;
        }
        // Always consuming the event keeps the whole gesture routed to this view.
        return true;
    }

    /** 每次布局后回调 */
    protected abstract void childOnLayout();

    /** 拖动结束 */
    protected abstract void onLayoutMove();

    /** 单击 */
    protected abstract void onLayoutClick();

    /** 拉伸结束 */
    protected abstract void onLayoutZoom();

    /** 双击 */
    protected abstract void onLayoutDoubleTap();

    /** 长按：回到原位 */
    protected abstract void resetVideo();
}
