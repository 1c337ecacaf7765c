/*
 * Has getters only, so lastLayout and zs get values only when the object is filled from data,
 * never from code.
 */
package tv.buka.roomSdk.entity.video;

/**
 * 视频窗口的操作：4020 消息，id 为 "0" 时是整体布局（lastLayout、zs），否则是单个视频窗口（VideoMoveBean 的 valid 及位置大小）
 */
public class VideoHandleBean extends VideoMoveBean {
    private int lastLayout;
    private String zs;

    public int getLastLayout() {
        return lastLayout;
    }

    public String getZs() {
        return zs;
    }
}
