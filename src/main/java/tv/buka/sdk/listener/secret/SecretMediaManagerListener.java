package tv.buka.sdk.listener.secret;

import java.nio.ByteBuffer;

public interface SecretMediaManagerListener {
    /**
     * 音量
     * @param audioLevel 音量
     * @param audioLevelFull 音量
     */
    void onSecretOutAveLocalPcm(int audioLevel, int audioLevelFull);

    /**
     * 远程音量
     * @param audioLevel 音量
     * @param audioLevelFull 音量
     */
    void onSecretOutAveRemotePcm(int audioLevel, int audioLevelFull);



    /**
     * 上下行带宽
     * @param send_bandwidth 上行带宽
     * @param recv_bandwidth 下行带宽
     */
    void onSecretOutAveBandwidth(long send_bandwidth, long recv_bandwidth);


    /**
     * Per-stream counterpart of onSecretOutAveBandwidth; it reports only the receive figure for
     * one stream id.
     */
    void onSecretOutAveStreamBandwidth(long streamId, long recv_bandwidth);

    /**
     * 告警日志
     */
    void onSecretOutAveAlarmLog(int level, int errorCode, String errorLog, int logLength);

    /**
     * 丢包、抖动
     */
    void onSecretRtcpStatus(int streamId, int cumulative_lost, int fraction_lost, int jitter, boolean isVideo);

    /**
     * 音量变动
     */
    void onSecretRemoteVolumeLevel(int streamId, int level);

    /**
     * 系统处理后的数据 远程
     * @param channels
     * @param sampleRate
     * @param byteBuffer
     * @param sizeInBytes
     */
    void onSecretRemotePcm(int channels, int sampleRate, ByteBuffer byteBuffer, int sizeInBytes);

    /**
     *  系统处理后的数据 本地
     * @param channels
     * @param sampleRate
     * @param byteBuffer
     * @param sizeInBytes
     */
    void onSecretLocalPcm(int channels, int sampleRate, ByteBuffer byteBuffer, int sizeInBytes);

    /**
     * yuv
     * @param buf
     * @param length
     * @param width
     * @param height
     */
    void onSecretOutAveLocalYuv(byte[] buf, int length,int streamId, int width, int height);

    /**
     * yuv
     * @param buf
     * @param length
     * @param width
     * @param height
     */
    void onSecretOutAveRemoteYuv(byte[] buf, int length,int streamId, int width, int height);

    /**
     * 系统未经处理的数据 远程
     * @param channels
     * @param sampleRate
     * @param byteBuffer
     * @param sizeInBytes
     */
    void onSecretRemotePcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes);

    /**
     * 系统未经处理的数据 本地
     * @param channels
     * @param sampleRate
     * @param byteBuffer
     * @param sizeInBytes
     */
    void onSecretLocalPcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes);
}
