/*
 * Manages publishing local audio/video and playing remote streams through the native engine
 * singleton bkrtc_impl. Publishing and playing both follow the same chain: fetch the media server
 * list over HTTP, reserve two ids (audio id, video id), try each server in turn, configure codecs
 * and capture or playout, then record the engine's StreamStatus. Publishes go in publishMap and
 * plays in playMap, both keyed by "aid_vid". A published stream is announced by pushing a "stream"
 * status whose extend JSON carries a serialized StatusInfoBean under KEY, and players later read
 * that back to learn codec and size. rePulish and rePlay retry reconnection on background threads
 * and reschedule themselves through the Handler, while onStop and onStart pause and resume the
 * cameras and rendering.
 */
package tv.buka.sdk.v3.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.WindowManager;

import com.minerel.StreamStatus;
import com.minerel.VideoCodecInst;
import com.minerel.bkrtc_impl;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.BuKaCamera;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.AudioCodecType;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.config.VideoCodecType;
import tv.buka.sdk.entity.Session;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.MediaManagerListener;
import tv.buka.sdk.listener.secret.SecretMediaManagerListener;
import tv.buka.sdk.manager.secret.BaseMediaManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.utils.ToolUtils;
import tv.buka.sdk.v3.config.Url;

/**
 * The lint suppression covers the anonymous Handler field below, which holds an implicit reference
 * to this manager for as long as retry messages are queued.
 */
