/*
 * Uploads stored log rows in batches of ten and, during a room session, gathers bandwidth and
 * per-stream volume samples that a timer sends as one media-status log. checkUploadLogNormal and
 * checkUploadLogError read unsent rows from their DAO, group them, and pass each group to
 * normalLog or errorLog, which post through LogApiClient and delete the rows only after a zero
 * response code. getMediaLog sets ConstantUtil.isInRoom, starts the timer and registers the media
 * listener that fills bandList. getMyVolume and getElseVolume start one sampling thread per stream
 * that fills volumeMap, and those threads only loop while isInRoom is true. All shared sample
 * state is guarded by locking on volumeMap, and removeMediaLog stops the listener, the threads and
 * the timer.
 */
package tv.buka.roomSdk.pushlog;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.minerel.bkrtc_impl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.db.LogErroeBean;
import tv.buka.roomSdk.db.LogErrorDao;
import tv.buka.roomSdk.db.LogNormalBean;
import tv.buka.roomSdk.db.LogNormalDao;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.pushlog.bean.BandBean;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.listener.secret.SecretMediaManagerListener;

/**
 * All members are static, so there is one timer, one tick counter and one set of sample buffers
 * per process, shared by every caller.
 */
public class BukaPushLogBaseUtil {

    /**
     * The single active timer; each getMediaLog call assigns a new one and removeMediaLog cancels
     * it and sets it to null.
     */
    private static CountDownTimer countDownTimer;

    /**
     * True only for the tick in which a flush happened; the volume threads read it under the
     * volumeMap lock to restart their per-stream list.
     */
    private static boolean isResult = false;

    /**
     * Tick counter starting at 1; it is static and getMediaLog does not reset it.
     */
    private static int time = 1;

    /**
     * When time reaches this value it goes back to 1, so counting 2 through 30 gives a flush every
     * 29 one-second ticks.
     */
    private static int timeResult = 30;

    /**
     * Bandwidth samples appended by the listener and cleared after each flush; guarded by the
     * volumeMap lock, not by its own.
     */
    private static List<BandBean> bandList = new ArrayList<>();

    /**
     * Maps "aid_vid" to that stream's one-second volume readings; each sampling thread puts its
     * own list object, so the map value and the thread's list are the same object.
     */
    private static Map<String,List<Integer>> volumeMap = new HashMap<>();


