/*
 * A plain holder whose snake_case field names are the keys a field-based serializer such as Gson
 * reads and writes, so renaming a field changes the format. user_extend and stream_info are kept
 * as raw strings and are not parsed here. role is an int that defaults to 0.
 */
package tv.buka.roomSdk.entity;

/**
 * 推流状态的扩展信息
 */
public class StatusExtendEntity {
    private String room_id;
    private String user_id;
    private int role;
    private String user_extend;
    private String stream_info;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUser_extend() {
        return user_extend;
    }

    public void setUser_extend(String user_extend) {
        this.user_extend = user_extend;
    }

    public String getStream_info() {
        return stream_info;
    }

    public void setStream_info(String stream_info) {
        this.stream_info = stream_info;
    }
}
