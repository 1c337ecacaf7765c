/*
 * Holds the details sent when a user enters a room: session id, room SDK id, user and session
 * extension text, and login time. It converts them into a User entity for callbacks.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.User;

/**
 * 该用户登录到某一房间时解析，以便回调
 **/
public class UserInBean {

    private String session_id;
    private String room_sdk_id;
    private String user_extend;
    private String session_extend;
    /**
     * login_time is parsed into this bean but toUser never copies it into the User.
     */
    private long login_time;
    private User user = null;

    /**
     * Builds the User on the first call with four fields and returns that same instance
     * afterwards, so later setter calls are ignored.
     */
    public User toUser() {
        if (user == null) {
            user = new User();
            user.setSession_id(getSession_id());
            user.setUser_extend(getUser_extend());
            user.setSession_extend(getSession_extend());
            user.setRoom_sdk_id(getRoom_sdk_id());
        }
        return user;
    }

    public String getRoom_sdk_id() {
        return room_sdk_id;
    }

    public void setRoom_sdk_id(String room_sdk_id) {
        this.room_sdk_id = room_sdk_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public String getSession_extend() {
        return session_extend;
    }

    public void setSession_extend(String session_extend) {
        this.session_extend = session_extend;
    }

    public String getUser_extend() {
        return user_extend;
    }

    public void setUser_extend(String user_extend) {
        this.user_extend = user_extend;
    }

}
