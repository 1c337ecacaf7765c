/*
 * Holds the capture and encoding settings for a media stream: frame size, four bitrate limits, a
 * maximum frame rate, the audio and video codecs and two switches. Every field starts with a
 * default, and check() reports whether the current combination is consistent.
 */
package tv.buka.sdk.entity.setting;

import tv.buka.sdk.config.AudioCodecType;
import tv.buka.sdk.config.VideoCodecType;

public class MediaConfig {
    private int width = 352;
    private int height = 288;
    /**
     * The defaults satisfy check(): min 80 ≤ start 100 ≤ max 300, and min 80 ≤ target 300 ≤ max
     * 300.
     */
    private int startBitrate = 100;
    private int targetBitrate = 300;
    private int maxBitrate = 300;
    private int minBitrate = 80;
    private int maxFramerate = 12;
    private AudioCodecType audioCodecType = AudioCodecType.AudioCodecTypeOPUS;
    private VideoCodecType videoCodecType = VideoCodecType.VideoCodecTypeMC264;

    private boolean htmlppt;
    /**
     * Defaults to true, unlike htmlppt, which starts false.
     */
    private boolean shouldLive = true;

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

    public int getStartBitrate() {
        return startBitrate;
    }

    public void setStartBitrate(int startBitrate) {
        this.startBitrate = startBitrate;
    }

    public int getTargetBitrate() {
        return targetBitrate;
    }

    public void setTargetBitrate(int targetBitrate) {
        this.targetBitrate = targetBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public int getMaxFramerate() {
        return maxFramerate;
    }

    public void setMaxFramerate(int maxFramerate) {
        this.maxFramerate = maxFramerate;
    }

    public AudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    public void setAudioCodecType(AudioCodecType audioCodecType) {
        this.audioCodecType = audioCodecType;
    }

    public VideoCodecType getVideoCodecType() {
        return videoCodecType;
    }

    public void setVideoCodecType(VideoCodecType videoCodecType) {
        this.videoCodecType = videoCodecType;
    }

    /**
     * True only when width and height are positive, both codecs are non-null, all four bitrates
     * are positive, and start and target lie between min and max inclusive. For example, start 50
     * with the default min 80 fails, as does target 400 with max 300. The frame rate and the two
     * boolean switches are not examined.
     */
    public boolean check() {
        return (width > 0 && height > 0 && audioCodecType != null && videoCodecType != null && maxBitrate > 0 && targetBitrate > 0 && startBitrate > 0 && minBitrate > 0 && minBitrate <= maxBitrate && targetBitrate <= maxBitrate && startBitrate <= maxBitrate && targetBitrate >= minBitrate && startBitrate >= minBitrate);
    }

    public boolean isHtmlppt() {
        return htmlppt;
    }

    public void setHtmlppt(boolean htmlppt) {
        this.htmlppt = htmlppt;
    }

    public boolean isShouldLive() {
        return shouldLive;
    }

    public void setShouldLive(boolean shouldLive) {
        this.shouldLive = shouldLive;
    };
}
