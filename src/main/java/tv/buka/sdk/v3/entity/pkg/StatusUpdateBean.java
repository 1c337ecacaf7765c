/*
 * Holder for a status change with an id, tag and extend text. changeStatus edits the passed Status
 * in place rather than copying it, so the caller's object, and any list holding it, shows the new
 * tag and extend at once. status_id is not used there, so finding the matching Status is left to
 * the caller.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Status;

public class StatusUpdateBean {

    private String status_id;
    private String tag;
    private String status_extend;

    /**
     * Writes the new tag and extend into status and returns it.
     */
    public Status changeStatus(Status status) {
        // A null tag or extend in the bean is written as null, not skipped.
        status.setTag(getTag());
        status.setStatus_extend(getStatus_extend());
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
}
