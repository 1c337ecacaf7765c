/*
 * Holds a seller's avatar URL, shop name, teacher name and user id as a Serializable bean. These
 * four fields are a subset of StudyCenterListItem's.
 */
package tv.buka.android.entity;

import java.io.Serializable;

/**
 * 学习中心个人信息数据接口
 */
public class ZhuYeListItem implements Serializable {

    /**
     * Fixed version id for Java serialization. Changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 8604755278850766609L;

    private String user_avatar_url;     //卖课老师头像

    private String home_page_name;      //卖课店铺名称

    private String user_info;           //卖课老师姓名

    private int user_id;                //卖课用户id

    /**
     * Static, so it belongs to the class and is not an instance bean property. It returns the
     * constant above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
