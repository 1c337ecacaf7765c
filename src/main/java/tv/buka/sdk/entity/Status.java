/*
 * Value object for one status entry: an id, a tag, extended data and the session it belongs to,
 * with a clone method for taking copies.
 */
package tv.buka.sdk.entity;

public class Status implements Cloneable {
    private String status_id;
    private String tag;
    private String status_extend;
    private String session_id;

    /**
     * Field-by-field copy from Object.clone, so the copy shares the same String instances. Because
     * the class implements Cloneable, super.clone does not throw, so the catch branch is not
     * reached and null is not returned.
     */
    @Override
    public Status clone() {
        Status sd = null;
        try {
            sd = (Status) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sd;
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
