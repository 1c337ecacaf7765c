package tv.buka.roomSdk;

/**
 * 用于设置少儿版APP初始化的参数
 */
public class ChangeLogoSetUtils {

    /**
     * 是否是启动页（少儿版在使用）
     */
    public static boolean isStart = true;

    /**
     * 检测登录是否是是少儿版的登录（用于切换当前界面的展示状态）
     */
    public static boolean isAuthentication = true;

    /**
     * 是否是用于少儿版的登录
     */
    public static boolean isCustomizedLogin = false;

    /**
     * 少儿版的用户名称类型是否是账号名
     */
    public static boolean isCustomizedSms = true;

    /**
     * 少儿版的短信类型
     */
    public static final String SMS_CODE = "8";

    /**
     * 更新的属性
     */
    public static int UPDATE_VERSION_APPID = 257;

    /**
     * 少儿是否展示帮助按钮
     */
    public static boolean isShowHelpBtn = false;

    /**
     * 是否使用的是新的课件页展示
     */
    public static boolean isShowStuty = false;

}
