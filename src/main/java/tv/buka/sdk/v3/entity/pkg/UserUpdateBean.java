/*
 * Holder for a session_id and new user_extend. changeUser edits the given User in place and leaves
 * its other fields alone, so the object held in BaseUserManager's list stays the same instance.
 * session_id is not used there.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.User;

public class UserUpdateBean {

    private String session_id;
    private String user_extend;

    /**
     * Writes the new extend into user and returns it.
     */
    public User changeUser(User user) {
        // A null extend in the bean is written as null.
        user.setUser_extend(getUser_extend());
        return user;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUser_extend() {
        return user_extend;
    }

    public void setUser_extend(String user_extend) {
        this.user_extend = user_extend;
    }
}
