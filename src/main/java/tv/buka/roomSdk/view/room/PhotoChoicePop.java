/*
 * Wraps PhotoChoicePop2 and maps its three callbacks. A picked file path goes to
 * CallBackPop.close, the camera entry does nothing, and the album entry opens the system picker.
 */
package tv.buka.roomSdk.view.room;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 课堂里选择图片上传：用 PhotoChoicePop2 列出本地图片，选中后回调 close(路径)；
 * “相册”打开系统相册，结果以请求码 2 回到课堂页面。
 */
public class PhotoChoicePop {
    /**
     * The Activity's onActivityResult must check this code to read the album pick. This class
     * never sees that result.
     */
    public static final int REQUEST_ALBUM = 2;

    private final PhotoChoicePop2 pop;

    public interface CallBackPop {
        void close(String path);
    }

    public PhotoChoicePop(final Activity context, final CallBackPop callBackPop) {
        pop = new PhotoChoicePop2(context, new PhotoChoicePop2.CallBackPop() {
            @Override
            public void onItemClicks(String FilePathStr) {
                callBackPop.close(FilePathStr);
            }

            @Override
            public void camera() {
                // PhotoChoicePop2 hides the camera entry.
            }

            @Override
            public void phone() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Started on the Activity passed in, so the result is returned to that Activity
                // rather than to this popup.
                context.startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
    }

    public void showPop(View v) {
        pop.showPop(v);
    }
}
