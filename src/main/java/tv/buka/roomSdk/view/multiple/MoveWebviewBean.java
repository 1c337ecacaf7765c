/*
 * Holds the id, name and URL of a movable web window, together with the MoveWhiteWebview that
 * shows it, so the entry and its view travel together; the accessors do no checks.
 */
package tv.buka.roomSdk.view.multiple;

/**
 * 可拖动的网页窗口
 */
public class MoveWebviewBean {
    private String id;
    private String name;
    private String url;
    /**
     * A direct reference to the window's view, set after the view has been created.
     */
    private MoveWhiteWebview moveWhiteWebview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MoveWhiteWebview getMoveWhiteWebview() {
        return moveWhiteWebview;
    }

    public void setMoveWhiteWebview(MoveWhiteWebview moveWhiteWebview) {
        this.moveWhiteWebview = moveWhiteWebview;
    }
}
