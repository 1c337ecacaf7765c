/*
 * Lists the video codecs, each with a display name, a numeric code and a flag. getTypeByFlag maps
 * a flag back to a constant, and MediaConfig defaults to VideoCodecTypeMC264.
 */
package tv.buka.sdk.config;

public enum  VideoCodecType {
    VideoCodecTypeH264("H264", 2, 1),
    VideoCodecTypeHW264("HW264", 3, 2),
    VideoCodecTypeH265("H265", 4, 3),
    /**
     * Shares code 2 and flag 1 with VideoCodecTypeH264, so while the flags stay as declared, a
     * lookup by flag 1 returns VideoCodecTypeH264 and not this constant.
     */
    VideoCodecTypeMC264("MC264", 2, 1);

    private String name;
    private int code;

    private int flag;

    VideoCodecType(String name, int code, int flag){
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }



    /**
     * Scans the constants in declaration order and returns the first whose current flag matches,
     * or null. Flag 3 yields VideoCodecTypeH265 and flag 0 yields null.
     */
    public static VideoCodecType getTypeByFlag(int flag) {
        for (int i = 0; i < VideoCodecType.values().length; i++) {
            if (VideoCodecType.values()[i].getFlag() == flag) {
                return VideoCodecType.values()[i];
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
