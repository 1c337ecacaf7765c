/*
 * Stores and reads values in one private preferences file. put chooses the typed setter from the
 * runtime type of the value, get chooses the typed getter from the type of the default,
 * saveUserInfo writes the login fields one by one, and logout removes them in a single edit. A key
 * must be written and read as the same type.
 */
package tv.buka.roomSdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import tv.buka.roomSdk.entity.UserExtendsEntity;
import tv.buka.roomSdk.entity.UserInfoEntity;

/**
 * SharedPreferences 存取工具，值的类型由默认值决定
 */
public class SPUtil {
    public static final String FILE_NAME = "buka_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Integer, Boolean, Float and Long keep their types; anything else, a Double included, is
     * stored as its toString text, and null goes to putString as null.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after put sees the new value.
        editor.apply();
    }

    /**
     * The type of the default decides which getter runs, so get(ctx, "userId", 0) reads an int; a
     * default of any other type is cast to String and throws a ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default reaches getString and gives null for a missing key.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 登录成功后保存用户信息
     */
    public static void saveUserInfo(Context context, UserInfoEntity entity) {
        // Each put applies its own edit, so these fields are committed one after another rather
        // than all at once.
        put(context, "isLogin", true);
        put(context, "token", entity.getToken());
        put(context, "userId", entity.getUser_id());
        put(context, "nickname", entity.getUser_nickname());
        put(context, "phone_num", entity.getUser_phone_num());
        put(context, "user_avatar", entity.getUser_avatar_url());
        // user_extends is the JSON text of UserExtendsEntity; the introduction is its user_intro
        UserExtendsEntity ext = JSON.parseObject(entity.getUser_extends(), UserExtendsEntity.class);
        put(context, "user_intro", ext == null || ext.getUser_intro() == null ? "" : ext.getUser_intro());
        // These two values keep whatever types the entity getters return, and later reads must
        // pass a default of the same type.
        put(context, "num_type", entity.getNum_type());
        put(context, "flag_password", entity.getFlag_password());
    }

    /**
     * 退出登录，清除保存的用户信息
     */
    public static void logout(Context context) {
        // One editor removes every key and applies once; this list also clears password,
        // authStatus, auth_window and CategoryProject, which saveUserInfo never writes.
        SharedPreferences.Editor editor = sp(context).edit();
        for (String key : new String[]{"token", "userId", "nickname", "phone_num", "user_avatar", "user_intro",
                "num_type", "flag_password", "password", "authStatus", "auth_window", "CategoryProject"}) {
            editor.remove(key);
        }
        // isLogin is kept and set to false rather than removed, so a get with a true default still
        // sees the user as logged out.
        editor.putBoolean("isLogin", false).apply();
    }
}
