/*
 * Holds a status add or update notice: status id, tag, extension text and the owning session id.
 * It converts the notice into a Status entity for callbacks.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Status;

/**
 * 接收到状态添加/更新通知消息时解析，以便回调
 **/
public class StatusAddBean {

    private String status_id;
    private String tag;
    private String status_extend;
    private String session_id;
    /**
     * There is no initializer here, but an object field defaults to null, so toStatus still builds
     * the Status only on its first call.
     */
    private Status status;

    /**
     * Copies all four fields once, then keeps returning the same Status object.
     */
    public Status toStatus() {
        if (status == null) {
            status = new Status();
            status.setStatus_id(getStatus_id());
            status.setStatus_extend(getStatus_extend());
            status.setTag(getTag());
            status.setSession_id(getSession_id());
        }
        return status;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus_extend() {
        return status_extend;
    }

    public void setStatus_extend(String status_extend) {
        this.status_extend = status_extend;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

}
