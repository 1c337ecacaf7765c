/*
 * Holds one pen-stroke message: id names the document window and data is the stroke text reported
 * by the page, serialized to JSON by MultipleWebview before it is broadcast.
 */
package tv.buka.roomSdk.view.multiple;

/**
 * 画笔信令的内容
 */
public class BrushBean {
    private String id;
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
