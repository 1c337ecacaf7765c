/*
 * Holds five per-person room settings as ints. Each one is 0 when the server or caller never sets
 * it.
 */
package tv.buka.roomSdk.entity;

public class PrivilegeEntity {
    private int person_mute;//是否静音
    private int person_authorization;//是否授权文档权限(拖动权限)
    /**
     * A count rather than a flag, unlike the other four fields.
     */
    private int person_cup;//教室奖杯数量
    private int person_speak;//是否禁言
    private int person_video_hide;//是否隐藏视频

    public int getPerson_speak() {
        return person_speak;
    }

    public void setPerson_speak(int person_speak) {
        this.person_speak = person_speak;
    }

    public int getPerson_mute() {
        return person_mute;
    }

    public void setPerson_mute(int person_mute) {
        this.person_mute = person_mute;
    }

    public int getPerson_authorization() {
        return person_authorization;
    }

    public void setPerson_authorization(int person_authorization) {
        this.person_authorization = person_authorization;
    }

    public int getPerson_cup() {
        return person_cup;
    }

    public void setPerson_cup(int person_cup) {
        this.person_cup = person_cup;
    }

    public int getPerson_video_hide() {
        return person_video_hide;
    }

    public void setPerson_video_hide(int person_video_hide) {
        this.person_video_hide = person_video_hide;
    }
}
