package tv.buka.roomSdk.entity;

/**
 * 注册成功的返回
 */
public class RegisterResp {
}
