package tv.buka.sdk.listener.manager;

import android.app.Activity;

import java.util.List;

import org.webrtc.SurfaceViewRenderer;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * Media operations for publishing, playing, audio routing and per-stream controls. Unlike the Pkg
 * and Rpc manager interfaces, this one does not extend ManagerListener, so callback registration
 * is not part of this contract. There are two unpublish entry points: stopPulish, which is keyed
 * by aid and vid, and stopPublish, which takes only a listener. isPublish and isPlay each come
 * with and without an aid and vid pair.
 */
public interface MediaManagerListener {
    //===================发布流 1===================

    /**
     * 发布流
     * @param streamType
     * @param width 摄像头采集宽度
     * @param height 摄像头采集高度
     * @param isPublishAudio 是否发布音频
     * @param isPublishVideo 是否发布视频
     * @param name
     * @param bitrate
     * @param fps
     * @param minBitrate
     * @param maxBitrate
     * @param listener
     */
    void startPulish(int streamType,
                  int width, int height,
                  boolean isPublishAudio, boolean isPublishVideo,
                  String name,
                  int bitrate, int fps,
                  int minBitrate, int maxBitrate,
                  ReceiptListener<Stream> listener);


    /**
     * 发布流
     * @param cameraId
     * @param hasVideo
     * @param hasAudio
     * @param mediaExtend
     * @param listener
     */
    void startPulish(int cameraId,
                  boolean hasVideo, boolean hasAudio,
                  String mediaExtend,
                  ReceiptListener<Stream> listener);

    /**
     * 发布流
     * @param name 流名称
     * @param listener 监听器
     */
    void startPulish(String name,
                  ReceiptListener<Stream> listener);

    /**
     * 撤销发布
     * @param aid
     * @param vid
     * @param listener
     */
    void stopPulish(long aid, long vid,
                   ReceiptListener<SurfaceViewRenderer> listener);


    //=====================拉流 2=====================


    /**
     * 设置房间名
     */
    void setRoomName(String roomName);

    /**
     * 设置用户名
     */
    void setUserName(String userName);

    /**
     * 设置是否需要录制日志
     */
    void setMediaShouldRecord( boolean should_record);

    /**
     * 当session连接成功时
     */
    void onStart();

    /**
     * 当session连接退出时
     */
    void onStop();

    /**
     * 切换摄像头
     */
    void switchCamera(long vid, int cameraId);

    /**
     * 开启扬声器
     * @param activity
     */
    void loudSpeaker(Activity activity);
    /**
     * Counterpart of loudSpeaker, taking the same Activity. Both return nothing, so no failure
     * reaches the caller. Nothing in this interface reports which of the two was applied last, so
     * callers that need the current routing must track it themselves.
     */
    void microSpeaker(Activity activity);

    /**
     * 拉取指定的流
     * @param vid
     * @param listener 拉流监听
     */
    void startPlay(long aid, long vid, ReceiptListener<SurfaceViewRenderer> listener);

    /**
     * 拉流
     * @param aid
     * @param vid
     * @param isVideo 是否拉视频
     * @param isAudio 是否拉音频
     * @param listener 拉流监听
     */
    void startPlay(long aid, long vid, boolean isVideo, boolean isAudio, ReceiptListener<SurfaceViewRenderer> listener);

    /**
     * 撤销发布
     */
    void stopPublish(ReceiptListener<SurfaceViewRenderer> listener);

    /**
     * 撤销拉流
     * @param aid
     * @param vid
     * @param listener 监听拉流
     */
    void stopPlay(long aid, long vid, ReceiptListener<SurfaceViewRenderer> listener);

    // =================功能======================
    /**
     * 更改麦克风音量
     */
    void setMicVolume(int level);

    /**
     * 更改扬声器音量
     */
    void setSpeakerVolume(int level);


    /**
     * 对流添加标签
     * @param count
     * @param idExtend 标签名称
     * @param listener 监听
     */
    void markId(int count, String idExtend, ReceiptListener<List<Long>> listener);


    /**
     * 设置是否需要静音
     * @param stream
     * @param enable
     */
    void setInputMute(Stream stream, boolean enable);

    /**
     * 根据流状态获取流
     * @param status
     * @return
     */
    Stream getStreamByStatus(Status status);

    /**
     * 根据流ID获取流
     * @param streamId
     * @return
     */
    Stream getStreamByStreamId(int streamId);

    /**
     *获取噪音级别
     * @return
     */
    int GetSpeechInputLevel();

    /**
     *  获取smix后本地音频电平，用于状态上报
     * @param streamId
     * @return
     */
    int GetSpeechInputLevel(long streamId);

    /**
     * 停止发布视频
     * @param streamId
     * @return
     */
    boolean stopVideoPublish(long streamId);

    /**
     * 开启视频发布
     * @param streamId
     * @return
     */
    boolean startVideoPublish(long streamId);

    /**
     * 停止发布音频
     * @param streamId
     * @return
     */
    boolean stopAudioPublish(long streamId);

    /**
     * 开启音频发布
     * @param streamId
     * @return
     */
    boolean startAudioPublish(long streamId);

    /**
     * 获取扬声器音量
     * @param aid
     * @param vid
     * @param listener
     * @return
     */
    int getSpeechOutputLevel(long aid, long vid, ReceiptListener<Object> listener);

    /**
     * 是否处于发布流状态
     * @return
     */
    boolean isPublish(long aid, long vid);

    /**
     * 是否处于发布流状态
     * @return
     */
    boolean isPublish();

    /**
     * 是否处于拉流状态
     * @return
     */
    boolean isPlay(long aid, long vid);

    /**
     * 是否处于拉流状态
     * @return
     */
    boolean isPlay();

    /**
     * 添加发送流状态监听
     * @param aid
     * @param vid
     * @param listener
     */
    void addPublishStatus(long aid, long vid, ReceiptListener<String> listener);
}
