/*
 * Supplies a grid with one image per local file path: the list gives the count and the items, and
 * getView creates an ImageView of the given width and height once, then reuses it and has Glide
 * load the file at that position.
 */
package tv.buka.roomSdk.interaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 选择图片弹窗里的图片格子：每格按给定宽高显示一张本地图片
 */
public class PhotoChoiceAdapter2 extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show up only after the
     * adapter is told to refresh.
     */
    private final List<String> fileNames;
    private final int width;
    private final int height;

    public PhotoChoiceAdapter2(Context context, List<String> fileNames, int width, int height) {
        this.context = context;
        this.fileNames = fileNames;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always ImageViews made below, so the cast holds; size and crop are
        // set only on creation and carry over on reuse, and Glide cancels any earlier load into a
        // reused view.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Glide.with(context).load(new File(fileNames.get(position))).into(imageView);
        return imageView;
    }
}
