package tv.buka.roomSdk.util;

/**
 * 全局状态
 */
public class ConstantUtil {
    /** 应用版本号，作为请求头 version 发送，initSDK 时写入 */
    public static int versionCode;
    /** 用户的渠道来源 */
    public static String channle = "";
    /** 屏幕关闭后为 true，解锁后为 false */
    public static boolean isScreenOff = false;
    /** 是否在课堂中 */
    public static boolean isInRoom = false;
    /** 进入课堂前置为 true */
    public static boolean isRemoveConnectListener = false;
    /** 网络质量（BukaUtil.getNetStatus）：0 正常，1 稍差，2 不好 */
    public static int netStatus = 0;
}
