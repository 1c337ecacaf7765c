/*
 * Writes a CourseEntity to a Parcel, reads it back through CREATOR and checks that auto_upstage
 * and the chapter alias keep their values.
 */
package tv.buka.roomSdk.entity;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CourseEntity travels to the classroom as an Intent extra; auto_upstage decides whether a student
 * starts publishing on entry, so it must survive the parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseEntityTest {

    @Test
    public void parcelKeepsAutoUpstage() {
        CourseEntity course = new CourseEntity();
        course.setAuto_upstage(1);
        course.setCourse_chapter_alias("room-7");
        Parcel parcel = Parcel.obtain();
        course.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading; otherwise CREATOR would start reading
        // at the end of the written data.
        parcel.setDataPosition(0);
        CourseEntity copy = CourseEntity.CREATOR.createFromParcel(parcel);
        // The copy has already read every field, so the parcel can be recycled before the asserts.
        parcel.recycle();
        assertEquals(1, copy.getAuto_upstage());
        assertEquals("room-7", copy.getCourse_chapter_alias());
    }
}
