/*
 * Holds two lists of strings, course properties and user properties, each stored and returned by
 * reference through plain getters and setters with no checks or defaults.
 */
package tv.buka.roomSdk.entity;

import java.util.List;

public class RoomStatusResp {

    private List<String> courseproperty;
    private List<String> userproperty;

    public List<String> getCourseproperty() {
        return courseproperty;
    }

    public void setCourseproperty(List<String> courseproperty) {
        this.courseproperty = courseproperty;
    }

    public List<String> getUserproperty() {
        return userproperty;
    }

    public void setUserproperty(List<String> userproperty) {
        this.userproperty = userproperty;
    }
}
