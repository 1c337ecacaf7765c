/*
 * Adds four fields to the inherited id, action, position and size. zs and minzs are kept as
 * strings and are not parsed here. full and partial default to false.
 */
package tv.buka.roomSdk.entity;

/**
 * 课件窗口的操作：MultipleDocMoveBean 的位置、大小，加上层级（zs）、最小化列表（minzs）、全屏状态
 */
public class DocHandleBean extends MultipleDocMoveBean {
    private String zs;
    private String minzs;
    private boolean full;
    private boolean partial;

    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }

    public String getMinzs() {
        return minzs;
    }

    public void setMinzs(String minzs) {
        this.minzs = minzs;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }
}
