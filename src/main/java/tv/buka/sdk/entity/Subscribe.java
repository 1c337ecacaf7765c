/*
 * Carries the fields of a subscribe: organization_cipher, use_id, session_extend, session_id,
 * device and os text, an sdk char and version_code. It is a plain holder with no checks.
 */
package tv.buka.sdk.entity;

public class Subscribe {

    private String organization_cipher;
    /**
     * use_id and session_extend match the useId and sessionExtend arguments of
     * ConnectManagerListener.connect.
     */
    private String use_id;
    private String session_extend;
    private String session_id;
    private String device;
    private String os;
    private char sdk;
    /**
     * Where BukaSDKVersion's code is carried, for example 3 for BukaSDKVersion3.
     */
    private int version_code;

    public String getOrganization_cipher() {
        return organization_cipher;
    }

    public void setOrganization_cipher(String organization_cipher) {
        this.organization_cipher = organization_cipher;
    }

    public String getUse_id() {
        return use_id;
    }

    public void setUse_id(String use_id) {
        this.use_id = use_id;
    }

    public String getSession_extend() {
        return session_extend;
    }

    public void setSession_extend(String session_extend) {
        this.session_extend = session_extend;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public char getSdk() {
        return sdk;
    }

    public void setSdk(char sdk) {
        this.sdk = sdk;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }
}
