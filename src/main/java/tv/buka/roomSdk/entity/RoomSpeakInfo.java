/*
 * Holds the room-wide speaking setting as a single int. It reads 0, which the field comment maps
 * to allowed, until it is set.
 */
package tv.buka.roomSdk.entity;

public class RoomSpeakInfo {
    private int room_speak; /*0,允许 1,禁止*/

    public int getRoom_speak() {
        return room_speak;
    }

    public void setRoom_speak(int room_speak) {
        this.room_speak = room_speak;
    }
}
