/*
 * Holder for a user_list of UserInBean entries; the field name matches the JSON key, and the list
 * stays null when that key is absent.
 */
package tv.buka.sdk.v3.entity.api;

import java.util.List;

import tv.buka.sdk.v3.entity.pkg.UserInBean;

public class UserAddResBean {

    private List<UserInBean> user_list;

    public List<UserInBean> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<UserInBean> user_list) {
        this.user_list = user_list;
    }
}
