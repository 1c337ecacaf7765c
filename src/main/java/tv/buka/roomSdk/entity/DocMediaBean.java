/*
 * Carries three media playback values: whether the media is audio, whether it is playing, and a
 * position.
 */
package tv.buka.roomSdk.entity;

public class DocMediaBean {

    private boolean isAudio;
    private boolean isPlay;
    /**
     * A boxed Long, so it is null until set. Unboxing it into a long before it is set throws a
     * NullPointerException.
     */
    private Long pos;

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public Long getPos() {
        return pos;
    }

    public void setPos(Long pos) {
        this.pos = pos;
    }

}
