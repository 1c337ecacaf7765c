/*
 * Holds layer state for a document view: an action code, full and partial flags, a minimized flag
 * and two scaling values.
 */
package tv.buka.roomSdk.entity;

public class MultipleDocTierBean {

    /**
     * An int code with no constants defined in this class. It is 0 when not set.
     */
    private int action;
    private boolean full;
    private boolean partial;
    //是否最小化
    private boolean min;
    //缩放参数
    private String zs;
    //最小化时传当前缩放值
    private String minzs;

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }

    public boolean isMin() {
        return min;
    }

    public void setMin(boolean min) {
        this.min = min;
    }

    public String getMinzs() {
        return minzs;
    }

    public void setMinzs(String minzs) {
        this.minzs = minzs;
    }

}
