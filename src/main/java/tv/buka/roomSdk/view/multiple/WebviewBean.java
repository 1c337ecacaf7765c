/*
 * Holds one window of the courseware area: its id, name, url and an int type, plus the
 * DocRpcEntity, MultipleWebview and SurfaceViewRenderer tied to that window. It is a plain holder
 * with no checks or logic. Every field stays null, or 0 for type, until its setter runs.
 */
package tv.buka.roomSdk.view.multiple;

import org.webrtc.SurfaceViewRenderer;
import tv.buka.roomSdk.entity.DocRpcEntity;

/**
 * 课件区的一个窗口
 */
public class WebviewBean {
    private String id;
    private String name;
    private String url;
    private int type;
    private DocRpcEntity docRpcEntity;
    /**
     * Only a reference is kept. The bean never creates, attaches or releases this view or the
     * renderer below, so whoever builds them must also clean them up.
     */
    private MultipleWebview multipleWebview;
    private SurfaceViewRenderer surfaceViewRenderer;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DocRpcEntity getDocRpcEntity() {
        return docRpcEntity;
    }

    public void setDocRpcEntity(DocRpcEntity docRpcEntity) {
        this.docRpcEntity = docRpcEntity;
    }

    public MultipleWebview getMultipleWebview() {
        return multipleWebview;
    }

    public void setMultipleWebview(MultipleWebview multipleWebview) {
        this.multipleWebview = multipleWebview;
    }

    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return surfaceViewRenderer;
    }

    public void setSurfaceViewRenderer(SurfaceViewRenderer surfaceViewRenderer) {
        this.surfaceViewRenderer = surfaceViewRenderer;
    }
}
