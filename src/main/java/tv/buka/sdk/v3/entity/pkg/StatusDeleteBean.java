/*
 * Holds a status delete notice with just a tag and a status id, and converts it into a Status.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Status;

/**
 * 接收到其他session发来的状态删除通知消息时解析，以便回调
 **/
public class StatusDeleteBean {

    private String tag;
    private String status_id;
    private Status status;

    /**
     * Only the id and the tag are copied, so the other fields of the resulting Status keep their
     * defaults.
     */
    public Status toStatus() {
        if (status == null) {
            status = new Status();
            status.setStatus_id(getStatus_id());
            status.setTag(getTag());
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

}
