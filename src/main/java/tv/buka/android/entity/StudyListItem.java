/*
 * Holds five display strings for one finished-study entry: an avatar, a class name, a teacher
 * avatar, a teacher name and a class amount. All values are given to the single constructor and
 * can be replaced later through the setters.
 */
package tv.buka.android.entity;

/**
 * 已经完成数据的实体类
 */
public class StudyListItem {
    /**
     * Field and accessor names spell auatar as written. Renaming them changes the property names a
     * bean mapper sees.
     */
    private String auatar;
    private String className;
    private String teacherAuatar;
    private String teacherName;
    /**
     * classAmount is a String, so a number is kept as text and a caller must parse it before doing
     * arithmetic.
     */
    private String classAmount;

    /**
     * There is no no-arg constructor, so every instance needs all five values at creation. Nulls
     * are accepted without checks.
     */
    public StudyListItem(String auatar, String className, String teacherAuatar, String teacherName, String classAmount) {
        this.auatar = auatar;
        this.className = className;
        this.teacherAuatar = teacherAuatar;
        this.teacherName = teacherName;
        this.classAmount = classAmount;
    }

    public String getAuatar() {
        return auatar;
    }

    public void setAuatar(String auatar) {
        this.auatar = auatar;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTeacherAuatar() {
        return teacherAuatar;
    }

    public void setTeacherAuatar(String teacherAuatar) {
        this.teacherAuatar = teacherAuatar;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getClassAmount() {
        return classAmount;
    }

    public void setClassAmount(String classAmount) {
        this.classAmount = classAmount;
    }
}
