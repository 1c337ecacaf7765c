/*
 * Builds a path for a new JPEG in the shared pictures directory, named by the current millisecond,
 * and creates that directory first if it is missing.
 */
package tv.buka.roomSdk.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * 拍照、裁剪用的临时图片文件
     */
    public static File getTempMediaFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Only the path is built here; the file itself is not created on disk.
        return new File(dir, "buka_" + System.currentTimeMillis() + ".jpg");
    }
}
