/*
 * Describes one seller home page for the study center: id, shop name, teacher name, avatar URL,
 * qualification type, course count and learner count. It implements Serializable, so it can sit
 * inside SearchRoomAndHomeResp.home_pages and be passed through an Intent or stored with Java
 * serialization. Its accessors only store and return values.
 */
package tv.buka.android.entity;

import java.io.Serializable;

/**
 * 学习中心个人信息数据接口
 */
public class StudyCenterListItem implements Serializable {
    /**
     * Kept fixed so serialized forms stay readable after compatible changes. Changing it makes
     * earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1578042591089413397L;
    private int user_id;                //卖课用户id

    private String home_page_name;      //卖课店铺名称

    private String user_info;           //卖课老师姓名

    private String user_avatar_url;     //卖课老师头像

    /**
     * Stored as free text, with no check on which values are allowed.
     */
    private String auth_type;           //卖课资质认证

    /**
     * Both counts are int and read as 0 when unset.
     */
    private int count_course;           //课程总数

    private int count_user;             //学习人数

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getHome_page_name() {
        return home_page_name;
    }

    public void setHome_page_name(String home_page_name) {
        this.home_page_name = home_page_name;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public String getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(String auth_type) {
        this.auth_type = auth_type;
    }

    public int getCount_course() {
        return count_course;
    }

    public void setCount_course(int count_course) {
        this.count_course = count_course;
    }

    public int getCount_user() {
        return count_user;
    }

    public void setCount_user(int count_user) {
        this.count_user = count_user;
    }

}
