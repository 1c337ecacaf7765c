/*
 * Tests camera and microphone access by briefly opening each device and always releasing it in
 * finally, and builds the intent that opens this app's system settings page.
 */
package tv.buka.roomSdk.util;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.Settings;

/**
 * 摄像头、录音权限检测（打开设备试一次）和应用设置页
 */
public class BukaPermissionUtils {

    public static boolean hasCameraPermission() {
        Camera camera = null;
        try {
            // Camera.open returns null when there is no back-facing camera and throws when access
            // is denied or the camera is busy; both cases give false.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) camera.release();
        }
    }

    public static boolean hasRecordPermission() {
        // getMinBufferSize can return a negative error code, so at least 1024 bytes are requested;
        // a recorder that fails to initialise gives false.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            return record.getState() == AudioRecord.STATE_INITIALIZED;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) record.release();
        }
    }

    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
