/*
 * count is stored as sent and is not derived from the size of data. data is null until set.
 */
package tv.buka.roomSdk.entity;

import java.util.List;

/**
 * 课堂列表
 */
public class RoomListResp {
    private int count;
    private List<CourseEntity> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CourseEntity> getData() {
        return data;
    }

    public void setData(List<CourseEntity> data) {
        this.data = data;
    }
}
