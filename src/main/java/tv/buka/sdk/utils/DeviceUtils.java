/*
 * Reads the Android ID from the secure settings of the given context, and builds the system label
 * from the release string, so release "9" gives "Android 9".
 */
package tv.buka.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOperatingSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
