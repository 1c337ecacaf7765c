/*
 * A holder with only public fields and no methods. Every field starts at Java's default (0, 0L or
 * null) until a caller fills it, so a return_value of 0 on a freshly created object does not by
 * itself show that the engine answered.
 */
package com.minerel;

import org.webrtc.BuKaCamera;
import org.webrtc.SurfaceViewRenderer;

/**
 * One published or played stream: what the engine answered (stream id, return_value 0 = success)
 * and what MediaManager keeps about it.
 */
public class StreamStatus {
    public int return_value;
    public int publish_stream_id;
    public int play_stream_id;
    public int publish_video_type;
    public int play_video_type;
    public long publish_aid;
    public long publish_vid;
    public long play_aid;
    public long play_vid;
    public long play_aid_loc;
    public long play_vid_loc;
    public int cameraId;
    public int publish_cameraRotation;
    public int publish_width;
    public int publish_height;
    public int publish_maxFramerate;
    public String statusId;
    public SurfaceViewRenderer svr;
    public BuKaCamera bukaCamera;
}
