/*
 * Pairs one CourseEntity with a list of StudyCenterListItem home pages as a Serializable search
 * result. Both properties are only stored and returned.
 */
package tv.buka.android.entity;

import java.io.Serializable;
import java.util.List;

import tv.buka.roomSdk.entity.CourseEntity;

public class SearchRoomAndHomeResp implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 4981199328733395254L;
    private CourseEntity course;

    private List<StudyCenterListItem> home_pages;

    public CourseEntity getCourse() {
        return course;
    }

    public void setCourse(CourseEntity course) {
        this.course = course;
    }

    public List<StudyCenterListItem> getHome_pages() {
        return home_pages;
    }

    public void setHome_pages(List<StudyCenterListItem> home_pages) {
        this.home_pages = home_pages;
    }
}
