/*
 * Relays media-engine events to every registered MediaListener: video frames, audio levels,
 * bandwidth, alarm logs, RTCP loss and jitter, remote volume, and PCM buffers. Each protected on*
 * method walks the listener list in registration order and calls the matching MediaListener method
 * with the same arguments; nothing is stored or filtered. Subclasses call these methods when the
 * engine reports data, so listener code runs on whatever thread makes that call.
 */
package tv.buka.sdk.manager.secret;

import java.nio.ByteBuffer;

import tv.buka.sdk.listener.MediaListener;
import tv.buka.sdk.manager.Manager;

public class BaseMediaManager extends Manager<MediaListener> {

    //======= 编解码器回调==========
    /**
     * 当获取到本地的视频数据
     * @param data
     * @param len
     * @param width
     * @param height
     */
    protected void onOutAveLocalYuv(byte[] data, int len, int streamid, int width, int height) {
        // The same byte array is handed to each listener in turn, so a listener that changes it
        // alters what later listeners see.
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveLocalYuv(data, len, streamid, width, height);
        }
    }

    /**
     * 当获取到远程的视频数据
     * @param data
     * @param len
     * @param width
     * @param height
     */
    protected void onOutAveRemoteYuv(byte[] data, int len, int streamid, int width, int height) {
        // The streamid argument arrives at the listener as its id parameter.
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveRemoteYuv(data, len, streamid, width, height);
        }
    }

    /**
     * 当本地PCM数据可取
     * @param audioLevel
     * @param audioLevelFull
     */
    protected void onOutAveLocalPcm(int audioLevel, int audioLevelFull) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveLocalPcm(audioLevel, audioLevelFull);
        }
    }

    /**
     * 当远程PCM数据可取
     * @param audioLevel
     * @param audioLevelFull
     */
    protected void onOutAveRemotePcm(int audioLevel, int audioLevelFull) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveRemotePcm(audioLevel, audioLevelFull);
        }
    }

    /**
     * 上下行带宽
     * @param send_bandwidth 上行带宽
     * @param recv_bandwidth 下行带宽
     */
    protected void onOutAveBandwidth(long send_bandwidth, long recv_bandwidth) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            // Both figures are passed on as longs, with no unit conversion.
            getListenerArr().get(i).outAveBandwidth(send_bandwidth, recv_bandwidth);
        }
    }

    /**
     * 流上下行带宽
     * @param streamid 流ID
     * @param recv_bandwidth 下行带宽
     */
    protected void onOutAveStreamBandwidth(long streamid, long recv_bandwidth) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            // Only the receive direction is reported per stream; no send figure is passed.
            getListenerArr().get(i).outAveStreamBandwidth(streamid, recv_bandwidth);
        }
    }

    /**
     * 告警日志
     */
    protected void onOutAveAlarmLog(int level, int errorCode, String errorLog, int logLength) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveAlarmLog(level, errorCode, errorLog, logLength);
        }
    }

    /**
     * 当远程音视频的丢包、抖动
     */
    protected void onRtcpStatus(int streamId, int cumulative_lost, int fraction_lost, int jitter, boolean upload) {
        // The last argument, named upload here, reaches the listener as its isVideo flag, with the
        // value unchanged.
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRtcpStatus(streamId, cumulative_lost, fraction_lost, jitter, upload);
        }
    }

    /**
     * 当远程声音改变
     */
    protected void onRemoteVolumeLevel(int streamId, int level) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRemoteVolumeLevel(streamId, level);
        }
    }


    /**
     * 系统处理后的数据 远程
     * @param channels
     * @param sampleRate
     * @param byteBuffer
     */
    protected void onRemotePcm(int channels, int sampleRate, ByteBuffer byteBuffer, final int sizeInBytes) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            // Every listener gets the same ByteBuffer object with a shared position and limit, so
            // a listener that reads with relative gets moves the position for the listeners after
            // it.
            getListenerArr().get(i).onRemotePcm(channels, sampleRate, byteBuffer, sizeInBytes);
        }
    }

    /**
     * 系统处理后的数据 本地
     * @param channels
     * @param sampleRate
     * @param byteBuffer
     */
    protected void onLocalPcm(int channels, int sampleRate, ByteBuffer byteBuffer, final int sizeInBytes) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onLocalPcm(channels, sampleRate, byteBuffer, sizeInBytes);
        }
    }

    /**
     * 系统未经处理的数据 本地
     * @param channels
     * @param sampleRate
     * @param byteBuffer
     */
    protected void onLocalPcm(int channels, int sampleRate, byte[] byteBuffer, final int sizeInBytes) {
        // The overloads differ only in buffer type: ByteBuffer calls go to the ByteBuffer listener
        // methods and byte[] calls go to the byte[] ones, chosen at compile time.
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onLocalPcm(channels, sampleRate, byteBuffer, sizeInBytes);
        }
    }

    /**
     * 系统未经处理的数据 远程
     * @param channels
     * @param sampleRate
     * @param byteBuffer
     */
    protected void onRemotePcm(int channels, int sampleRate, byte[] byteBuffer, int sizeInBytes) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRemotePcm(channels, sampleRate, byteBuffer, sizeInBytes);
        }
    }
}
