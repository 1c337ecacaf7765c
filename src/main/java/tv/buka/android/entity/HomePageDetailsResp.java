/*
 * Carries two lists of CourseEntity, page courses and recommended courses, and makes them
 * Parcelable so they can travel in an Intent or Bundle. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, pageCourse then recommendCourse. CREATOR is what
 * Android uses to rebuild an instance from a Parcel.
 */
package tv.buka.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import tv.buka.roomSdk.entity.CourseEntity;

public class HomePageDetailsResp implements Parcelable {

    private List<CourseEntity> pageCourse;
    private List<CourseEntity> recommendCourse;

    protected HomePageDetailsResp() {
    }

    protected HomePageDetailsResp(Parcel in) {
        // Reads in the same order that writeToParcel writes. Swapping either pair would put page
        // courses into recommendCourse.
        pageCourse = in.createTypedArrayList(CourseEntity.CREATOR);
        recommendCourse = in.createTypedArrayList(CourseEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element through its own writeToParcel. A null list is written
        // as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(pageCourse);
        dest.writeTypedList(recommendCourse);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Creator<HomePageDetailsResp> CREATOR = new Creator<HomePageDetailsResp>() {
        @Override
        public HomePageDetailsResp createFromParcel(Parcel in) {
            return new HomePageDetailsResp(in);
        }

        @Override
        public HomePageDetailsResp[] newArray(int size) {
            return new HomePageDetailsResp[size];
        }
    };

    public List<CourseEntity> getPageCourse() {
        return pageCourse;
    }

    public void setPageCourse(List<CourseEntity> pageCourse) {
        this.pageCourse = pageCourse;
    }

    public List<CourseEntity> getRecommendCourse() {
        return recommendCourse;
    }

    public void setRecommendCourse(List<CourseEntity> recommendCourse) {
        this.recommendCourse = recommendCourse;
    }
}
