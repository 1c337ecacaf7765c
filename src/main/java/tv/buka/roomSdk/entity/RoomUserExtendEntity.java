/*
 * Carries one room participant's identity, client details and in-class status as a mutable bean
 * with no logic beyond field access. The chat adapter's path builds it with fastjson from a user's
 * extend JSON string and reads only role, nickname and user_id, using user_id to tell the current
 * user's own messages apart. The constructor fills the identity and device fields, while the
 * hand-up, audio, mute and speak state is set afterward through setters.
 */
package tv.buka.roomSdk.entity;

public class RoomUserExtendEntity {

    private String room_name; // 房间名
    private String channel;
    private String user_id;
    private String user_avatar;
    /**
     * Read by the chat adapter: role 1 and role 3 get a colored suffix after the sender's name,
     * any other value shows the plain name; it stays 0 when the JSON carries no role.
     */
    private int role;
    private String user_nickname;
    private String login_id;
    private PrivilegeEntity privilege;
    private String session_token;
    private String version_code;
    private String os;
    private int sdk;
    private String device;
    /**
     * The hand-up and audio flags start false and the constructor never sets them; only the
     * setters change them.
     */
    private boolean isHansUp;
    private boolean audioStatus;
    private boolean mHandUpAudioStatus;

    private boolean allMuteStatus;
    private long mHansUpTime;
    private boolean allSpeakStatus;
    private String session_id;

    public RoomUserExtendEntity() {
    }

    /**
     * Sets thirteen of the twenty fields; the seven status fields, from isHansUp through
     * session_id, keep their defaults of false, 0 or null.
     */
    public RoomUserExtendEntity(String room_name, String channel, String user_id, String user_avatar, int role, String user_nickname, String
            login_id, PrivilegeEntity privilege, String session_token, String version_code, String os, int sdk, String device) {
        this.room_name = room_name;
        this.channel = channel;
        this.user_id = user_id;
        this.user_avatar = user_avatar;
        this.role = role;
        this.user_nickname = user_nickname;
        this.login_id = login_id;
        this.privilege = privilege;
        this.session_token = session_token;
        this.version_code = version_code;
        this.os = os;
        this.sdk = sdk;
        this.device = device;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Under JavaBean naming this pair exposes the field mHandUpAudioStatus as the property
     * handUpAudioStatus.
     */
    public boolean isHandUpAudioStatus() {
        return mHandUpAudioStatus;
    }

    public void setHandUpAudioStatus(boolean handUpAudioStatus) {
        mHandUpAudioStatus = handUpAudioStatus;
    }

    /**
     * Likewise exposes mHansUpTime as the property hansUpTime, a long that stays 0 until set.
     */
    public long getHansUpTime() {
        return mHansUpTime;
    }

    public void setHansUpTime(long hansUpTime) {
        mHansUpTime = hansUpTime;
    }

    public boolean isAllMuteStatus() {
        return allMuteStatus;
    }

    public void setAllMuteStatus(boolean allMuteStatus) {
        this.allMuteStatus = allMuteStatus;
    }

    public boolean isAllSpeakStatus() {
        return allSpeakStatus;
    }

    public void setAllSpeakStatus(boolean allSpeakStatus) {
        this.allSpeakStatus = allSpeakStatus;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * The field isHansUp appears as the property hansUp through this is/set pair.
     */
    public boolean isHansUp() {
        return isHansUp;
    }

    public void setHansUp(boolean hansUp) {
        isHansUp = hansUp;
    }

    public boolean isAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(boolean audioStatus) {
        this.audioStatus = audioStatus;
    }

    /**
     * The chat adapter calls equals on this value to compare it with the current user's id, so it
     * needs to be non-null there.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public PrivilegeEntity getPrivilege() {
        return privilege;
    }

    public void setPrivilege(PrivilegeEntity privilege) {
        this.privilege = privilege;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Prints the identity, device and session fields; the hand-up, audio, mute and speak flags and
     * the hand-up time are left out, and the first three values run together with no comma between
     * them.
     */
    @Override public String toString() {
        return "RoomUserExtendEntity{" +
                "room_name='" + room_name + '\'' +
                "channel='" + channel + '\'' +
                "user_id='" + user_id + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", role=" + role +
                ", user_nickname='" + user_nickname + '\'' +
                ", login_id='" + login_id + '\'' +
                ", privilege=" + privilege +
                ", session_token='" + session_token + '\'' +
                ", version_code='" + version_code + '\'' +
                ", os='" + os + '\'' +
                ", sdk=" + sdk +
                ", device='" + device + '\'' +
                ", session_id='" + session_id + '\'' +
                '}';
    }
}
