/*
 * Holds the values used to enter a room, including role, room id and alias, user id and name,
 * status, a countdown value, an auto-video flag and a chapter start time. It implements
 * java.io.Serializable, so all of these fields are written by standard Java serialization.
 */
package tv.buka.roomSdk.entity;

import java.io.Serializable;

public class LoginRoomBean implements Serializable {
    /**
     * Fixing this value keeps previously serialized objects readable after compatible field
     * changes. Changing the value makes those objects fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6734231153665721420L;

    private int role;
    /**
     * A long, the same width as CourseEntity's id fields.
     */
    private long room_id;
    private String room_alias;
    private String userId;
    private String name;
    private int roomsStatus;
    /**
     * A long like the time fields in CourseEntity. It is 0 when not set.
     */
    private long countDownTime;
    /**
     * Stored as an int rather than a boolean, so callers compare it against specific values.
     */
    private int isAutoVideo;
    private long course_chapter_start_time;

    public int getIsAutoVideo() {
        return isAutoVideo;
    }

    public void setIsAutoVideo(int isAutoVideo) {
        this.isAutoVideo = isAutoVideo;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public String getRoom_alias() {
        return room_alias;
    }

    public void setRoom_alias(String room_alias) {
        this.room_alias = room_alias;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoomsStatus() {
        return roomsStatus;
    }

    public void setRoomsStatus(int roomsStatus) {
        this.roomsStatus = roomsStatus;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public long getCourse_chapter_start_time() {
        return course_chapter_start_time;
    }

    public void setCourse_chapter_start_time(long course_chapter_start_time) {
        this.course_chapter_start_time = course_chapter_start_time;
    }

}
