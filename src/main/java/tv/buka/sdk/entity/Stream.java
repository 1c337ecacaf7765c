/*
 * Describes one media stream: an aid and vid, the SurfaceViewRenderer it draws into, audio and
 * video flags, and an int contentType. It is a mutable holder with no checks or logic.
 */
package tv.buka.sdk.entity;

import org.webrtc.SurfaceViewRenderer;

public class Stream {

    private long aid;
    private long vid;
    /**
     * Only a reference is kept; this class never initialises or releases the renderer.
     */
    private SurfaceViewRenderer svr;
    private boolean hasAudio;
    private boolean hasVideo;
    private int contentType;

    /**
     * Sets only the ids and the renderer. hasAudio and hasVideo start false and contentType starts
     * at 0 until their setters run.
     */
    public Stream(long aid, long vid, SurfaceViewRenderer svr) {
        this.aid = aid;
        this.vid = vid;
        this.svr = svr;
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

    public SurfaceViewRenderer getSvr() {
        return svr;
    }

    public void setSvr(SurfaceViewRenderer svr) {
        this.svr = svr;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
