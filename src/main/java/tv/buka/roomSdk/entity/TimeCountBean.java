/*
 * The countdown ends at CurrentTime + Time: one started at 1000 with Time 60 ends at server time
 * 1060.
 */
package tv.buka.roomSdk.entity;

/**
 * 倒计时：CurrentTime 为开始计时时的服务器时间（秒），Time 为倒计时时长（秒）
 */
public class TimeCountBean {
    private long CurrentTime;
    private long Time;

    public long getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(long CurrentTime) {
        this.CurrentTime = CurrentTime;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long Time) {
        this.Time = Time;
    }
}
