/*
 * Maps a recording entry from JSON with fastjson. Most values, including sizes, durations and
 * rates, are kept as Strings, so callers parse them themselves. Only aid, vid, is_client and
 * is_slice are ints.
 */
package tv.buka.roomSdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class RecordingEntity {

    /**
     * Separate from the id field below. Each maps to its own JSON key, and both can be present at
     * once.
     */
    private String _id;
    /**
     * Separate from the name field, with its own JSON key.
     */
    private String _name;
    private String name;
    private int aid;
    private String audio_channel;
    private String audio_format;
    private String audio_sampling_rate;
    /**
     * A String rather than a number. Integer.parseInt or Long.parseLong throws
     * NumberFormatException if the value is missing or not numeric.
     */
    private String datasize;
    private String duration;
    private String id;
    private int is_client;
    private int is_slice;
    private String record_flv;
    /**
     * Held alongside record_flv, and each is set independently.
     */
    private String record_m3u8;
    private String start_record;
    private String stop_record;
    private String tag;
    private int vid;
    private String video_bit_rate;
    private String video_capture;
    private String video_format;
    private String video_frame_rate;
    private String video_resolution;

    /**
     * Starts with a capital letter and has no annotation, so its JSON key follows fastjson's
     * default mapping from the getExpiredTime and setExpiredTime accessor names.
     */
    private String ExpiredTime;// 录像链接时间几小时

    public String getExpiredTime() {
        return ExpiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        ExpiredTime = expiredTime;
    }

    /**
     * The annotation ties this getter to the exact JSON key _id, instead of leaving the key to be
     * inferred from the accessor name. The setter below must carry the same name so that reading
     * and writing use one key.
     */
    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * The same pinning applies to _name, through matching getter and setter annotations.
     */
    @JSONField(name = "_name")
    public String get_name() {
        return _name;
    }

    @JSONField(name = "_name")
    public void set_name(String _name) {
        this._name = _name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getAudio_channel() {
        return audio_channel;
    }

    public void setAudio_channel(String audio_channel) {
        this.audio_channel = audio_channel;
    }

    public String getAudio_format() {
        return audio_format;
    }

    public void setAudio_format(String audio_format) {
        this.audio_format = audio_format;
    }

    public String getAudio_sampling_rate() {
        return audio_sampling_rate;
    }

    public void setAudio_sampling_rate(String audio_sampling_rate) {
        this.audio_sampling_rate = audio_sampling_rate;
    }

    public String getDatasize() {
        return datasize;
    }

    public void setDatasize(String datasize) {
        this.datasize = datasize;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_client() {
        return is_client;
    }

    public void setIs_client(int is_client) {
        this.is_client = is_client;
    }

    public int getIs_slice() {
        return is_slice;
    }

    public void setIs_slice(int is_slice) {
        this.is_slice = is_slice;
    }

    public String getRecord_flv() {
        return record_flv;
    }

    public void setRecord_flv(String record_flv) {
        this.record_flv = record_flv;
    }

    public String getRecord_m3u8() {
        return record_m3u8;
    }

    public void setRecord_m3u8(String record_m3u8) {
        this.record_m3u8 = record_m3u8;
    }

    public String getStart_record() {
        return start_record;
    }

    public void setStart_record(String start_record) {
        this.start_record = start_record;
    }

    public String getStop_record() {
        return stop_record;
    }

    public void setStop_record(String stop_record) {
        this.stop_record = stop_record;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getVideo_bit_rate() {
        return video_bit_rate;
    }

    public void setVideo_bit_rate(String video_bit_rate) {
        this.video_bit_rate = video_bit_rate;
    }

    public String getVideo_capture() {
        return video_capture;
    }

    public void setVideo_capture(String video_capture) {
        this.video_capture = video_capture;
    }

    public String getVideo_format() {
        return video_format;
    }

    public void setVideo_format(String video_format) {
        this.video_format = video_format;
    }

    public String getVideo_frame_rate() {
        return video_frame_rate;
    }

    public void setVideo_frame_rate(String video_frame_rate) {
        this.video_frame_rate = video_frame_rate;
    }

    public String getVideo_resolution() {
        return video_resolution;
    }

    public void setVideo_resolution(String video_resolution) {
        this.video_resolution = video_resolution;
    }
}
