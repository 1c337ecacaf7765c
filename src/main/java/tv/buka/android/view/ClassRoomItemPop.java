/*
 * Shows a full-width action bar for one course entry, with share, edit, delete and close buttons
 * that pass the held CourseEntity to the caller's ClickInterface. Edit and delete also pass the
 * entry's list position. The constructor stores its arguments and then builds the popup once in
 * init, so the visible rows are fixed at construction. Callers anchor it to a view with showPop or
 * showPop2 and close it with disMissPop. Because the window is focusable and outside-touchable, a
 * tap outside also closes it.
 */
package tv.buka.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import tv.buka.android.R;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.UIUtil;

/**
 * 我的课堂item操作弹框
 */
public class ClassRoomItemPop extends PopupWindow {
    /**
     * The window that showPop, showPop2 and disMissPop act on; init builds it, and no method here
     * shows the superclass window itself.
     */
    private PopupWindow mPopupWindow;
    private Activity context;
    private View convertView;
    private ClickInterface clickInterface;
    private CourseEntity courseEntity;
    private int position;
    /**
     * When true, the edit and delete rows are hidden no matter who created the course.
     */
    boolean isChapter ;

    /**
     * The fields must be assigned before init runs. init reads isChapter and courseEntity to
     * choose the visible rows, and its click listeners pass courseEntity and position.
     */
    public ClassRoomItemPop(boolean isChapter, Activity context, ClickInterface clickInterface, CourseEntity courseEntity, int position) {
        this.isChapter=isChapter;
        this.context = context;
        this.clickInterface = clickInterface;
        this.courseEntity = courseEntity;
        this.position = position;
        init();
    }

    /**
     * Puts the popup's top-left corner at the anchor's screen x and 93 dp above the anchor's top,
     * so it covers the space above the anchor. A popup that is already showing is not moved.
     */
    public void showPop(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, location[0], location[1] - UIUtil.dip2px(context, 93));
        }
        backgroundAlpha(context, 0.3f);
    }

    /**
     * Same as showPop, except the popup's top sits 10 dp below the anchor's top, so it overlaps
     * the anchor instead of rising above it.
     */
    public void showPop2(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, location[0], location[1] + UIUtil.dip2px(context, 10));
        }
        backgroundAlpha(context, 0.3f);
    }

    public void disMissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void init() {
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.pop_class_room_item, null);
        convertView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clickInterface.share(courseEntity);
            }
        });
        convertView.findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInterface.edit(courseEntity, position);
            }
        });
        convertView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInterface.delete(courseEntity, position);
            }
        });
        convertView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInterface.close(courseEntity);
            }
        });

        // Chapter items hide both edit and delete. For other items delete stays as laid out, and
        // edit is shown only when BukaUtil.isCreator accepts this course for the current context.
        if(isChapter){
            convertView.findViewById(R.id.rl_edit).setVisibility(View.GONE);
            convertView.findViewById(R.id.rl_delete).setVisibility(View.GONE);

        }else {
            if (BukaUtil.isCreator(context,courseEntity)){
                convertView.findViewById(R.id.rl_edit).setVisibility(View.VISIBLE);
            }else {
                convertView.findViewById(R.id.rl_edit).setVisibility(View.GONE);
            }
        }
        //认证用户分享隐藏
        if (ChangeLogoSetUtils.isAuthentication) {
            convertView.findViewById(R.id.rl_share).setVisibility(View.GONE);
        }

        // Width is the full screen width and height is the dp_116 dimension; the final true makes
        // the window focusable.
        mPopupWindow = new PopupWindow(convertView,
                UIUtil.getScreenWidth(context),(int) context.getResources().getDimension(R.dimen.dp_116),true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true); // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
    }

    /**
     * Receives the button actions. Edit and delete also get the position given to the constructor;
     * share and close get only the entity.
     */
    public interface ClickInterface {
        void share(CourseEntity entity);

        void edit(CourseEntity entity, int position);

        void delete(CourseEntity entity, int position);

        void close(CourseEntity entity);
    }
}
