/*
 * Holds one snapshot message record with its timing, index, sender and receiver session ids and
 * two integer kind codes, as a plain mutable bean with no logic.
 */
package tv.buka.roomSdk.entity;

public class SnapshotBean {
    /**
     * Boxed, so an absent time stays null, while delay below is a primitive that defaults to 0.
     */
    private Long add_time;
    /**
     * Both indices are strings, so any ordering between current_index and last_index needs parsing
     * by the caller.
     */
    private String current_index;
    private long delay;
    private String last_index;
    private String message;
    private String receive_session_id;
    private String send_session_id;
    /**
     * send_type and type are bare ints defaulting to 0, so an unset value looks the same as an
     * explicit 0.
     */
    private int send_type;
    private int type;

    public Long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(Long add_time) {
        this.add_time = add_time;
    }

    public String getCurrent_index() {
        return current_index;
    }

    public void setCurrent_index(String current_index) {
        this.current_index = current_index;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public String getLast_index() {
        return last_index;
    }

    public void setLast_index(String last_index) {
        this.last_index = last_index;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceive_session_id() {
        return receive_session_id;
    }

    public void setReceive_session_id(String receive_session_id) {
        this.receive_session_id = receive_session_id;
    }

    public String getSend_session_id() {
        return send_session_id;
    }

    public void setSend_session_id(String send_session_id) {
        this.send_session_id = send_session_id;
    }

    public int getSend_type() {
        return send_type;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
