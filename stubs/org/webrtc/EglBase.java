// Stand-in for the WebRTC Android EglBase (the WebRTC Android build is not served here): it holds
// no EGL context; renderers given its Context draw nothing.
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
