/*
 * Plain data holder for a video area layout record: a string id, the current type code and the
 * previous layout code, each read and written through its own getter and setter.
 */
package tv.buka.roomSdk.entity.video;

/**
 * 视频区的布局类型
 */
public class VideoTypeBean {
    private String id;
    private int type;
    private int lastLayout;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLastLayout() {
        return lastLayout;
    }

    public void setLastLayout(int lastLayout) {
        this.lastLayout = lastLayout;
    }
}
