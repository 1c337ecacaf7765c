/*
 * Holds a user account profile: id, nickname, phone number, avatar URL, birthday, sex and area
 * codes, a password flag, an expiry value and a token, as a mutable bean with no checks. Every int
 * field reads 0 until set, so a missing value and a real 0 look alike.
 */
package tv.buka.roomSdk.entity;

public class UserInfoEntity {

    private int flag_password;
    /**
     * The extends data stays a raw String here; nothing in this class turns it into a
     * UserExtendsEntity or any other object.
     */
    private String user_extends;
    /**
     * Birthday is an int, not a date type, so its encoding is set by whoever fills it.
     */
    private int user_birthday;
    private String user_id;
    private int user_sex_id;
    private String user_phone_num;
    /**
     * Stored as a plain int with no unit or check; nothing here compares it with the current time
     * or clears the token when it passes.
     */
    private int expire;
    private int num_type;
    private int user_area_id;
    private String user_nickname;
    /**
     * Returned exactly as set, with no validation.
     */
    private String token;
    private String user_avatar_url;

    public int getFlag_password() {
        return flag_password;
    }

    public void setFlag_password(int flag_password) {
        this.flag_password = flag_password;
    }

    public String getUser_extends() {
        return user_extends;
    }

    public void setUser_extends(String user_extends) {
        this.user_extends = user_extends;
    }

    public int getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(int user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_sex_id() {
        return user_sex_id;
    }

    public void setUser_sex_id(int user_sex_id) {
        this.user_sex_id = user_sex_id;
    }

    public String getUser_phone_num() {
        return user_phone_num;
    }

    public void setUser_phone_num(String user_phone_num) {
        this.user_phone_num = user_phone_num;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getNum_type() {
        return num_type;
    }

    public void setNum_type(int num_type) {
        this.num_type = num_type;
    }

    public int getUser_area_id() {
        return user_area_id;
    }

    public void setUser_area_id(int user_area_id) {
        this.user_area_id = user_area_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }
}
