/*
 * Lists the audio codecs a media setup can choose, each with a numeric code and a flag.
 * getTypeByFlag maps a flag back to its constant, and MediaConfig holds one of these as its audio
 * codec.
 */
package tv.buka.sdk.config;

public enum AudioCodecType {
    AudioCodecTypeOPUS(15, 2),
    AudioCodecTypeOPUS48K(16, 5),
    AudioCodecTypeAAC(20, 1);


    /**
     * Not set by the constructor, so it stays 0 until setMode is called.
     */
    private int mode;

    private int code;

    private int flag;

    AudioCodecType(int code, int flag) {
        this.code = code;
        this.flag = flag;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the first constant, in declaration order, whose current flag equals the argument, or
     * null if none does. For example, flag 5 gives AudioCodecTypeOPUS48K and flag 3 gives null.
     */
    public static AudioCodecType getTypeByFlag(int flag) {
        for (int i = 0; i < AudioCodecType.values().length; i++) {
            if (AudioCodecType.values()[i].getFlag() == flag) {
                return AudioCodecType.values()[i];
            }
        }
        return null;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
