/*
 * Builds a bottom pop-up that lets the user pick one of up to 49 non-GIF images from shared
 * storage, plus a text entry that reports a separate choice. The constructor runs init once: init
 * queries MediaStore for image paths, inflates the layout, and sizes a GridView into a single
 * horizontal row of fixed-width cells. It then wraps everything in an inner full-screen focusable
 * PopupWindow. showPop and disMissPop act only on that inner window. Every selection closes the
 * pop-up first and then passes the choice to the CallBackPop given at construction.
 */
package tv.buka.roomSdk.view.room;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.interaction.PhotoChoiceAdapter2;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.UIUtil;

public class PhotoChoicePop2 extends PopupWindow {
    private Activity context;
    private PopupWindow mPopupWindow;
    /**
     * Absolute image paths in query order; the grid adapter and the click handler both index into
     * this list by position.
     */
    private ArrayList<String> fileNames;
    private CallBackPop callBackPop;

    public interface CallBackPop{
        void onItemClicks(String FilePathStr);
        void camera();
        void phone();
    }


    public PhotoChoicePop2(Activity context,CallBackPop callBackPop) {
        this.context = context;
        this.callBackPop = callBackPop;
        init();
    }


    /**
     * Shows the inner window only if it is not already showing, so repeated calls do not stack it;
     * backgroundAlpha is called either way.
     */
    public void showPop(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        backgroundAlpha(context, 0.3f);
    }


    public void disMissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {

    }
    /**
     * Must run before showPop, since it creates mPopupWindow; without it both show and dismiss do
     * nothing.
     */
    private void init() {
        fileNames = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,null,null,null);
        // Walks every row returned with no projection, filter or sort order, keeping paths in
        // whatever order the provider returns them.
        while (cursor.moveToNext()) {
            byte [] data = cursor.getBlob (cursor.getColumnIndex (MediaStore.Images.Media.DATA));
            // The last byte of the blob is dropped before decoding; paths ending in ".gif" are
            // skipped and do not count toward the limit.
            if(new String(data,0,data.length-1).endsWith(".gif")) {
                continue;
            }
            fileNames.add(new String(data,0,data.length-1));//获取图片的绝对路径
            // Stops at 49 kept paths, which bounds both the list size and the number of grid
            // columns.
            if(fileNames.size() == 49) {
                break;
            }
        }
        cursor.close();
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_choice_photo2, null);
        View view_shadow = convertView.findViewById(R.id.view_shadow);
        // The shadow strip is as tall as the default video area; tapping it closes the pop-up.
        view_shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,RoomUtils.getDefaultVideoHeight(context)));

        view_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });
        GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
        TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
        TextView tvCamera = (TextView) convertView.findViewById(R.id.tv_camera);

        tvCamera.setVisibility(View.GONE);
        int margin10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        int bottom40 = (int) context.getResources().getDimension(R.dimen.dp_40);
        int contentHeight = UIUtil.getWidthAndHeightToSize(context)[1];

        int height = RoomUtils.getDefaultVideoHeight(context);
        int btnHeight = (int) context.getResources().getDimension(R.dimen.dp_1);
        // Grid height is the screen height minus the video area, the 40dp bottom space, a 1dp line
        // and two 10dp margins; e.g. 1920-600-120-3-60 = 1137 px.
        int gridViewHeight = contentHeight - height - bottom40*1 - btnHeight - margin10*2;

        // Cells keep a 140:204 width-to-height ratio; with integer math 1137*140/204 gives 780.
        int gridViewWidth =   gridViewHeight* 140/204;
        // Total row width is n cells plus n-1 gaps; e.g. 3 images at 780 px with 30 px gaps give
        // (780+30)*3-30 = 2400.
        int gridviewWidth = (gridViewWidth+margin10)*fileNames.size()-margin10;

        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(layoutParams); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(gridViewWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(margin10); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(fileNames.size()); // 设置列数量=列表集合数
        // The adapter gets the same cell width and height, so the thumbnails match the column
        // geometry set above.
        PhotoChoiceAdapter2 adapter = new PhotoChoiceAdapter2(context, fileNames,gridViewWidth,gridViewHeight);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                disMissPop();
                String FilePathStr = fileNames.get(position);
                callBackPop.onItemClicks(FilePathStr);

            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
                callBackPop.phone();
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
                callBackPop.camera();
            }
        });
        // Width and height come from indexes 0 and 1 of the UIUtil size pair; the true flag makes
        // the window focusable.
        mPopupWindow = new PopupWindow(convertView, UIUtil.getWidthAndHeightToSize(context)[0],
                UIUtil.getWidthAndHeightToSize(context)[1], true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){   //点击外部dismiss监听
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);

            }
        });
    }


}
