/*
 * expire_time is a long in seconds, so multiply it by 1000 before comparing it with
 * System.currentTimeMillis().
 */
package tv.buka.roomSdk.entity;

/**
 * 会员信息，expire_time 为到期时间（秒）
 */
public class VipInfoResp {
    private int member_id;
    private long expire_time;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }
}
