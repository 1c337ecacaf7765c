/*
 * Holds window geometry as ints, plus an id, an int type code and a valid flag. VideoHandleBean
 * extends it for whole-layout messages.
 */
package tv.buka.roomSdk.entity.video;

/**
 * 视频窗口的位置和大小
 */
public class VideoMoveBean {
    private String id;
    private int type;
    /**
     * Defaults to false when the value is absent or never set.
     */
    private boolean valid;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * pWidth and pHeight have the same names as in MultipleDocMoveBean, where they give the
     * sender's screen size that x, y, width and height are read against.
     */
    private int pWidth;
    private int pHeight;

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

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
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
