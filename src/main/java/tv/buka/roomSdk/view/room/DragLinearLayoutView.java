/*
 * Lets the user drag the layout by moving its translation instead of its layout position. Each
 * move adds the finger's step since the last event and clamps the result so the view stays inside
 * its parent.
 */
package tv.buka.roomSdk.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可以按住拖动位置的 LinearLayout（答题器窗口），拖动时不超出父布局
 */
public class DragLinearLayoutView extends LinearLayout {
    private float lastX, lastY;

    public DragLinearLayoutView(Context context) {
        super(context);
    }

    public DragLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Returning true on DOWN is what makes the MOVE events of the same gesture reach
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                // getLeft is the untranslated layout position, so the bounds keep the view inside
                // the parent. Example: left 100, right 300, parent width 500 allows translationX
                // from -100 to 200.
                setTranslationX(clamp(getTranslationX() + dx, -getLeft(), parent.getWidth() - getRight()));
                setTranslationY(clamp(getTranslationY() + dy, -getTop(), parent.getHeight() - getBottom()));
                // Saving the point after each step makes dx and dy per-event increments rather
                // than totals since DOWN.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
