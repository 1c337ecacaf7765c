/*
 * Streams the apk at a URL into the app's external downloads folder on a worker thread while a
 * non-cancelable horizontal dialog shows the percent done. It then returns to the UI thread,
 * closes the dialog, and either reports failure in a toast or stores the file and moves on to
 * checkInstallPermission. checkInstallPermission is the single path to the installer: it either
 * sends the user to the unknown-sources settings screen or opens the apk through a FileProvider
 * uri.
 */
package tv.buka.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.buka.android.R;

/**
 * Downloads a new version's apk with a progress dialog, then hands it to the installer, first
 * asking for the install permission where the system needs it (request 5021, after which the
 * caller's onActivityResult checks again with apkFiles).
 */
public class AppInnerDownLoder {
    /** The last downloaded apk. */
    public static File apkFiles;

    /**
     * Returns at once. All network and file work runs on the new thread, and the result is acted
     * on only through runOnUiThread, so context must still be a live Activity when the download
     * ends. The file is named updateName plus ".apk", and FileOutputStream overwrites any existing
     * file of that name.
     */
    public static void downLoadApk(final Activity context, final String apkUrl, final String updateName) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(R.string.app_update_downloading);
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), updateName + ".apk");
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // getContentLength is -1 when the server sends no length, so the dialog stays
                    // at 0 until the download ends.
                    final int total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int len, done = 0;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            if (total > 0) {
                                // The 100L makes the product a long. For a 30,000,000 byte apk,
                                // done * 100 reaches 3,000,000,000 near the end, which is past the
                                // int limit, so an int product would give a negative percent.
                                dialog.setProgress((int) (done * 100L / total));
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // Reached only when the copy finished without an exception; any failure while
                    // connecting, reading or writing leaves ok false.
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                final File apk = file;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (success) {
                            apkFiles = apk;
                            checkInstallPermission(context, apk);
                        } else {
                            Toast.makeText(context, R.string.app_update_download_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    public static void checkInstallPermission(Activity activity, File apk) {
        // From Android 8 on, installing needs the user's permission. Without it, only the settings
        // page opens here and nothing is installed on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 5021);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must equal the one a FileProvider for this package is declared with. The
        // read-uri grant lets the installer open the file through that uri.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
