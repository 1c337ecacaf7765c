/*
 * Records one video entry's id, a type code, a string value and the last layout used, as a plain
 * mutable bean; both int fields read 0 until set.
 */
package tv.buka.roomSdk.entity.video;

public class VideoTierBean {
    private String id;
    private int lastLayout;
    private int type;
    private String zs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLastLayout() {
        return lastLayout;
    }

    public void setLastLayout(int lastLayout) {
        this.lastLayout = lastLayout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }
}
