/*
 * Holds window geometry as ints, plus the window id and an int action code. DocHandleBean extends
 * it with layer and full-screen fields.
 */
package tv.buka.roomSdk.entity;

/**
 * 课件窗口的位置和大小，pWidth/pHeight 为发送端的屏幕宽高
 */
public class MultipleDocMoveBean {
    private String id;
    private int action;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Positions are read against these sizes: x 480 with pWidth 960 is halfway across the sender's
     * screen.
     */
    private int pWidth;
    private int pHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPWidth() {
        return pWidth;
    }

    public void setPWidth(int pWidth) {
        this.pWidth = pWidth;
    }

    public int getPHeight() {
        return pHeight;
    }

    public void setPHeight(int pHeight) {
        this.pHeight = pHeight;
    }
}