@SuppressLint("HandlerLeak")
public class MediaManager extends BaseMediaManager implements MediaManagerListener,
        SecretMediaManagerListener {
    //是否处于可运行状态，暂停APP需要停止采集
    private boolean isRun = true;
    /**
     * JSON field name under which the serialized StatusInfoBean string sits inside a status
     * extend; startPulish writes it, and getStreamByStatus and getStatusInfo read it back.
     */
    private final String KEY = "stream_info";

    /**
     * Publish streams that finished engine setup and whose status push succeeded, keyed by
     * getStreamKey of the published ids after the missing part is zeroed, so an audio-only stream
     * with ids 41 and 42 sits under "41_0".
     */
    private Map<String, StreamStatus> publishMap = new HashMap<>();
    /**
     * Playing streams keyed by the remote ids passed to startPlay, not by the locally reserved
     * ids; the local ids live in each entry's play_aid_loc and play_vid_loc.
     */
    private Map<String, StreamStatus> playMap = new HashMap<>();
    /**
     * Status JSON string last pushed per publish key, so addPublishStatus(aid, vid) can push the
     * same status again; written before each push starts and removed in stopPulish.
     */
    private Map<String, String> publishStatusMap = new HashMap<>();
    /**
     * Last server list parsed by getMediaServer, replaced on every successful fetch; the publish
     * and play chains use the bean handed to their callback rather than this field.
     */
    private MediaServerBean mediaServerBean;
    private String mediaUserId;
    private String mediaUserName;
    /**
     * Sent as room_name in getMsg, with an empty string when it is null.
     */
    private String mediaRoomName;//媒体服进入的房间间
    /**
     * Sent as "live" in getMsg and decides the publish codec's useX264 value: 1 when true, 0 when
     * false.
     */
    private boolean mediaShouldRecord;


    /**
     * Registers the engine with the application context before AveCreate, since creation follows
     * registration. mediaUserId has no initializer, so on a fresh instance this check finds null
     * unless getMediaUserId is overridden, and the engine then gets its user id through setUserId.
     */
    public MediaManager() {
        //在创建引擎的时候
        bkrtc_impl.GetInstance().register(BukaSDKManager.getContext());
        bkrtc_impl.GetInstance().AveCreate(false, true, 3);
        if (getMediaUserId() != null) {
            bkrtc_impl.GetInstance().AveSetUserId(getMediaUserId());
        }
    }

    /**
     * Keeps the id locally and hands it to the engine at once; package-private, so only code in
     * this package can change the media user id.
     */
    void setUserId(String userId) {
        setMediaUserId(userId);
        bkrtc_impl.GetInstance().AveSetUserId(userId);
    }


    /**
     * True as soon as any stream is playing, regardless of which ids it carries.
     */
    @Override
    public boolean isPlay() {
        return playMap != null && playMap.size() > 0;
    }

    @Override
    public boolean isPlay(long aid, long vid) {
        // The ids must be the remote ids exactly as passed to startPlay; for example startPlay(41,
        // 0) is found only by isPlay(41, 0).
        return playMap.containsKey(getStreamKey(aid, vid));
    }

    @Override
    public boolean isPublish(long aid, long vid) {
        // The ids must already have the missing part zeroed, matching how startPulish built the
        // key: an audio-only stream reserved as 41 and 42 answers only to isPublish(41, 0).
        return publishMap.containsKey(getStreamKey(aid, vid));
    }

    @Override
    public boolean isPublish() {
        return publishMap != null && publishMap.size() > 0;
    }


    /**
     * Posts the namespace to the server-select URL and turns data.server_map into two lists.
     * rtppub and rtpsub are JSON objects mapping host to port, so {"h1": 5000} becomes one bean
     * with ip "h1" and port 5000. Publishing uses the first list and playing the second, trying
     * entries in the order the JSONObject key iterator yields them.
     */
    private void getMediaServer(final ReceiptListener<MediaServerBean> receiptListener) {
        JSONObject obj = new JSONObject();
        // If the put fails the request still goes out, with an empty body object.
        try {
            obj.put("namespace", getNamespace());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.startPostAsyncRequest(Url.getInstance().mediaServerSelect(), obj.toString(), 2, new NetWorkListener() {
            @Override
            public void requestDidFailed(int tag) {
                if (receiptListener != null)
                    receiptListener.onError("MediaManager:获取服务器列表失败");
            }

            @Override
            public void requestDidSuccess(String res, int tag) {
                // A response that isn't a success reaches the listener as the raw response string,
                // not a parsed message.
                if (!ResponseUtils.isSuccessStr(res)) {
                    if (receiptListener != null)
                        receiptListener.onError(res);
                    return;
                }
                JSONObject dataJSONObject = ResponseUtils.getDataJSONObject(res);
                JSONObject map = null;
                try {
                    // A missing server_map, rtppub or rtpsub, or a port that isn't an int, throws
                    // JSONException and ends in onError, leaving the shared mediaServerBean as it
                    // was.
                    map = dataJSONObject.getJSONObject("server_map");
                    JSONObject pubObj = map.getJSONObject("rtppub");
                    Iterator pubIter = pubObj.keys();
                    List<MediaServerIpBean> pubArr = new ArrayList<>();
                    while (pubIter.hasNext()) {
                        MediaServerIpBean bean = new MediaServerIpBean();
                        bean.setIp((String) pubIter.next());
                        bean.setPort(pubObj.getInt(bean.getIp()));
                        pubArr.add(bean);
                    }

                    JSONObject subObj = map.getJSONObject("rtpsub");
                    Iterator subIter = subObj.keys();
                    List<MediaServerIpBean> subArr = new ArrayList<>();
                    while (subIter.hasNext()) {
                        MediaServerIpBean bean = new MediaServerIpBean();
                        bean.setIp((String) subIter.next());
                        bean.setPort(subObj.getInt(bean.getIp()));
                        subArr.add(bean);
                    }
                    // The shared field is replaced only after both lists parsed, so a half-parsed
                    // response never becomes visible.
                    mediaServerBean = new MediaServerBean();
                    mediaServerBean.setPubIpList(pubArr);
                    mediaServerBean.setSubIpList(subArr);
                    if (receiptListener != null)
                        receiptListener.onSuccess(mediaServerBean);
                } catch (JSONException e) {
                    if (receiptListener != null)
                        receiptListener.onError("MediaManager:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Reserves count unique ids from the server and returns them as a List<Long> parsed from the
     * response. Publishing and playing ask for 2 and treat index 0 as the audio id and index 1 as
     * the video id. The call needs a live connection and a session, because the session token goes
     * into the request; without either it fails at once without any HTTP call.
     */
    @Override
    public void markId(int count, String idExtend, final ReceiptListener<List<Long>> receiptListener) {
        //判断是否连接
        if (!BukaSDKManager.getConnectManager().isConnect()) {
            if (receiptListener != null)
                receiptListener.onError("MediaManager:请先建立连接");
            return;
        }
        // A connected manager can still lack a session object, so this second check keeps the
        // token lookup below from dereferencing null.
        Session sessionBean = BukaSDKManager.getConnectManager().getSession();
        if (sessionBean == null) {
            if (receiptListener != null)
                receiptListener.onError("MediaManager:请先建立连接");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("tag", "media");
            obj.put("num", count);
            obj.put("index_extend", idExtend);
            obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.startPostAsyncRequest(Url.getInstance().onlyIndex(), obj.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String res, int tag) {
                if (!ResponseUtils.isSuccessStr(res)) {
                    if (receiptListener != null)
                        receiptListener.onError(res);
                    return;
                }
                if (receiptListener != null)
                    receiptListener.onSuccess(JsonUtils.getBeanList(res, Long.class));
            }

            @Override
            public void requestDidFailed(int tag) {
                if (receiptListener != null)
                    receiptListener.onError("MediaManager:获取ID失败");
            }
        });

    }

    /**
     * Convenience overload: camera 0 with both video and audio.
     */
    @Override
    public void startPulish(String idExtend, ReceiptListener<Stream> receiptListener) {
        startPulish(0, true, true, idExtend, receiptListener);
    }


    /**
     * Fills the remaining defaults: content type 2, rotation 0, 320x180 capture, max bitrate 500
     * and 10 fps.
     */
    @Override
    public void startPulish(int cameraId, boolean hasVideo, boolean hasAudio, String mediaExtend, final ReceiptListener<Stream> receiptListener) {
        startPulish(2, cameraId, 0, hasVideo, hasAudio, mediaExtend, 320, 180, 500, 10, receiptListener);
    }


    /**
     * Publishes one stream. The chain is server list, then two reserved ids, then per-server
     * engine setup, then a status push, and only after the push succeeds does the stream enter
     * publishMap and the caller get a Stream. Failures before a server is chosen go straight to
     * the listener. Once a server accepts AveStartPublishStream, any later codec, capture or send
     * failure tears that engine stream down and reports the error without trying the next server.
     */
    @Override
    public void startPulish(final int contentType, final int cameraId, final int cameraRotation, final boolean hasVideo, final boolean hasAudio, final String statusExtend, final int width, final int height, final int maxBitrate, final int maxFramerate, final ReceiptListener<Stream> receiptListener) {
        getMediaServer(new ReceiptListener<MediaServerBean>() {
            @Override
            public void onSuccess(final MediaServerBean mediaServerBean) {
                markId(2, statusExtend, new ReceiptListener<List<Long>>() {
                    @Override
                    public void onSuccess(List<Long> t) {
                        long aid, vid;
                        int mediaType;
                        List<Long> ids = t;
                        aid = ids.get(0);
                        vid = ids.get(1);
                        // mediaType stays 0 when neither audio nor video is requested, keeping
                        // both ids; for audio only it becomes 1 with vid zeroed, so reserved ids
                        // [41, 42] publish as aid 41, vid 0.
                        mediaType = 0;
                        //没有视频
                        if (hasAudio && !hasVideo) {
                            mediaType = 1;//无视频标志
                            vid = 0l;
                        }

                        //没有音频
                        if (!hasAudio && hasVideo) {
                            mediaType = 2;//无音频标志
                            aid = 0l;
                        }

                        //有视频，有音频
                        if (hasAudio && hasVideo) {
                            mediaType = 3;//视频音频兼有
                        }
                        // Copies are needed because aid and vid were reassigned above, so inner
                        // classes cannot capture them directly.
                        final long finalAid = aid;
                        final long finalVid = vid;

                        // Servers are tried in list order; only a non-zero AveStartPublishStream
                        // result moves on to the next one, and the method returns after the first
                        // server that gets past it.
                        for (final MediaServerIpBean ipBean : mediaServerBean.pubIpList) {
                            BukaSDK.errorLog("publish ip=" + ipBean.getIp() + ", port=" + ipBean.getPort() + "::mediaType:" + mediaType + ":::aid:" + aid + ":::vid:" + vid + ":::sdk:" + BukaSDKManager.getSdk() + "::vct:" + VideoCodecType.VideoCodecTypeH264.getCode() + ":::act:" + AudioCodecType.AudioCodecTypeOPUS.getCode() + ":::maxBitrate:" + maxBitrate + "::width:" + width + "::height:" + height + ":::usex264:" + 0 + ":::enableAudioFec:" + 1 + ":::msg:" + "msg");
                            final StreamStatus mStatusPublish = bkrtc_impl.GetInstance().AveStartPublishStream(mediaType, vid, aid, BukaSDKManager.getSdk(), VideoCodecType.VideoCodecTypeH264.getCode(), AudioCodecType.AudioCodecTypeOPUS.getCode(), maxBitrate, width, height, 1, 0, getMsg(), ipBean.getIp(), ipBean.getPort());
                            // Recorded on the StreamStatus so stopPulish can later tell which of
                            // video capture and audio send it has to stop.
                            mStatusPublish.publish_video_type = mediaType;//后续停止推流等中间操作赋值
                            // The engine may have allocated a stream even on failure, so it is
                            // stopped before the next server is tried.
                            if (mStatusPublish.return_value != 0) {
                                bkrtc_impl.GetInstance().AveStopPublishStream(mStatusPublish.publish_stream_id, mediaType, vid, aid);
                                continue;
                            }
                            // A new renderer per accepted server, not initialised here; it is
                            // given to the caller inside the Stream and serves as the camera
                            // preview surface.
                            final SurfaceViewRenderer renderer = new SurfaceViewRenderer(BukaSDKManager.getContext());
                            mStatusPublish.svr = renderer;
                            final int finalMediaType = mediaType;
                            // Camera parameters are kept only for types that carry video, so
                            // startCamera can rebuild the camera after onStop and onStart.
                            if (finalMediaType == 2 || finalMediaType == 3) {
                                mStatusPublish.cameraId = cameraId;
                                mStatusPublish.publish_cameraRotation = cameraRotation;
                                mStatusPublish.publish_width = width;
                                mStatusPublish.publish_height = height;
                                mStatusPublish.publish_maxFramerate = maxFramerate;

                            }
                            final VideoCodecInst mPublishVcodec = new VideoCodecInst();
                            mPublishVcodec.width = width;
                            mPublishVcodec.height = height;
                            // Derived from maxBitrate: with 500 the codec starts at 250, may fall
                            // to 250 and aims at 500.
                            mPublishVcodec.startBitrate = maxBitrate / 2;
                            mPublishVcodec.plName = "buka";
                            mPublishVcodec.maxBitrate = maxBitrate;
                            mPublishVcodec.minBitrate = maxBitrate / 2;
                            mPublishVcodec.targetBitrate = maxBitrate;
                            mPublishVcodec.maxFramerate = maxFramerate;
                            mPublishVcodec.useX264 = isMediaShouldRecord()?1:0;//X264编码
                            // The send codec must be set before capture starts; each failure
                            // releases the engine stream with stopPublishRelease and returns, so
                            // the listener sees exactly one error.
                            if (hasVideo) {
                                int success = bkrtc_impl.GetInstance().AveSetVideoSendCodec(mStatusPublish.publish_stream_id, VideoCodecType.VideoCodecTypeH264.getCode(), mPublishVcodec);
                                if (success != 0) {
                                    stopPublishRelease(finalMediaType, finalAid, finalVid, mStatusPublish.publish_stream_id);
                                    if (receiptListener != null)
                                        receiptListener.onError("MediaManager:AveSetVideoSendCodec失败");
                                    return;
                                }
                                success = bkrtc_impl.GetInstance().AveStartVideoCapture(mStatusPublish.publish_stream_id, cameraId, null);
                                if (success != 0) {
                                    stopPublishRelease(finalMediaType, finalAid, finalVid, mStatusPublish.publish_stream_id);
                                    if (receiptListener != null)
                                        receiptListener.onError("AveStartVideoCapture失败");
                                    return;
                                }
                            }
                            // Audio follows the same order: codec first, then sending.
                            if (hasAudio) {
                                int success = bkrtc_impl.GetInstance().AveSetAudioSendCodec(mStatusPublish.publish_stream_id, AudioCodecType.AudioCodecTypeOPUS.getCode());
                                if (success != 0) {
                                    stopPublishRelease(finalMediaType, finalAid, finalVid, mStatusPublish.publish_stream_id);
                                    if (receiptListener != null)
                                        receiptListener.onError("AveSetAudioSendCodec失败");
                                    return;
                                }
                                success = bkrtc_impl.GetInstance().AveStartAudioSend(mStatusPublish.publish_stream_id);
                                if (success != 0) {
                                    stopPublishRelease(finalMediaType, finalAid, finalVid, mStatusPublish.publish_stream_id);
                                    if (receiptListener != null)
                                        receiptListener.onError("AveStartAudioSend失败");
                                    return;
                                }
                            }

                            // Describes the stream for players: startPlay reads width, height,
                            // max_bitrate, max_framerate, the codec flags and video_type back to
                            // set up its receive side. aid and vid here already have the missing
                            // part zeroed.
                            StatusInfoBean info = new StatusInfoBean();
                            info.setWidth(width);
                            info.setHeight(height);
                            info.setMax_bitrate(maxBitrate);
                            info.setMin_bitrate(maxBitrate / 2);
                            info.setTarget_bitrate(maxBitrate);
                            info.setMax_framerate(maxFramerate);
                            info.setAvg_bitrate(maxBitrate / 2);
                            info.setAid(aid);
                            info.setVid(vid);
                            // Codec fields store getFlag values, while the engine calls use
                            // getCode; startPlay converts back with getTypeByFlag.
                            info.setAudio_codec_code(AudioCodecType.AudioCodecTypeOPUS.getFlag());
                            info.setServer_group(getNamespace());
                            info.setIp(ipBean.getIp());
                            info.setVideo_codec_code(VideoCodecType.VideoCodecTypeH264.getFlag());
                            info.setVideo_type(mediaType);
                            info.setContent_type(contentType);
                            // The caller's extend string is reused as the status body when it
                            // parses as a JSON object, so its other fields survive and only KEY is
                            // added or replaced; text that doesn't parse starts an empty object
                            // instead.
                            JSONObject statusObj;
                            try {
                                statusObj = new JSONObject(statusExtend);
                            } catch (JSONException e) {
                                statusObj = new JSONObject();
                            }
                            try {
                                // The info is stored as a JSON string value, not a nested object,
                                // which is why readers call getString(KEY) and parse that string
                                // again.
                                statusObj.put(KEY, JsonUtils.toJson(info).toString());
                            } catch (JSONException e) {
                                stopPublishRelease(finalMediaType, finalAid, finalVid, mStatusPublish.publish_stream_id);
                                if (receiptListener != null)
                                    receiptListener.onError("MediaManager:" + e.getMessage());
                                return;
                            }
                            // addPublishStatus records the string in publishStatusMap and pushes
                            // it as a "stream" status. The publishMap entry is written before the
                            // listener runs, so isPublish is already true inside the caller's
                            // onSuccess.
                            addPublishStatus(statusObj.toString(), new ReceiptListener<String>() {

                                @Override
                                public void onSuccess(String statusId) {
                                    mStatusPublish.statusId = statusId;
                                    mStatusPublish.publish_aid = finalAid;
                                    mStatusPublish.publish_vid = finalVid;
                                    publishMap.put(getStreamKey(finalAid, finalVid), mStatusPublish);
                                    if (receiptListener != null)
                                        receiptListener.onSuccess(new Stream(finalAid, finalVid, renderer));
                                    // The camera starts only while the app is running; if onStop
                                    // came first, the saved camera fields let startCamera start it
                                    // on onStart. For a non-zero rotation the capture size is
                                    // swapped, so 320x180 becomes 180x320.
                                    if (isRun && (finalMediaType == 2 || finalMediaType == 3)) {
                                        final BuKaCamera mCamera = new BuKaCamera(BukaSDKManager.getContext(), cameraId);
                                        int rota = getRotation(cameraId);
                                        mCamera.startCapture(renderer.getHolder(), cameraRotation == 0 ? width : height, cameraRotation == 0 ? height : width, maxFramerate);

                                        mCamera.setPreviewRotation(rota);
                                        mCamera.SetStreamId(mStatusPublish.publish_stream_id);
                                        mStatusPublish.bukaCamera = mCamera;
                                    }
                                }

                                @Override
                                public void onError(Object error) {
                                    // A failed status push undoes the engine setup for this
                                    // stream; the stream never entered publishMap.
                                    stopPublishRelease(finalMediaType, finalAid, finalVid, mStatusPublish.publish_stream_id);
                                    if (receiptListener != null)
                                        receiptListener.onError(error);
                                }
                            });
                            // The push result arrives later through the callback above, so the
                            // method ends here for the first server that got through engine setup.
                            return;
                        }
                        // Reached only when every server rejected AveStartPublishStream or the
                        // publish list was empty.
                        if (receiptListener != null)
                            receiptListener.onError("MediaManager:发布视频失败");
                    }

                    @Override
                    public void onError(Object error) {
                        if (receiptListener != null)
                            receiptListener.onError(error);
                    }
                });

            }

            @Override
            public void onError(Object error) {
                if (receiptListener != null)
                    receiptListener.onError(error);
            }
        });


    }

    /**
     * Acts only when exactly one stream is published, stopping it with its stored ids; with none
     * or several, it returns without calling the listener.
     */
    @Override
    public void stopPublish(final ReceiptListener<SurfaceViewRenderer> receiptListener) {
        Map<String, StreamStatus> _publishMap = new HashMap<>(publishMap);
        if (_publishMap.size() == 1) {
            StreamStatus streamStatus = _publishMap.values().iterator().next();
            stopPulish(streamStatus.publish_aid, streamStatus.publish_vid, receiptListener);
        }
    }

    /**
     * Tears down in this order: drop the publishMap entry, stop the camera and video capture for
     * types 2 and 3, forget the saved status string, stop audio send for types 1 and 3, stop the
     * engine stream, then delete the server status. The renderer is released and handed back only
     * after the deletion succeeds; on deletion failure the local and engine state is already gone
     * and only the error is reported.
     */
    @Override
    public void stopPulish(final long aid, final long vid, final ReceiptListener<SurfaceViewRenderer> receiptListener) {
        if (!isPublish(aid, vid)) {
            if (receiptListener != null)
                receiptListener.onError("MediaManager:没有发布这个视频，不能停止");
            return;
        }
        // Removing the entry before any async work means a second stop for the same key fails at
        // once with an error.
        StreamStatus streamStatus = publishMap.remove(getStreamKey(aid, vid));
        final int videoType = streamStatus.publish_video_type;

        if (videoType == 2 || videoType == 3) {
            if (streamStatus.bukaCamera != null) {
                streamStatus.bukaCamera.stopCapture();
            }
            bkrtc_impl.GetInstance().AveStopVideoCapture(streamStatus.publish_stream_id, 0);
        }

        publishStatusMap.remove(getStreamKey(aid, vid));
        if (videoType == 1 || videoType == 3) {
            bkrtc_impl.GetInstance().AveStopAudioSend(streamStatus.publish_stream_id);
        }

        bkrtc_impl.GetInstance().AveStopPublishStream(streamStatus.publish_stream_id, videoType, vid, aid);
        BukaSDKManager.getStatusManager().deleteStatus(streamStatus.statusId, new ReceiptListener<String>() {
            @Override
            public void onSuccess(String resp) {
                // release frees the renderer's resources and surfaceDestroyed follows; the
                // renderer is returned so the caller can take it out of its layout.
                streamStatus.svr.release();
                streamStatus.svr.surfaceDestroyed(streamStatus.svr.getHolder());
                if (receiptListener != null)
                    receiptListener.onSuccess(streamStatus.svr);
            }

            @Override
            public void onError(Object error) {
                if (receiptListener != null)
                    receiptListener.onError(error);
            }
        });
    }

    /**
     * Infers what to play from the ids: a zero vid means no video and a zero aid no audio, so
     * startPlay(41, 0) plays audio only.
     */
    @Override
    public void startPlay(long aid, long vid, final ReceiptListener<SurfaceViewRenderer> receiptListener) {
        startPlay(aid, vid, vid != 0, aid != 0, receiptListener);
    }

    /**
     * Plays a remote stream. It looks up the publisher's StatusInfoBean by the remote ids, narrows
     * the request to what was actually published, reserves two local ids, then tries each
     * subscribe server. The stream enters playMap under the remote key only after receive codec
     * and audio playout are set up, and rendering starts after the listener's onSuccess.
     */
    @Override
    public void startPlay(final long aid, final long vid, boolean hasVideo, boolean hasAudio, final ReceiptListener<SurfaceViewRenderer> receiptListener) {
        // Duplicates are refused by remote key, so the same remote stream can be playing only once
        // at a time.
        if (isPlay(aid, vid)) {
            if (receiptListener != null) {
                receiptListener.onError("MediaManager:不能重复播放");
            }
            return;
        }
        // Matching is exact on both ids as the publisher stored them, so an audio-only stream
        // published as 41 and 0 must be requested as (41, 0).
        final StatusInfoBean statusInfoBean = getStatusInfo(aid, vid);
        if (statusInfoBean == null) {
            if (receiptListener != null) {
                receiptListener.onError("MediaManager:音视频信息错误");
            }
            BukaSDKManager.getLogManager().onSecretError("statusInfoBean为空");
            return;
        }
        // A request is cut down to what the publisher sent: type 2 has no audio and type 1 no
        // video. Asking for both on a type 1 stream leaves audio only.
        if (hasAudio && statusInfoBean.getVideo_type() == 2) {
            hasAudio = false;
        }
        if (hasVideo && statusInfoBean.getVideo_type() == 1) {
            hasVideo = false;
        }
        //如果视频和音频都没有播放
        if (!hasVideo && !hasAudio) {
            if (receiptListener != null) {
                receiptListener.onError("MediaManager:至少需要播放音频或者视频");
            }
            BukaSDKManager.getLogManager().onSecretError("无可播放的音视频");
            return;
        }

        final boolean _hasVideo = hasVideo;
        final boolean _hasAudio = hasAudio;
        getMediaServer(new ReceiptListener<MediaServerBean>() {
            @Override
            public void onError(Object error) {
                if (receiptListener != null)
                    receiptListener.onError(error);
            }

            @Override
            public void onSuccess(final MediaServerBean mediaServerBean) {
                markId(2, "", new ReceiptListener<List<Long>>() {
                    @Override
                    public void onSuccess(List<Long> t) {
                        List<Long> ids = t;
                        long localAid = ids.get(0);
                        long localVid = ids.get(1);
                        int mediaType;
                        // Local mediaType follows the same rule as publishing: 1 audio only, 2
                        // video only, 3 both, with the local id of the missing part zeroed.
                        mediaType = 0;

                        if (_hasAudio && !_hasVideo) {
                            localVid = 0l;
                            mediaType = 1;//无视频标志
                        }

                        if (!_hasAudio && _hasVideo) {
                            localAid = 0l;
                            mediaType = 2;//无音频标志
                        }

                        if (_hasAudio && _hasVideo) {
                            mediaType = 3;//视频音频兼有
                        }

                        // Servers are tried in list order. Each server that rejects
                        // AveStartPlayStream sends its own onError before the loop moves on, so a
                        // caller can see errors followed by a later onSuccess.
                        for (MediaServerIpBean ipBean : mediaServerBean.subIpList) {
                            // Local reserved ids go first and the publisher's ids from the status
                            // info second, with codec codes recovered from the stored flags.
                            StreamStatus streamStatus = bkrtc_impl.GetInstance().AveStartPlayStream(mediaType, localVid, localAid, statusInfoBean.getVid(), statusInfoBean.getAid(), 1, VideoCodecType.getTypeByFlag(statusInfoBean.getVideo_codec_code()).getCode(), statusInfoBean.getMax_bitrate(), statusInfoBean.getWidth(), statusInfoBean.getHeight(), AudioCodecType.getTypeByFlag(statusInfoBean.getAudio_codec_code()).getCode(), getMsg(), ipBean.getIp(), ipBean.getPort());
                            // Keeping both id pairs lets stopPlay stop the engine stream by its
                            // local ids while lookups such as GetSpeechInputLevel and
                            // getStreamByStreamId match on the remote ones; the unplayed part is
                            // zeroed in both.
                            if (_hasAudio) {
                                streamStatus.play_aid_loc = localAid;//本地音频的ID号
                                streamStatus.play_aid = aid;//远程音频的ID号
                            } else {
                                streamStatus.play_aid_loc = 0l;
                                streamStatus.play_aid = 0l;
                            }

                            if (_hasVideo) {
                                streamStatus.play_vid_loc = localVid;//本地视频的ID号
                                streamStatus.play_vid = vid;//远程视频的ID号
                            } else {
                                streamStatus.play_vid_loc = 0l;
                                streamStatus.play_vid = 0l;
                            }
                            // stopPlay, stopPlayRelease and isPlayByLocalId use this type to
                            // decide which parts exist.
                            streamStatus.play_video_type = mediaType;//后续停止播放起中间操作赋值
                            if (streamStatus.return_value != 0) {
                                // A stream id of -1 means the engine created no stream, so there
                                // is nothing to stop.
                                if (streamStatus.play_stream_id != -1)
                                    bkrtc_impl.GetInstance().AveStopPlayStream(streamStatus.play_stream_id, streamStatus.play_video_type, localVid, localAid);
                                if (receiptListener != null)
                                    receiptListener.onError("MediaManager:AveStartPlayStream失败");
                                BukaSDKManager.getLogManager().onSecretError("播放失败");
                                continue;
                            }
                            // The receive codec mirrors the publisher's values; a max bitrate of
                            // 500 gives start and min 250 and target 500.
                            VideoCodecInst mPlayVcodec = new VideoCodecInst();
                            mPlayVcodec.width = statusInfoBean.getWidth();
                            mPlayVcodec.height = statusInfoBean.getHeight();
                            mPlayVcodec.startBitrate = statusInfoBean.getMax_bitrate() / 2;
                            mPlayVcodec.plName = "buka";
                            mPlayVcodec.maxBitrate = statusInfoBean.getMax_bitrate();
                            mPlayVcodec.minBitrate = statusInfoBean.getMax_bitrate() / 2;
                            mPlayVcodec.targetBitrate = statusInfoBean.getMax_bitrate();
                            mPlayVcodec.maxFramerate = statusInfoBean.getMax_framerate();
                            mPlayVcodec.useX264 = 1;
                            final SurfaceViewRenderer renderer = new SurfaceViewRenderer(BukaSDKManager.getContext());
                            // The renderer must share the engine's EGL context before it can draw
                            // frames from the engine; aspect-fit scaling, no mirroring.
                            renderer.init(bkrtc_impl.GetInstance().Egl().getEglBaseContext(), null);
                            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                            renderer.setMirror(false);
                            renderer.requestLayout();

                            streamStatus.svr = renderer;

                            // Setup failures from here on release the engine stream through
                            // stopPlayRelease and return without trying another server.
                            if (_hasVideo) {
                                int success = bkrtc_impl.GetInstance().AveSetVideoReceiveCodec(streamStatus.play_stream_id, VideoCodecType.getTypeByFlag(statusInfoBean.getVideo_codec_code()).getCode(), mPlayVcodec);
                                if (success != 0) {
                                    stopPlayRelease(mediaType, localAid, localVid, streamStatus.play_stream_id, new VideoRenderer(renderer));
                                    if (receiptListener != null)
                                        receiptListener.onError("MediaManager:AveSetVideoReceiveCodec失败");
                                    BukaSDKManager.getLogManager().onSecretError("AveSetVideoReceiveCodec失败");
                                    return;
                                }
                            }
                            //音频播放
                            if (_hasAudio) {
                                // Receive starts before playout, and stopPlayRelease stops them in
                                // that same order.
                                int success = bkrtc_impl.GetInstance().AveStartAudioReceive(streamStatus.play_stream_id);
                                if (success != 0) {
                                    stopPlayRelease(mediaType, localAid, localVid, streamStatus.play_stream_id, new VideoRenderer(renderer));
                                    if (receiptListener != null)
                                        receiptListener.onError("MediaManager:AveStartAudioReceive 失败");
                                    BukaSDKManager.getLogManager().onSecretError("AveStartAudioReceive失败");
                                    return;
                                }
                                success = bkrtc_impl.GetInstance().AveStartAudioPlayout(streamStatus.play_stream_id);
                                if (success != 0) {
                                    stopPlayRelease(mediaType, localAid, localVid, streamStatus.play_stream_id, new VideoRenderer(renderer));
                                    if (receiptListener != null)
                                        receiptListener.onError("MediaManager:AveStartAudioPlayout失败");
                                    BukaSDKManager.getLogManager().onSecretError("AveStartAudioPlayout失败");
                                    return;
                                }

                            }
                            // The listener gets the renderer before rendering starts; if rendering
                            // then fails, it also gets onError while the playMap entry stays in
                            // place.
                            playMap.put(getStreamKey(aid, vid), streamStatus);
                            if (receiptListener != null) {
                                receiptListener.onSuccess(renderer);
                            }
                            // Rendering starts only while the app is running;
                            // AveStartRendererVideo on onStart covers streams that began playing
                            // while stopped.
                            if (isRun && _hasVideo) {
                                VideoRenderer videoRenderer = new VideoRenderer(renderer);
                                int aveStartRendererVideo = bkrtc_impl.GetInstance().AveStartRendererVideo(streamStatus.play_stream_id, videoRenderer.nativeVideoRenderer);
                                if (aveStartRendererVideo != 0) {
                                    BukaSDK.errorLog("AveStartRendererVideo Error =" + aveStartRendererVideo);
                                    if (receiptListener != null)
                                        receiptListener.onError("MediaManager:AveStartRendererVideo失败");
                                    BukaSDKManager.getLogManager().onSecretError("AveStartRendererVideo失败");
                                }
                            }
                            return;
                        }
                        // Reached only when every subscribe server rejected the stream or the list
                        // was empty.
                        if (receiptListener != null)
                            receiptListener.onError("MediaManager:播放视频失败");
                    }

                    @Override
                    public void onError(Object error) {
                        if (receiptListener != null)
                            receiptListener.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Undoes startPlay: stop rendering for types 2 and 3, stop audio receive and then playout for
     * types 1 and 3, then stop the engine stream by its local ids. Any other AveStopPlayStream
     * result reports an error after the entry has already left playMap, and the renderer is not
     * released.
     */
    @Override
    public void stopPlay(final long aid, final long vid, final ReceiptListener<SurfaceViewRenderer> receiptListener) {
        if (!isPlay(aid, vid)) {
            if (receiptListener != null) {
                receiptListener.onError("MediaManager:没有播放，不能停止播放");
            }
            return;
        }
        final StreamStatus streamStatus = playMap.remove(getStreamKey(aid, vid));

        VideoRenderer videoRenderer = new VideoRenderer(streamStatus.svr);
        if (streamStatus.play_video_type == 2 || streamStatus.play_video_type == 3) {
            bkrtc_impl.GetInstance().AveStopRendererVideo(streamStatus.play_stream_id, videoRenderer.nativeVideoRenderer);
        }

        if (streamStatus.play_video_type == 1 || streamStatus.play_video_type == 3) {
            bkrtc_impl.GetInstance().AveStopAudioReceive(streamStatus.play_stream_id);
            bkrtc_impl.GetInstance().AveStopAudioPlayout(streamStatus.play_stream_id);
        }
        //成功或者找不到这个流
        int success = bkrtc_impl.GetInstance().AveStopPlayStream(streamStatus.play_stream_id, streamStatus.play_video_type, streamStatus.play_vid_loc, streamStatus.play_aid_loc);
        if (success != 0 && success != -3) {
            if (receiptListener != null)
                receiptListener.onError("MediaManager:AveStopPlayStream失败:" + success);
            return;
        }
        // Released only after the engine stream is gone, then returned so the caller can remove it
        // from its layout.
        streamStatus.svr.release();
        streamStatus.svr.surfaceDestroyed(streamStatus.svr.getHolder());
        if (receiptListener != null)
            receiptListener.onSuccess(streamStatus.svr);
    }

    /**
     * Pushes the saved status of a published stream again, for example after its server status was
     * removed. It refuses when no status string was saved for these ids or when the "stream"
     * status list already holds a stream with the same aid and vid. On success the new status id
     * replaces the one stored on the publishMap entry.
     */
    @Override
    public void addPublishStatus(long aid, long vid, final ReceiptListener<String> receiptListener) {
        if (!publishStatusMap.containsKey(getStreamKey(aid, vid))) {
            if (receiptListener != null)
                receiptListener.onError("MediaManager:没有发布信息");
            return;
        }
        List<Status> statusList = BukaSDKManager.getStatusManager().getStatusArr("stream");
        if (ToolUtils.isNotBlank(statusList)) {
            for (Status status : statusList) {
                Stream stream = getStreamByStatus(status);
                if (stream.getAid() == aid && stream.getVid() == vid) {
                    if (receiptListener != null)
                        receiptListener.onError("MediaManager:已经存在这个状态");
                    return;
                }
            }
        }
        // The key can be present with a null value, so the saved string is checked separately.
        final String statusStr = publishStatusMap.get(getStreamKey(aid, vid));
        if (statusStr == null) {
            if (receiptListener != null)
                receiptListener.onError("MediaManager:状态为null");
            return;
        }
        addPublishStatus(statusStr, new ReceiptListener<String>() {
            @Override
            public void onSuccess(String statusId) {
                // The stream may have been stopped while the push was pending; then only the
                // listener receives the new id.
                if (isPublish(aid, vid)) {
                    StreamStatus streamStatus = publishMap.get(getStreamKey(aid, vid));
                    streamStatus.statusId = statusId;
                }
                if (receiptListener != null)
                    receiptListener.onSuccess(statusId);
            }

            @Override
            public void onError(Object error) {
                if (receiptListener != null)
                    receiptListener.onError(error);
            }
        });


    }

    /**
     * Replaces the camera of a published stream with a new one drawing on the given surface. The
     * entry used is the first value of a copy of publishMap, which is the requested stream when
     * only one is published. The width and height are used as given, without the rotation swap
     * startPulish applies, and nothing happens if the entry has no camera.
     */
    public void switchCamera(int cameraId, long aid, long vid, int cameraRotation, int width, int height, int maxFramerate, SurfaceViewRenderer surface) {
        if (isPublish(aid, vid)) {
            Map<String, StreamStatus> _publishMap = new HashMap<>(publishMap);
            StreamStatus publishStreamStatus = _publishMap.values().iterator().next();
            if (publishStreamStatus.bukaCamera != null) {
                publishStreamStatus.bukaCamera.stopCapture();
                publishStreamStatus.bukaCamera = new BuKaCamera(BukaSDKManager.getContext(), cameraId);
                int rota = getRotation(cameraId);
                publishStreamStatus.bukaCamera.startCapture(surface.getHolder(), width, height, maxFramerate);
                publishStreamStatus.bukaCamera.setPreviewRotation(rota);
                publishStreamStatus.bukaCamera.SetStreamId(publishStreamStatus.publish_stream_id);
            }
        }
    }

    /**
     * Switches the camera in place on the first published stream whose video id matches, then
     * records the new id so later switches and startCamera use it. Nothing happens when no stream
     * matches or the matched stream has no camera.
     */
    @Override
    public void switchCamera(long vid, int cameraId) {
        Map<String, StreamStatus> _publishMap = new HashMap<>(publishMap);
        if (_publishMap != null) {
            for (StreamStatus streamStatus : _publishMap.values()) {
                if (vid == streamStatus.publish_vid) {
                    if (streamStatus.bukaCamera != null) {
                        streamStatus.bukaCamera.ChangeCamera(streamStatus.publish_stream_id, streamStatus.cameraId, cameraId);
                        streamStatus.cameraId = cameraId;
                    }
                    break;
                }
            }
        }

    }


    /**
     * Routes output to the speakerphone and makes the volume keys control the voice-call stream;
     * microSpeaker below does the same with the speakerphone off.
     */
    @Override
    public void loudSpeaker(Activity context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public void microSpeaker(Activity context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * The volume goes to the engine unchecked; both volume setters apply engine-wide, not per
     * stream.
     */
    @Override
    public void setMicVolume(int volume) {
        bkrtc_impl.GetInstance().AveSetMicVolume(volume);
    }

    @Override
    public void setSpeakerVolume(int volume) {
        bkrtc_impl.GetInstance().AveSetSpeakerVolume(volume);
    }

    @Override
    public void setInputMute(Stream stream, boolean enable) {
        // Looked up by the stream's own ids, so they must match the zeroed publish key; an unknown
        // stream is ignored.
        StreamStatus streamStatus = publishMap.get(getStreamKey(stream.getAid(), stream.getVid()));
        if (streamStatus != null) {
            //静音指的是不采集音频；
            bkrtc_impl.GetInstance().AveSetInputMute(streamStatus.publish_stream_id, enable);
        }
    }

    /**
     * Stops audio sending on the first published stream whose aid matches, iterating a copy of
     * publishMap. Returns true only when the engine reports 0, and false when no stream matches;
     * the entry stays in publishMap either way. The three methods below follow the same pattern
     * for starting audio and stopping or starting video capture.
     */
    @Override
    public boolean stopAudioPublish(long aid) {
        boolean success = false;
        Map<String, StreamStatus> _publishMap = new HashMap<>(publishMap);
        if (_publishMap != null) {
            for (StreamStatus streamStatus : _publishMap.values()) {
                if (aid == streamStatus.publish_aid) {
                    if (bkrtc_impl.GetInstance().AveStopAudioSend(streamStatus.publish_stream_id) == 0) {
                        success = true;
                    }
                    break;
                }
            }
        }
        return success;
    }

    @Override
    public boolean startAudioPublish(long aid) {
        boolean success = false;
        Map<String, StreamStatus> _publishMap = new HashMap<>(publishMap);
        if (_publishMap != null) {
            for (StreamStatus streamStatus : _publishMap.values()) {
                if (aid == streamStatus.publish_aid) {
                    if (bkrtc_impl.GetInstance().AveStartAudioSend(streamStatus.publish_stream_id) == 0) {
                        success = true;
                    }
                    break;
                }
            }
        }
        return success;
    }

    @Override
    public boolean stopVideoPublish(long vid) {
        boolean success = false;
        Map<String, StreamStatus> _publishMap = new HashMap<>(publishMap);
        if (_publishMap != null) {
            for (StreamStatus streamStatus : _publishMap.values()) {
                if (vid == streamStatus.publish_vid) {
                    if (bkrtc_impl.GetInstance().AveStopVideoCapture(streamStatus.publish_stream_id, 0) == 0) {
                        success = true;
                    }
                    break;
                }
            }
        }
        return success;
    }

    @Override
    public boolean startVideoPublish(long vid) {
        boolean success = false;
        Map<String, StreamStatus> _publishMap = new HashMap<>(publishMap);
        if (_publishMap != null) {
            for (StreamStatus streamStatus : _publishMap.values()) {
                if (vid == streamStatus.publish_vid) {
                    // Capture restarts with camera argument 0, whatever cameraId the stream was
                    // published with.
                    if (bkrtc_impl.GetInstance().AveStartVideoCapture(streamStatus.publish_stream_id, 0, null) == 0) {
                        success = true;
                    }
                    break;
                }
            }
        }
        return success;
    }

    /**
     * Rebuilds a Stream from a status by parsing the extend JSON, reading the string under KEY and
     * parsing that as StatusInfoBean. video_type 3 sets both flags, 1 audio only, 2 video only,
     * and any other value leaves the Stream's defaults. Returns null when the extend isn't JSON or
     * lacks KEY, because getString throws JSONException then. The returned Stream has no renderer.
     */
    @Override
    public Stream getStreamByStatus(Status status) {
        try {
            String statusInfo = new JSONObject(status.getStatus_extend()).getString(KEY);
            StatusInfoBean statusInfoBean = JsonUtils.getBean(statusInfo, StatusInfoBean.class);
            Stream stream = new Stream(statusInfoBean.getAid(), statusInfoBean.getVid(), null);
            if (statusInfoBean.getVideo_type() == 3) {
                stream.setHasAudio(true);
                stream.setHasVideo(true);
            } else if (statusInfoBean.getVideo_type() == 1) {
                stream.setHasAudio(true);
                stream.setHasVideo(false);
            } else if (statusInfoBean.getVideo_type() == 2) {
                stream.setHasAudio(false);
                stream.setHasVideo(true);
            }
            stream.setContentType(statusInfoBean.getContent_type());
            return stream;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Message codes for the Handler: 1 reschedules a publish reconnect and 2 a play reconnect.
     */
    final private int HANDLER_RE_PUBLISH = 1;
    final private int HANDLER_RE_PLAY = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that built this manager, so
     * retries posted from background threads run rePulish and rePlay back on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is a bare StreamStatus carrying only the ids and media type needed to retry.
            if (msg.what == HANDLER_RE_PUBLISH) {
                StreamStatus streamStatus = (StreamStatus) msg.obj;
                rePulish(streamStatus.publish_aid, streamStatus.publish_vid, streamStatus.publish_video_type);
            }
            if (msg.what == HANDLER_RE_PLAY) {
                StreamStatus stream = (StreamStatus) msg.obj;
                rePlay(stream.play_aid_loc, stream.play_vid_loc, stream.play_video_type);
            }
        }
    };

    /**
     * Reconnects a published stream to the publish servers. The ids are zeroed for the missing
     * part as in startPulish, and if the stream is no longer in publishMap the retry loop ends
     * here, which is how stopPulish stops it. A background thread tries AveRePublish on each
     * server with a 1 s pause after each failure. On the first success it broadcasts an RPC of
     * type V3_RPC_EXECUTE_TYPE_RP_PLAY carrying the stream key; if all servers fail it waits 4 s
     * and posts itself again. With two failing servers a round takes about 6 s plus call time.
     */
    public void rePulish(final long aid, final long vid, final int mediaType) {
        long finalAid = aid;
        long finalVid = vid;
        if (mediaType == 2) {
            finalAid = 0l;
        }
        if (mediaType == 1) {
            finalVid = 0l;
        }
        final long _aid = finalAid;
        final long _vid = finalVid;
        if (!isPublish(_aid, _vid)) {
            return;
        }
        getMediaServer(new ReceiptListener<MediaServerBean>() {
            @Override
            public void onSuccess(final MediaServerBean _mediaServerBean) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (MediaServerIpBean ipBean : _mediaServerBean.pubIpList) {
                            BukaSDK.errorLog("rePublish + aid=" + _aid + " vid=" + _vid + " mediaType=" + mediaType);
                            int code = bkrtc_impl.GetInstance().AveRePublish(mediaType, _vid, _aid, getMsg(), ipBean.getIp(), ipBean.getPort());
                            BukaSDK.errorLog("rePublish + code=" + code);
                            if (code != 0) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }
                            BukaSDKManager.getRpcManager().sendBroadcastRpc(getStreamKey(_aid, _vid), null, Type.V3_RPC_EXECUTE_TYPE_RP_PLAY, 0, Type.EXECUTE_RPC_LEVEL, null);
                            return;
                        }
                        //所有服务器都失败
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        StreamStatus streamStatus = new StreamStatus();
                        streamStatus.publish_aid = _aid;
                        streamStatus.publish_vid = _vid;
                        streamStatus.publish_video_type = mediaType;
                        msg.what = HANDLER_RE_PUBLISH;
                        msg.obj = streamStatus;
                        handler.sendMessage(msg);
                    }
                }).start();

            }

            // When the server list itself can't be fetched, the retry is posted again after 5 s.
            @Override
            public void onError(Object error) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        StreamStatus streamStatus = new StreamStatus();
                        streamStatus.publish_aid = _aid;
                        streamStatus.publish_vid = _vid;
                        streamStatus.publish_video_type = mediaType;
                        msg.what = HANDLER_RE_PUBLISH;
                        msg.obj = streamStatus;
                        handler.sendMessage(msg);
                    }
                }).start();

            }
        });
    }


    /**
     * Searches playMap by local ids for an entry of the same media type. Type 1 compares only the
     * audio id, type 2 only the video id and type 3 both; any other type never matches. For
     * example (0, 88, 2) matches an entry of type 2 whose play_vid_loc is 88.
     */
    public boolean isPlayByLocalId(long aid, long vid, int mediaType) {
        boolean isPlay = false;
        if (playMap == null || playMap.size() == 0) {
            return isPlay;
        }
        for (String key : playMap.keySet()) {
            StreamStatus streamStatus = playMap.get(key);
            long play_aid_loc = streamStatus.play_aid_loc;
            long play_vid_loc = streamStatus.play_vid_loc;
            int play_video_type = streamStatus.play_video_type;
            if (mediaType == 1 && play_video_type == 1) {
                if (aid == play_aid_loc)
                    isPlay = true;
                continue;
            }
            if (mediaType == 2 && play_video_type == 2) {
                if (vid == play_vid_loc)
                    isPlay = true;
                continue;
            }
            if (mediaType == 3 && play_video_type == 3) {
                if (aid == play_aid_loc && vid == play_vid_loc)
                    isPlay = true;
                continue;
            }
        }
        return isPlay;
    }

    /**
     * Reconnects a playing stream the same way rePulish does, but keyed on local ids, checked with
     * isPlayByLocalId so stopPlay ends the retry loop, and without any broadcast on success. The 1
     * s pause follows every failure including the last one, and then another 4 s pass before the
     * message is posted.
     */
    public void rePlay(final long aid, final long vid, final int mediaType) {
        long finalAid = aid;
        long finalVid = vid;
        if (mediaType == 2) {
            finalAid = 0l;
        }
        if (mediaType == 1) {
            finalVid = 0l;
        }
        final long _aid = finalAid;
        final long _vid = finalVid;
        if (!isPlayByLocalId(_aid, _vid, mediaType)) {
            return;
        }
        ReceiptListener<MediaServerBean> listener = new ReceiptListener<MediaServerBean>() {
            @Override
            public void onSuccess(final MediaServerBean _mediaServerBean) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (MediaServerIpBean ipBean : _mediaServerBean.subIpList) {
                            BukaSDK.errorLog("rePlay + aid=" + _aid + " vid=" + _vid + " mediaType=" + mediaType);
                            int code = bkrtc_impl.GetInstance().AveRePlay(mediaType, _vid, _aid, getMsg(), ipBean.getIp(), ipBean.getPort());
                            BukaSDK.errorLog("rePlay + code=" + code);
                            if (code == 0)
                                return;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //所有服务器都失败
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        StreamStatus streamStatus = new StreamStatus();
                        streamStatus.play_aid_loc = _aid;
                        streamStatus.play_vid_loc = _vid;
                        streamStatus.play_video_type = mediaType;
                        msg.what = HANDLER_RE_PLAY;
                        msg.obj = streamStatus;
                        handler.sendMessage(msg);
                    }
                }).start();

            }

            @Override
            public void onError(Object error) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        StreamStatus streamStatus = new StreamStatus();
                        streamStatus.play_aid_loc = _aid;
                        streamStatus.play_vid_loc = _vid;
                        streamStatus.play_video_type = mediaType;
                        msg.what = HANDLER_RE_PLAY;
                        msg.obj = streamStatus;
                        handler.sendMessage(msg);
                    }
                }).start();

            }
        };
        getMediaServer(listener);

    }

    /**
     * Scans the "stream" status list for a StatusInfoBean with exactly these ids; statuses without
     * KEY or with unparsable extends are skipped. The first match wins, and null comes back when
     * the list is null or nothing matches.
     */
    private StatusInfoBean getStatusInfo(long aid, long vid) {
        List<Status> statusArr = BukaSDKManager.getStatusManager().getStatusArr("stream");
        if (statusArr == null) {
            return null;
        }
        for (Status status : statusArr) {
            JSONObject statusObj;
            try {
                statusObj = new JSONObject(status.getStatus_extend());
                if (statusObj.has(KEY)) {
                    String infoBeanJson = statusObj.getString(KEY);
                    StatusInfoBean statusInfoBean = JsonUtils.getBean(infoBeanJson, StatusInfoBean.class);
                    if (statusInfoBean.getAid() == aid && statusInfoBean.getVid() == vid) {
                        return statusInfoBean;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String getNamespace() {
        // Falls back to a fixed namespace when none is configured; the same value is sent in
        // getMediaServer, stored as server_group and sent in getMsg.
        return BukaSDK.getMediaServerNamespace() == null ? "buka" : BukaSDK.getMediaServerNamespace();
    }

    private String getStreamKey(long aid, long vid) {
        // For example aid 41 and vid 0 give "41_0"; publishMap, playMap and publishStatusMap all
        // use this format.
        return aid + "_" + vid;
    }

    /**
     * Package-level lookup by a key built like getStreamKey; returns null when nothing is playing
     * under that key.
     */
    StreamStatus getPlayStreamStatus(String streamKey) {
        if (playMap == null || playMap.size() == 0 || !playMap.containsKey(streamKey)) {
            return null;
        }
        return playMap.get(streamKey);
    }

    /**
     * Derives the key from the status string itself through getStreamByStatus, so the string must
     * carry KEY. It is stored in publishStatusMap before the push, and pushed as type "stream",
     * the same type getStatusInfo and addPublishStatus(aid, vid) read back.
     */
    private void addPublishStatus(String statusStr, final ReceiptListener<String> receiptListener) {
        Status status = new Status();
        status.setStatus_extend(statusStr);
        Stream stream = getStreamByStatus(status);
        publishStatusMap.put(getStreamKey(stream.getAid(), stream.getVid()), statusStr);
        BukaSDKManager.getStatusManager().pushStatus("stream", statusStr, new ReceiptListener<String>() {
            @Override
            public void onSuccess(String statusId) {
                if (receiptListener != null)
                    receiptListener.onSuccess(statusId);
            }

            @Override
            public void onError(Object error) {
                if (receiptListener != null)
                    receiptListener.onError(error);
            }
        });
    }


    /**
     * Combines the display rotation with the camera sensor orientation. A back camera subtracts
     * the display angle from 360 and a front camera adds it. With the display at ROTATION_90: a
     * back sensor at 90 gives (90 + 270) % 360 = 0, and a front sensor at 270 gives (270 + 90) %
     * 360 = 0.
     */
    private int getRotation(int index) {
        WindowManager wm = (WindowManager) BukaSDKManager.getContext().getSystemService(Context.WINDOW_SERVICE);
        int orientation;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            default:
                orientation = 0;
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            orientation = 360 - orientation;
        }
        // The modulo keeps the result within 0 to 359, also when a back camera at display rotation
        // 0 adds a full 360.
        return (info.orientation + orientation) % 360;
    }


    /**
     * Builds the JSON message handed to the engine on every publish, play and reconnect call. It
     * carries the subscribed user id, the optional user and room names with "" in place of null,
     * the logged-in room id, role 0, live from mediaShouldRecord, the namespace, the organization
     * cipher as signalling_key, a fixed signalling_address, the SDK client type and the version
     * code. A failed put leaves the fields written so far.
     */
    private String getMsg() {
        ConnectManager connectManager = (ConnectManager) BukaSDKManager.getConnectManager();
        UserManager userManager = (UserManager) BukaSDKManager.getUserManager();
        JSONObject object = new JSONObject();
        try {
            //不要弄成null了
            object.put("user_id", connectManager.getSubscribe().getUse_id());
            object.put("user_name", mediaUserName != null ? mediaUserName : "");
            object.put("room_id", userManager.getLoginRoomSdkId() == null ? "" : userManager.getLoginRoomSdkId());
            object.put("room_name", mediaRoomName != null ? mediaRoomName : "");
            object.put("role", 0);
            object.put("live", isMediaShouldRecord());
            object.put("namespace", getNamespace());
            object.put("signalling_key", BukaSDKManager.getOrganizationCipher());
            object.put("signalling_address", "0.0.0.0");
            object.put("client_type", BukaSDKManager.getSdk());
            object.put("version", BukaSDKManager.getBukaSDKVersion().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Finds the first playing entry whose remote audio id equals aid and returns the engine's
     * output level for that play stream; returns 0 when nothing plays or no entry matches.
     */
    @Override
    public int GetSpeechInputLevel(long aid) {
        if (playMap == null || playMap.size() == 0) {
            return 0;
        }
        Iterator<Map.Entry<String, StreamStatus>> iter = playMap.entrySet().iterator();
        Map.Entry<String, StreamStatus> entry;
        StreamStatus streamStatus;
        while (iter.hasNext()) {
            entry = iter.next();
            streamStatus = entry.getValue();
            if (streamStatus.play_aid == aid) {
                return bkrtc_impl.GetInstance().AveGetSpeechOutputLevel(streamStatus.play_stream_id);
            }
        }
        return 0;
    }

    @Override
    public int GetSpeechInputLevel() {
        // Level of the local microphone input, taken from the engine with no stream involved.
        return bkrtc_impl.GetInstance().AveGetSpeechInputLevel();
    }

    public String getMediaUserId() {
        return mediaUserId;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    @Override
    public void setUserName(String userName) {
        this.mediaUserName = userName;
    }

    @Override
    public void setRoomName(String roomName) {
        this.mediaRoomName = roomName;
    }

    public boolean isMediaShouldRecord() {
        return mediaShouldRecord;
    }

    @Override
    public void setMediaShouldRecord(boolean mediaShouldRecord) {
        this.mediaShouldRecord = mediaShouldRecord;
    }

    /**
     * Maps an engine stream id back to ids, checking published streams first so a publish entry
     * wins if both maps hold the same id. Play entries return their remote ids; the Stream has no
     * renderer, and null means no match.
     */
    @Override
    public Stream getStreamByStreamId(int streamId) {
        Map<String, StreamStatus> _publishMap = new HashMap<>(publishMap);
        Iterator<Map.Entry<String, StreamStatus>> publishIterator = _publishMap.entrySet().iterator();
        Map.Entry<String, StreamStatus> entry;
        while (publishIterator.hasNext()) {
            entry = publishIterator.next();
            if (entry.getValue().publish_stream_id == streamId) {
                return new Stream(entry.getValue().publish_aid, entry.getValue().publish_vid, null);
            }
        }
        Map<String, StreamStatus> _playMap = new HashMap<>(playMap);
        Iterator<Map.Entry<String, StreamStatus>> playIterator = _playMap.entrySet().iterator();
        while (playIterator.hasNext()) {
            entry = playIterator.next();
            if (entry.getValue().play_stream_id == streamId) {
                return new Stream(entry.getValue().play_aid, entry.getValue().play_vid, null);
            }
        }
        return null;
    }

//------------------获取房间人声大小-------------------------

    @Override
    public int getSpeechOutputLevel(long aid, long vid, ReceiptListener<Object> receiptListener) {
        // Returns -1 with an error when these remote ids are not playing. Otherwise it returns the
        // play_stream_id of the first entry whose remote ids both match, or 0 if none matches in
        // the copy.
        if (!isPlay(aid, vid)) {
            if (receiptListener != null) {
                receiptListener.onError("MediaManager:这个流没有播放");
            }
            return -1;
        }
        int result = 0;
        try {
            Map<String, StreamStatus> _playMap = new HashMap<>();
            _playMap.putAll(playMap);
            Iterator<Map.Entry<String, StreamStatus>> playIterator = _playMap.entrySet().iterator();
            Map.Entry<String, StreamStatus> entry;
            while (playIterator.hasNext()) {
                entry = playIterator.next();
                if (entry.getValue().play_aid == aid && entry.getValue().play_vid == vid) {
                    result = entry.getValue().play_stream_id;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


//------------------------私有属性------------------------

    class MediaServerBean {
        /**
         * Publish servers from rtppub and play servers from rtpsub, in the order getMediaServer
         * read them; the outer class reads these fields directly as well as through the accessors.
         */
        private List<MediaServerIpBean> pubIpList;
        private List<MediaServerIpBean> subIpList;

        public List<MediaServerIpBean> getSubIpList() {
            return subIpList;
        }

        public void setSubIpList(List<MediaServerIpBean> subIpList) {
            this.subIpList = subIpList;
        }

        public List<MediaServerIpBean> getPubIpList() {
            return pubIpList;
        }

        public void setPubIpList(List<MediaServerIpBean> pubIpList) {
            this.pubIpList = pubIpList;
        }
    }

    /**
     * One server entry from server_map: ip holds the JSON key and port its integer value.
     */
    class MediaServerIpBean {
        private String ip;
        private int port;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    /**
     * Stream description stored as a string under KEY in a status extend and read back by players.
     * video_type uses 1 for audio only, 2 for video only and 3 for both, and the codec fields hold
     * flags, which the engine calls convert with getTypeByFlag.
     */
    public class StatusInfoBean {
        private int width;
        private int height;
        private long aid;
        private long vid;
        private int max_bitrate;
        private int max_framerate;
        private int audio_codec_code;
        private int content_type;
        private String ip;
        private boolean live = false;
        private String server_group;
        private int video_type;
        private int video_codec_code;
        private int start_bitrate;
        private int min_bitrate;
        private int avg_bitrate;
        private int target_bitrate;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getAid() {
            return aid;
        }

        public void setAid(long aid) {
            this.aid = aid;
        }

        public long getVid() {
            return vid;
        }

        public void setVid(long vid) {
            this.vid = vid;
        }

        public int getMax_bitrate() {
            return max_bitrate;
        }

        public void setMax_bitrate(int max_bitrate) {
            this.max_bitrate = max_bitrate;
        }

        public int getMax_framerate() {
            return max_framerate;
        }

        public void setMax_framerate(int max_framerate) {
            this.max_framerate = max_framerate;
        }

        public int getAudio_codec_code() {
            return audio_codec_code;
        }

        public void setAudio_codec_code(int audio_codec_code) {
            this.audio_codec_code = audio_codec_code;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public String getServer_group() {
            return server_group;
        }

        public void setServer_group(String server_group) {
            this.server_group = server_group;
        }

        public int getVideo_codec_code() {
            return video_codec_code;
        }

        public void setVideo_codec_code(int video_codec_code) {
            this.video_codec_code = video_codec_code;
        }

        public int getVideo_type() {
            return video_type;
        }

        public void setVideo_type(int video_type) {
            this.video_type = video_type;
        }

        public int getStart_bitrate() {
            return start_bitrate;
        }

        public void setStart_bitrate(int start_bitrate) {
            this.start_bitrate = start_bitrate;
        }

        public int getMin_bitrate() {
            return min_bitrate;
        }

        public void setMin_bitrate(int min_bitrate) {
            this.min_bitrate = min_bitrate;
        }

        public int getAvg_bitrate() {
            return avg_bitrate;
        }

        public void setAvg_bitrate(int avg_bitrate) {
            this.avg_bitrate = avg_bitrate;
        }

        public int getTarget_bitrate() {
            return target_bitrate;
        }

        public void setTarget_bitrate(int target_bitrate) {
            this.target_bitrate = target_bitrate;
        }
    }

    //% =================SDK相关接口、用户不能用============================


    @Override
    public void onSecretOutAveLocalYuv(byte[] data, int len, int streamid, int width, int height) {
        // Each onSecret callback passes its arguments unchanged to the method with the same
        // parameters and the Secret prefix removed.
        onOutAveLocalYuv(data, len, streamid, width, height);
    }

    @Override
    public void onSecretOutAveRemoteYuv(byte[] data, int len, int streamid, int width, int height) {
        onOutAveRemoteYuv(data, len, streamid, width, height);
    }

    @Override
    public void onSecretOutAveLocalPcm(int level, int len) {
        onOutAveLocalPcm(level, len);
    }

    @Override
    public void onSecretOutAveRemotePcm(int level, int len) {
        onOutAveRemotePcm(level, len);
    }

    @Override
    public void onSecretOutAveBandwidth(long send_bandwidth, long recv_bandwidth) {
        onOutAveBandwidth(send_bandwidth, recv_bandwidth);
    }

    @Override
    public void onSecretOutAveStreamBandwidth(long streamid, long recv_bandwidth) {
        onOutAveStreamBandwidth(streamid, recv_bandwidth);
    }

    @Override
    public void onSecretOutAveAlarmLog(int level, int error_code, String error_log, int log_len) {
        onOutAveAlarmLog(level, error_code, error_log, log_len);
    }

    @Override
    public void onSecretRtcpStatus(int streamId, int cumulative_lost, int fraction_lost, int jitter, boolean upload) {
        onRtcpStatus(streamId, cumulative_lost, fraction_lost, jitter, upload);
    }

    @Override
    public void onSecretRemoteVolumeLevel(int streamId, int level) {
        onRemoteVolumeLevel(streamId, level);
    }

    @Override
    public void onSecretRemotePcm(int channels, int sampleRate, ByteBuffer byteBuffer, int sizeInBytes) {
        // The PCM callbacks come in ByteBuffer and byte[] overloads, and each forwards to the
        // overload with the same buffer type.
        onRemotePcm(channels, sampleRate, byteBuffer, sizeInBytes);
    }

    @Override
    public void onSecretLocalPcm(int channels, int sampleRate, ByteBuffer byteBuffer, int sizeInBytes) {
        onLocalPcm(channels, sampleRate, byteBuffer, sizeInBytes);
    }

    @Override
    public void onSecretRemotePcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes) {
        onRemotePcm(channels, sampleRate, byteBuffer, sizeInBytes);
    }

    @Override
    public void onSecretLocalPcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes) {
        onLocalPcm(channels, sampleRate, byteBuffer, sizeInBytes);
    }

    /**
     * Stops the preview camera of each published stream that carries video, leaving the engine
     * stream, the camera reference and the saved settings in place so startCamera can rebuild it.
     * Audio-only streams are skipped.
     */
    private void stopCamera() {
        if (publishMap == null || publishMap.size() == 0) {
            return;
        }
        Iterator<String> iterator = publishMap.keySet().iterator();
        StreamStatus streamStatus;
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            streamStatus = publishMap.get(key);
            final long aid = streamStatus.publish_aid;
            final long vid = streamStatus.publish_vid;
            if (!isPublish(aid, vid)) {
                BukaSDK.errorLog("没有推这个流");
                return;
            }
            int videoType = streamStatus.publish_video_type;
            if (videoType != 2 &&
                    videoType != 3) {
                BukaSDK.errorLog("没有开启摄像头，不需要做此操作");
                continue;
            }
            //停止摄像头
            BuKaCamera bukaCamera = streamStatus.bukaCamera;
            if (bukaCamera != null) {
                bukaCamera.stopCapture();
            }
            BukaSDK.errorLog("关闭摄像头成功");
        }
    }

    /**
     * For each published stream that carries video, starts a thread that waits 800 ms and then
     * builds a new camera on the stream's saved renderer with the saved id, size, rotation swap
     * and frame rate. The rotation is computed again at that moment, so a display turned while
     * stopped is taken into account.
     */
    private void startCamera() {
        if (publishMap == null || publishMap.size() == 0) {
            return;
        }
        Iterator<String> iterator = publishMap.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            final StreamStatus streamStatus = publishMap.get(key);
            final long aid = streamStatus.publish_aid;
            final long vid = streamStatus.publish_vid;
            if (!isPublish(aid, vid)) {
                BukaSDK.errorLog("没有推这个流");
                return;
            }
            int videoType = streamStatus.publish_video_type;
            if (videoType != 2 &&
                    videoType != 3) {
                BukaSDK.errorLog("没有开启摄像头，不需要做此操作");
                continue;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int cameraRotation = streamStatus.publish_cameraRotation;
                    int height = streamStatus.publish_height;
                    int width = streamStatus.publish_width;
                    final BuKaCamera mCamera = new BuKaCamera(BukaSDKManager.getContext(), streamStatus.cameraId);
                    int rota = getRotation(streamStatus.cameraId);
                    mCamera.startCapture(streamStatus.svr.getHolder(), cameraRotation == 0 ? width : height, cameraRotation == 0 ? height : width, streamStatus.publish_maxFramerate);
                    mCamera.setPreviewRotation(rota);
                    mCamera.SetStreamId(streamStatus.publish_stream_id);
                    streamStatus.bukaCamera = mCamera;
                    BukaSDK.errorLog("开启摄像头成功");
                }
            }).start();
        }
    }

    /**
     * Stops drawing each playing stream that carries video; the engine streams and audio keep
     * running, and playMap is unchanged.
     */
    private void AveStopRendererVideo() {
        if (playMap == null || playMap.size() == 0) {
            return;
        }
        Iterator<String> iterator = playMap.keySet().iterator();
        StreamStatus streamStatus;
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            streamStatus = playMap.get(key);
            final long aid = streamStatus.play_aid;
            final long vid = streamStatus.play_vid;
            if (!isPlay(aid, vid)) {
                BukaSDK.errorLog("这个流不存在，错啦");
                continue;
            }
            int videoType = streamStatus.play_video_type;
            if (videoType != 2 &&
                    videoType != 3) {
                BukaSDK.errorLog("没有开启视频，不需要做此操作");
                continue;
            }
            VideoRenderer videoRenderer = new VideoRenderer(streamStatus.svr);
            bkrtc_impl.GetInstance().AveStopRendererVideo(streamStatus.play_stream_id, videoRenderer.nativeVideoRenderer);
            BukaSDK.errorLog("停止视频渲染");
        }
    }

    /**
     * Restarts drawing for every playing stream that carries video, including streams started
     * while isRun was false.
     */
    private void AveStartRendererVideo() {
        if (playMap == null || playMap.size() == 0) {
            return;
        }
        Iterator<String> iterator = playMap.keySet().iterator();
        StreamStatus streamStatus;
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            streamStatus = playMap.get(key);
            final long aid = streamStatus.play_aid;
            final long vid = streamStatus.play_vid;
            if (!isPlay(aid, vid)) {
                BukaSDK.errorLog("这个流不存在，错啦");
                continue;
            }
            int videoType = streamStatus.play_video_type;
            String s = "aid=" + aid + "  vid=" + vid;

            if (videoType != 2 &&
                    videoType != 3) {
                BukaSDK.errorLog("没有开启视频，不需要做此操作");
                continue;
            }
            VideoRenderer videoRenderer = new VideoRenderer(streamStatus.svr);
            bkrtc_impl.GetInstance().AveStartRendererVideo(streamStatus.play_stream_id, videoRenderer.nativeVideoRenderer);
            BukaSDK.errorLog("开启视频渲染");

        }
    }

    @Override
    public void onStop() {
        // isRun is cleared first so publish and play callbacks that complete while stopped skip
        // starting cameras and rendering.
        isRun = false;
        stopCamera();
        AveStopRendererVideo();
    }

    @Override
    public void onStart() {
        // isRun is set before restarting, so streams that start afterwards bring up their own
        // camera and rendering again.
        isRun = true;
        startCamera();
        AveStartRendererVideo();
    }


    /**
     * Undoes only the engine side of a publish: video capture for types 2 and 3, audio send for
     * types 1 and 3, then the stream itself. It leaves the maps, the camera wrapper and the server
     * status alone, so it fits setup failures before the stream was recorded.
     */
    private void stopPublishRelease(int videoType, long aid, long vid, int streamId) {
        if (videoType == 2 ||
                videoType == 3) {
            bkrtc_impl.GetInstance().AveStopVideoCapture(streamId, 0);
        }
        if (videoType == 1 ||
                videoType == 3) {
            bkrtc_impl.GetInstance().AveStopAudioSend(streamId);
        }
        bkrtc_impl.GetInstance().AveStopPublishStream(streamId, videoType, vid, aid);
    }

    /**
     * Undoes only the engine side of a play, stopping rendering only when a VideoRenderer is
     * passed and the type carries video; playMap and the renderer view are left alone.
     */
    private void stopPlayRelease(int videoType, long aid, long vid, int streamId, VideoRenderer videoRenderer) {
        if (videoRenderer != null && (videoType == 2 ||
                videoType == 3)) {
            bkrtc_impl.GetInstance().AveStopRendererVideo(streamId, videoRenderer.nativeVideoRenderer);
        }
        if (videoType == 1 ||
                videoType == 3) {
            //先调用AveStopAudioReceive，然后再调用AveStopAudioPlayout接口
            bkrtc_impl.GetInstance().AveStopAudioReceive(streamId);
            bkrtc_impl.GetInstance().AveStopAudioPlayout(streamId);
        }

        bkrtc_impl.GetInstance().AveStopPlayStream(streamId, videoType, vid, aid);
    }


}
