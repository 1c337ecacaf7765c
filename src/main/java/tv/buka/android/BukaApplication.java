/*
 * Runs once per process before any screen opens. It first applies the optional address overrides,
 * then calls initSDK, and last runs the two pending-log checks. Every setter call comes before
 * initSDK.
 */
package tv.buka.android;

import android.app.Application;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.pushlog.BukaPushLogBaseUtil;

/**
 * Joins the app to its SDK; the launcher StartPageActivity does the rest. Each address comes from
 * a system property (so a run can point at stand-ins on loopback); an unset one keeps the
 * address the SDK already names.
 */
public class BukaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String api = System.getProperty("buka.api.url");
        if (api != null) {
            BukaRoomSDK.setApiUrl(api);
        }
        String upload = System.getProperty("buka.upload.url");
        if (upload != null) {
            BukaRoomSDK.setUploadUrl(upload);
        }
        String log = System.getProperty("buka.log.url");
        if (log != null) {
            BukaRoomSDK.setLogUrl(log);
        }
        String white = System.getProperty("buka.white.url");
        if (white != null) {
            BukaRoomSDK.setWhiteUrl(white);
        }
        // These two addresses are always set, falling back to the SDK's own constants when the
        // property is missing.
        BukaRoomSDK.setFolderUrl(System.getProperty("buka.folder.url", BukaRoomSDK.FOLDER_H5_URL));
        BukaRoomSDK.setRoomStatusUrl(System.getProperty("buka.roomstatus.url", BukaRoomSDK.ROOM_STATUS));
        // null keeps the SDK's own dispatch addresses.
        BukaRoomSDK.setSingalServerUrl(System.getProperty("buka.signal.url"));
        BukaRoomSDK.setMediaServerUrl(System.getProperty("buka.media.url"));
        // Boolean.getBoolean is true only when the buka.debug property equals "true", ignoring
        // case. An unset property or any other text gives false.
        BukaRoomSDK.initSDK(System.getProperty("buka.appkey", ""), Boolean.getBoolean("buka.debug"), this);
        // logs kept in the store while the log server was down are sent again
        BukaPushLogBaseUtil.checkUploadLogError(this);
        // The error logs are checked before the normal ones.
        BukaPushLogBaseUtil.checkUploadLogNormal(this);
    }
}
