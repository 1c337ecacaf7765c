/*
 * Plain holder for one chat message: sender and receiver session ids, the text and add_time. It
 * has only getters and setters with no checks, so strings start null and add_time starts at 0.
 * ChatListener delivers it and ChatManagerListener.getChatArr lists it.
 */
package tv.buka.sdk.entity;

public class Chat {

    private String send_session_id;
    private String receive_session_id;
    private String message;
    private long add_time;

    public String getSend_session_id() {
        return send_session_id;
    }

    public void setSend_session_id(String send_session_id) {
        this.send_session_id = send_session_id;
    }

    public String getReceive_session_id() {
        return receive_session_id;
    }

    public void setReceive_session_id(String receive_session_id) {
        this.receive_session_id = receive_session_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
