/*
 * Holds a received chat's sender and receiver session ids, its text and its add time, and turns
 * them into the SDK's Chat entity for callbacks.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Chat;

/**
 * 接收到其他session发来聊天消息时解析，以便回调
 **/
public class ChatReceiveBean {

    private String send_session_id;
    private String receive_session_id;
    private String message;
    private long add_time;
    /**
     * Caches the converted Chat. It stays null until toChat runs for the first time.
     */
    private Chat chat = null;

    /**
     * Builds the Chat on the first call and returns that same object afterwards, so setters called
     * later are not reflected in it. ChatManager calls this twice and gets one shared instance.
     */
    public Chat toChat() {
        if (chat == null) {
            chat = new Chat();
            chat.setAdd_time(getAdd_time());
            chat.setMessage(getMessage());
            chat.setSend_session_id(getSend_session_id());
            chat.setReceive_session_id(getReceive_session_id());
        }
        return chat;
    }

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
