/*
 * Static helpers for device and app facts (ID, version, network, memory, storage, screen, CPU),
 * for showing and hiding the soft keyboard, for checking phone, number, email and emoji input, and
 * for turning times into text. The methods share no state; each reads the system service or
 * resource it needs on every call. The Context-based methods expect a live Context, and the
 * keyboard helpers need a focused or attached view to have any effect.
 */
package tv.buka.roomSdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 设备、应用、输入和时间相关的工具
 */
public class PackageUtil {

    /**
     * 设备标识：ANDROID_ID，取不到时为空字符串
     */
    public static String getIMEI(Context context) {
        // Reads ANDROID_ID from secure settings and returns "" instead of null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getVersionCode(Context context) {
        // Any failure in packageInfo gives null, which becomes version code 0 here and version
        // name "" below.
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Looks up this app's own package with no extra flags; every exception is swallowed and turned
     * into null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppProcessName(Context context) {
        // Returns the package name as it is; no running process is queried.
        return context.getPackageName();
    }

    /**
     * 没有可用网络时返回 true
     */
    public static boolean isNetWorkUnConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or a network that is present but not
        // connected all count as unconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public static void hintKeyboard(Activity activity) {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void openKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before showSoftInput because the input method is shown for the
        // focused view; SHOW_IMPLICIT marks the request as not made explicitly by the user.
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for example
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; 0 is returned when no such
        // resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 中国大陆手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // Requires a 1, then a digit from 3 to 9, then nine more digits, for exactly 11 digits;
        // spaces, a country prefix or a second digit of 0 to 2 fail.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNumeric(String str) {
        // One or more digits with nothing else, so null, "", "-1" and "1.5" all give false.
        return str != null && str.matches("\\d+");
    }

    public static boolean emailJudge(String email) {
        // The local part allows word characters, dots, plus and hyphen, and the domain needs at
        // least one dot-separated label after the first, so a bare "name@host" fails.
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * 是否含有表情等 BMP 以外或特殊符号字符
     */
    public static boolean isIncludeEmoji(String source) {
        if (source == null) return false;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Either half of a surrogate pair flags any code point outside the BMP, and
            // OTHER_SYMBOL catches many symbols inside it; the first hit returns true.
            if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按格式把毫秒时间转成文字
     */
    public static String transitionTime(String format, long millis) {
        // The pattern follows SimpleDateFormat rules and is read in the default locale and time
        // zone.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    public static String getDateTimeFromMillisecond2(Long millis) {
        // The Long is unboxed when it is passed on, so a null argument throws.
        return transitionTime("yyyy-MM-dd", millis);
    }

    /**
     * 开始和结束时间（秒）之间的时长
     */
    public static String getTimeLength(Context context, long startTime, long endTime) {
        // Times are in seconds, a negative span is clamped to 0, and leftover seconds are dropped.
        // For example a span of 5400 s is 90 minutes and gives "1小时30分钟", 7200 s gives "2小时", and
        // 3000 s gives "50分钟".
        long minutes = Math.max(0, endTime - startTime) / 60;
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60 == 0 ? "" : (minutes % 60) + "分钟") : minutes + "分钟";
    }

    /**
     * 日期（年、月、日以非数字分隔）是星期几，无法解析时为空字符串
     */
    public static String getWeek(Context context, String date) {
        // Runs of non-digits split the text, so any separator works; leading non-digits leave an
        // empty first part, which parseInt rejects by throwing.
        String[] parts = date == null ? new String[0] : date.split("\\D+");
        if (parts.length < 3) return "";
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the minus one; only year, month and day are set, which
        // is all the weekday depends on.
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // names from Sunday.
        return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static void callPhone(Context context) {
        // Opens the dialer with no number filled in; NEW_TASK lets a Context that is not an
        // Activity start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getCpuName() {
        // The first line starting with "Hardware" or "model name" wins and its text after the
        // colon is returned trimmed; a read failure or no match falls back to Build.HARDWARE.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }

    public static String getGpuName() {
        return "";
    }

    /**
     * 总内存（MB）
     */
    public static int getTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Total bytes are divided down to whole megabytes before the int cast.
        return (int) (mi.totalMem / (1024 * 1024));
    }

    /**
     * 可用内存（MB）
     */
    public static long getAvailRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / (1024 * 1024);
    }

    /**
     * 可用存储空间（MB）
     */
    public static long getAppRam() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Gives the free space of the data partition in whole megabytes, not memory.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static int getScreenDensity(Context context) {
        // Returns the dots-per-inch bucket value, not the scale factor that dip2px uses.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getAndroidSdkVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        // A null or empty model name becomes "".
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }
}
