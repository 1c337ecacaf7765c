package tv.buka.roomSdk.entity.video;

/**
 * 视频窗口的操作：4020 消息，id 为 "0" 时是整体布局（lastLayout、zs），否则是单个视频窗口（valid 及位置大小）
 */
public class VideoHandleBean {
    private String id;
    private int type;
    private boolean valid;
    private int lastLayout;
    private String zs;
    private int x;
    private int y;
    private int width;
    private int height;
    private int pWidth;
    private int pHeight;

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

    public int getLastLayout() {
        return lastLayout;
    }

    public String getZs() {
        return zs;
    }
}
