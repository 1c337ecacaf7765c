/*
 * Pairs a window id with its z value. The empty constructor leaves id null and z at 0.
 */
package tv.buka.roomSdk.entity;

/**
 * 窗口的层级
 */
public class SnapshotZs {
    private String id;
    private int z;

    public SnapshotZs() {
    }

    public SnapshotZs(String id, int z) {
        this.id = id;
        this.z = z;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
