// Stand-in for the WebRTC Android VideoRenderer (not served here): wraps a renderer view under a
// handle the media engine stand-in accepts.
package org.webrtc;

public class VideoRenderer {
    public long nativeVideoRenderer;

    public VideoRenderer(SurfaceViewRenderer renderer) {
        nativeVideoRenderer = System.identityHashCode(renderer);
    }
}
