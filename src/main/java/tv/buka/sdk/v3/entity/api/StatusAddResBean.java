/*
 * Holder for one status_id string, filled by field name from JSON.
 */
package tv.buka.sdk.v3.entity.api;

public class StatusAddResBean {

    private String status_id;

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }
}
