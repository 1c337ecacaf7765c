/*
 * Pairs a type code with its message string, both stored as given.
 */
package tv.buka.roomSdk.entity;

/**
 * 信令包的内容
 */
public class PkgBodyBean {
    /**
     * A long, so codes beyond the int range still fit.
     */
    private long type;
    private String message;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
