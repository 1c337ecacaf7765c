/*
 * Holds the fields of a chapter response as plain ints and strings. Unlike CourseEntity, it stores
 * course_chapter_id as an int.
 */
package tv.buka.roomSdk.entity;

public class KeJieYanZhengResp {

    /**
     * An int here. Assigning it to CourseEntity's long chapter id widens it implicitly, but
     * converting the other way needs an explicit cast.
     */
    private int course_chapter_id;
    private int role;
    private int course_chapter_type;
    private String course_chapter_alias;
    /**
     * An int flag with the same name as the auto_upstage field in CourseEntity. It is 0 when not
     * set.
     */
    private int auto_upstage;
    private int course_create_user_id;
    private String course_chapter_title;

    public int getCourse_chapter_id() {
        return course_chapter_id;
    }

    public void setCourse_chapter_id(int course_chapter_id) {
        this.course_chapter_id = course_chapter_id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getCourse_chapter_type() {
        return course_chapter_type;
    }

    public void setCourse_chapter_type(int course_chapter_type) {
        this.course_chapter_type = course_chapter_type;
    }

    public String getCourse_chapter_alias() {
        return course_chapter_alias;
    }

    public void setCourse_chapter_alias(String course_chapter_alias) {
        this.course_chapter_alias = course_chapter_alias;
    }

    public int getAuto_upstage() {
        return auto_upstage;
    }

    public void setAuto_upstage(int auto_upstage) {
        this.auto_upstage = auto_upstage;
    }

    public int getCourse_create_user_id()
    {
        return course_create_user_id;
    }

    public void setCourse_create_user_id(int course_create_user_id)
    {
        this.course_create_user_id = course_create_user_id;
    }

    public String getCourse_chapter_title() {
        return course_chapter_title;
    }

    public void setCourse_chapter_title(String course_chapter_title) {
        this.course_chapter_title = course_chapter_title;
    }
}