    /**
     * Sends every not-yet-uploaded normal log row, one request per batch of up to ten; a row whose
     * stored text does not parse as JSON is left out of its batch and only its stack trace is
     * printed.
     */
    public static void checkUploadLogNormal(Context context){
        LogNormalDao logNormal = new LogNormalDao(context);
        List<LogNormalBean> logNormalBeans = logNormal.queryAllNoUpload();
        if (logNormalBeans == null || logNormalBeans.size() == 0){
            return;
        }

        // Example: 23 rows give yushu 3 and amount 2, so the batches cover indexes 0-9, 10-19 and
        // a partial 20-22; 20 rows give yushu 0 and two full batches.
        int yushu = logNormalBeans.size() % 10;
        int amount = logNormalBeans.size() / 10;

        int tempcount = 0;

        // The row count is an exact multiple of ten, so every batch is full and no partial batch
        // is needed.
        if (yushu == 0) {
            //余数为0
            int count = 0;
            for (int i = count;i < amount;i++) {
                JSONArray jsonArray = new JSONArray();
                String log0 = "";
                int j = i * 10;
                for (; j < (i + 1) * 10; j++) {
                    log0 = logNormalBeans.get(j).getLog();
                    try {
                        JSONObject jsonObject = new JSONObject(log0);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                normalLog(context, jsonArray);
            }
        } else {
            //余数不为0
            int count = 0;
            for (int i = count;i < amount + 1;i++) {
                JSONArray jsonArray = new JSONArray();
                String log0 = "";
                int j = i * 10;
                // Only the extra last iteration is short: its end is i * 10 + yushu, e.g. 2 * 10 +
                // 3 = 23, the list size, so get(j) stays in range.
                if (i == amount) {
                    tempcount = i * 10 + yushu;
                } else {
                    tempcount = (i + 1) * 10;
                }
                for (; j < tempcount; j++) {
                    log0 = logNormalBeans.get(j).getLog();
                    try {
                        JSONObject jsonObject = new JSONObject(log0);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each batch is posted independently, so the requests run at the same time and may
                // finish in any order.
                normalLog(context, jsonArray);
            }
        }
    }

    /**
     * Posts one batch and, on success, deletes those rows; when BukaRoomSDK.IS_DEBUG is true
     * nothing is sent and the rows stay stored.
     */
    private static void normalLog(final Context context,final JSONArray jsonArray){
        if (!BukaRoomSDK.IS_DEBUG) {
            // The request runs on an io thread and the response is handled on the Android main
            // thread, where the DAO delete also runs.
            LogApiClient.pushdata(jsonArray).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
                @Override
                public void run() throws Exception {
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String s) throws Exception {
                    Log.e("上报日志信息",s);
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Rows are deleted only on code 0; any other code, or a network error, leaves
                    // them in the table, so the next checkUploadLogNormal call sends them again.
                    if (code == 0) {
                        LogNormalDao dao = new LogNormalDao(context);
                        dao.deleteMoreLog(jsonArray);

                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    Log.e("pushdataNormal", "pushdataNormal error :" + throwable.getMessage(), throwable);
                }
            });
        }
    }

    /**
     * Same ten-per-batch grouping as checkUploadLogNormal, but reads the error table and hands
     * each batch to errorLog.
     */
    public static void checkUploadLogError(Context context){
        LogErrorDao logError = new LogErrorDao(context);
        List<LogErroeBean> logErroeBeanList = logError.queryAllNoUpload();
        if (logErroeBeanList == null || logErroeBeanList.size() == 0){
            return;
        }

        int yushu = logErroeBeanList.size() % 10;
        int amount = logErroeBeanList.size() / 10;
        int tempcount = 0;

        if (yushu == 0) {
            //余数为0
            int count = 0;
            for (int i = count;i < amount;i++) {
                JSONArray jsonArray = new JSONArray();
                String log0 = "";
                int j = i * 10;
                for (; j < (i + 1) * 10; j++) {
                    log0 = logErroeBeanList.get(j).getLog();
                    try {
                        JSONObject jsonObject = new JSONObject(log0);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                errorLog(context, jsonArray);
            }
        } else {
            //余数不为0
            int count = 0;
            for (int i = count;i < amount + 1;i++) {
                JSONArray jsonArray = new JSONArray();
                String log0 = "";
                int j = i * 10;
                if (i == amount) {
                    tempcount = i * 10 + yushu;
                } else {
                    tempcount = (i + 1) * 10;
                }
                for (; j < tempcount; j++) {
                    log0 = logErroeBeanList.get(j).getLog();
                    try {
                        JSONObject jsonObject = new JSONObject(log0);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                errorLog(context, jsonArray);
            }
        }
    }

    /**
     * Works like normalLog but has no IS_DEBUG check, so error batches are posted in debug builds
     * too; on code 0 the rows are deleted from the error table.
     */
    private static void errorLog(final Context context,final JSONArray jsonArray) {
        LogApiClient.pushdata(jsonArray).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {

            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                Log.e("上报日志信息",s);
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    LogErrorDao dao = new LogErrorDao(context);
                    dao.deleteMoreLog(jsonArray);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.e("pushdataNormal", "pushdataNormal error :" + throwable.getMessage(), throwable);
            }
        });
    }

    /**
     * Builds one flat fourteen-field log record; a JSONException is caught and printed, so the
     * caller always gets an object, possibly holding only the fields put before the failure. With
     * org.json, putting a null String value removes that key instead of storing null.
     */
    public static JSONObject getJsonObject(int type, int level, String time, String sdk, String user_id, String user_name,
                                     String room_id, String room_name, String msg, String uuid, int role, String namespace,
                                     String versionNum, String sdkVersion){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
            jsonObject.put("level",level);
            jsonObject.put("time",time);
            jsonObject.put("sdk",sdk);
            jsonObject.put("user_id",user_id);
            jsonObject.put("user_name",user_name);
            jsonObject.put("room_id",room_id);
            jsonObject.put("room_name",room_name);
            jsonObject.put("msg",msg);
            jsonObject.put("uuid",uuid);
            jsonObject.put("role",role);
            jsonObject.put("namespace",namespace);
            jsonObject.put("versionNum",versionNum);
            jsonObject.put("sdkVersion",sdkVersion);
            Log.d("hwks",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Starts media monitoring for one course: a timer ticking every second for at most 24 hours
     * unless removeMediaLog cancels it, plus a listener whose alarm logs go to the log tables and
     * whose bandwidth samples go into bandList.
     */
    public static void getMediaLog(final Context context, final CourseEntity courseEntity){
        // Setting this first lets the getMyVolume and getElseVolume threads keep looping;
        // removeMediaLog sets it back to false.
        ConstantUtil.isInRoom = true;
         countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000,1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isResult = false;
                time ++;
                // Example: after a reset time is 1, so the next 29 ticks raise it to 30 and
                // trigger the next flush.
                if (time  == timeResult){
                    time = 1;
                    isResult = true;
                    //拿到带宽
                    final List<BandBean> tempBandList = bandList;
                    //拿到音量
                    final Map<String,List<Integer>> tempVolumeMap = volumeMap;
                    // Same lock as the bandwidth callback and the sampling threads, so no sample
                    // is added while the data is serialized and cleared.
                    synchronized (volumeMap) {
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                            // The list goes through fastjson to a string and back to a JSONArray,
                            // so "band" nests as an array rather than as one string.
                            jsonObject.put("band", com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(tempBandList)));
                            jsonObject.put("volume",BukaUtil.mapToJsonArray(tempVolumeMap));
                            // The combined object with "band" and "volume" keys is passed as a
                            // string along with the course to BukaPushLogUtil.Media_Status.
                            BukaPushLogUtil.Media_Status(context,courseEntity,jsonObject.toString());
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                        // Clearing after sending makes each report cover only the samples since
                        // the previous flush; it also removes the volume keys, which the threads
                        // put back on their next sample.
                        bandList.clear();
                        volumeMap.clear();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
        // Only the alarm-log and total-bandwidth callbacks do any work; the byte[] PCM callbacks
        // only log their sizes and the rest are empty.
        BukaSDKManager.setSecretMediaManagerListener(new SecretMediaManagerListener() {
            @Override
            public void onSecretLocalPcm(int channels, int sampleRate, ByteBuffer byteBuffer, int sizeInBytes) {

            }

            @Override
            public void onSecretRemotePcm(int channels, int sampleRate, ByteBuffer byteBuffer, int sizeInBytes) {

            }

            @Override
            public void onSecretOutAveLocalPcm(int audioLevel, int audioLevelFull) {

            }

            @Override
            public void onSecretOutAveRemotePcm(int audioLevel, int audioLevelFull) {

            }

            @Override
            public void onSecretOutAveLocalYuv(byte[] buf, int length, int streamId, int width, int height) {

            }

            @Override
            public void onSecretOutAveRemoteYuv(byte[] buf, int length, int streamId, int width, int height) {

            }

            @Override
            public void onSecretRemotePcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes) {
                Log.d("hwkss", "onSecretRemotePcm：" + " channels:" + channels
                        + " sampleRate:" + sampleRate + " sizeInBytes:" + sizeInBytes);
            }

            @Override
            public void onSecretLocalPcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes) {
                Log.d("hwkss", "onSecretLocalPcm：" + " channels:" + channels
                        + " sampleRate:" + sampleRate + " sizeInBytes:" + sizeInBytes);
            }

            @Override
            public void onSecretOutAveAlarmLog(int level, int error_code, String error_log, int logLen) {

                Log.d("IAveObserverListener", "媒体错误:" + level + "*" + error_code + "*"
                        + error_log + "*" + logLen);
                // A negative level goes through the error log path and zero or above through the
                // normal one; both pass the chapter id as a string, the chapter alias and the
                // course role.
                if (level < 0){
                    BukaPushLogUtil.pushdataError(context,error_code,String.valueOf(courseEntity.getCourse_chapter_id()),
                            courseEntity.getCourse_chapter_alias(),
                            error_log,courseEntity.getRole());
                }else {
                    BukaPushLogUtil.pushdataNormal(context,error_code,String.valueOf(courseEntity.getCourse_chapter_id()),
                            courseEntity.getCourse_chapter_alias(),
                            error_log,courseEntity.getRole());
                }

            }

            @Override
            public void onSecretOutAveBandwidth(long send_bandwidth, long recv_bandwidth) {
                Log.d("IAveObserverListener", "输入输入带宽：" + send_bandwidth + "*" + recv_bandwidth);
                // Each callback adds one send/receive pair; the lock is volumeMap because that one
                // object guards both sample collections.
                BandBean bandBean = new BandBean(send_bandwidth,recv_bandwidth);
                synchronized (volumeMap) {
                    bandList.add(bandBean);
                }
            }

            @Override
            public void onSecretOutAveStreamBandwidth(long aid_vid, long bandwidth) {

            }

            @Override
            public void onSecretRemoteVolumeLevel(int aid_vid, int send_level) {

            }

            @Override
            public void onSecretRtcpStatus(int streamId, int cumulative_lost, int fraction_lost, int jitter, boolean isVideo) {

            }
        });
    }

    /**
     * Starts a background thread that reads the local input level about once a second into
     * volumeMap under "aid_vid" until ConstantUtil.isInRoom turns false; each call starts a new
     * thread, and two calls for the same stream write to the same key.
     */
    public static void getMyVolume(final Stream stream){
        final List<Integer> list = new ArrayList<>();
        final String key = stream.getAid()+"_"+stream.getVid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (ConstantUtil.isInRoom) {
                    int volume;
                    synchronized (volumeMap) {
                        // In the second after a flush the list is emptied so the next report
                        // starts fresh; the flush also cleared the map, and the put below adds the
                        // key back.
                        if (isResult){
                            list.clear();
                        }
                        volume =  bkrtc_impl.GetInstance().AveGetSpeechInputLevel();
                        list.add(volume);
                        volumeMap.put(key,list);
                    }
                    Log.d("IAveObserverListener","自己的流声音大小:aid_vid="+stream.getAid()+"_"+stream.getVid()+":"+volume);
                    try {
                        // The sleep is outside the lock so the timer and the other threads are not
                        // held up; the loop ends at most about one second after isInRoom becomes
                        // false.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Same sampling loop as getMyVolume, but for a remote stream: it reads the output level
     * instead of the input level.
     */
    public static void getElseVolume(final Stream stream){
        final List<Integer> list = new ArrayList<>();
        final String key = stream.getAid()+"_"+stream.getVid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (ConstantUtil.isInRoom) {
                    int volume;
                    synchronized (volumeMap) {
                        if (isResult){
                            list.clear();
                        }
                        // The value returned by getSpeechOutputLevel for the stream's aid and vid
                        // is passed on as the streamId for AveGetSpeechOutputLevel.
                        int streamId = BukaSDKManager.getMediaManager().getSpeechOutputLevel(stream.getAid(),stream.getVid(),null);
                        volume = bkrtc_impl.GetInstance().AveGetSpeechOutputLevel(streamId);
                        list.add(volume);
                        volumeMap.put(key,list);
                    }
                    Log.d("IAveObserverListener","流声音大小:aid_vid="+stream.getAid()+"_"+stream.getVid()+":"+volume);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 媒体停止接口  离开房间也要调用
     */
    public static void removeMediaLog(){
        // Unregistering first stops further alarm-log and bandwidth callbacks before the sampling
        // threads and the timer are stopped.
        BukaSDKManager.setSecretMediaManagerListener(null);
        //关闭采集信息
        ConstantUtil.isInRoom = false;
        // Samples not yet flushed stay in bandList and volumeMap and go out with the first flush
        // of a later getMediaLog session.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
