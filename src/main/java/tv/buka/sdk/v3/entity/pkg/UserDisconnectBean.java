/*
 * Holder for one session_id string, filled by field name from JSON; it is the same key the user
 * list is searched by.
 */
package tv.buka.sdk.v3.entity.pkg;

public class UserDisconnectBean {

    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
