package tv.buka.sdk.listener;

import java.nio.ByteBuffer;

/**
 * BukaSDK 媒体回调接口
 */
public interface MediaListener {

    //======= 编解码器回调==========
    /**
     * 当获取到本地的视频数据
     * @param data
     * @param len
     * @param width
     * @param height
     */
    void outAveLocalYuv(byte[] data, int len, int id, int width, int height);

    /**
     * 当获取到远程的视频数据
     * @param data
     * @param len
     * @param width
     * @param height
     */
    void outAveRemoteYuv(byte[] data, int len, int id, int width, int height);

    /**
     * 当本地PCM数据可取
     * @param audioLevel
     * @param audioLevelFull
     */
    void outAveLocalPcm(int audioLevel, int audioLevelFull);



    /**
     * 当远程PCM数据可取
     * @param audioLevel
     * @param audioLevelFull
     */
    void outAveRemotePcm(int audioLevel, int audioLevelFull);

    /**
     * 上下行带宽
     * @param send_bandwidth 上行带宽
     * @param recv_bandwidth 下行带宽
     */
    void outAveBandwidth(long send_bandwidth, long recv_bandwidth);

    /**
     * 流上下行带宽
     * @param streamid 流ID
     * @param recv_bandwidth 下行带宽
     */
    void outAveStreamBandwidth(long streamid, long recv_bandwidth);

    /**
     * 告警日志
     */
    void outAveAlarmLog(int level,int errorCode, String errorLog,int logLength);

    /**
     * 当远程音视频的丢包、抖动
     */
    void onRtcpStatus(int streamId,int cumulative_lost, int fraction_lost, int jitter,boolean isVideo);

    /**
     * 当远程声音改变
     */
    void onRemoteVolumeLevel(int streamId,int level);


    /**
     * BaseMediaManager hands the same ByteBuffer object to every registered listener in turn, so
     * any relative read or position change made here is what the next listener sees.
     */
    void onRemotePcm(int channels, int sampleRate, ByteBuffer byteBuffer, int sizeInBytes);

    void onLocalPcm(int channels, int sampleRate, ByteBuffer byteBuffer, int sizeInBytes);

    /**
     * The byte[] and ByteBuffer forms differ only in buffer type, so passing a bare null literal
     * is ambiguous and needs a cast.
     */
    void onLocalPcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes);

    void onRemotePcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes);

}
