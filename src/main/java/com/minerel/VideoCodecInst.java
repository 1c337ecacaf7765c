/*
 * Public fields only, with no checks. The three bitrate bounds, the target bitrate and useX264 are
 * stored as given and default to 0.
 */
package com.minerel;

/**
 * Video codec settings handed to the engine.
 */
public class VideoCodecInst {
    public String plName;
    public int width;
    public int height;
    public int startBitrate;
    public int maxBitrate;
    public int minBitrate;
    public int targetBitrate;
    public int maxFramerate;
    public int useX264;
}
