/*
 * Holds a user's intro text and an integer window flag, both exposed by plain getters and setters;
 * the flag reads 0 until set.
 */
package tv.buka.roomSdk.entity;

public class UserExtendsEntity {

    private String user_intro;
    private int window_flag;

    public int getWindow_flag() {
        return window_flag;
    }

    public void setWindow_flag(int window_flag) {
        this.window_flag = window_flag;
    }

    public String getUser_intro() {
        return user_intro;
    }

    public void setUser_intro(String user_intro) {
        this.user_intro = user_intro;
    }
}
