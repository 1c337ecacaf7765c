/*
 * Holds one course chapter record as plain mutable fields with getters and setters: its ids,
 * times, prices, speaker and assistant details, and several int or boolean flags. Android can pass
 * it between components because it implements Parcelable. writeToParcel flattens every field in a
 * fixed order, the protected Parcel constructor reads them back in that same order, and CREATOR
 * hands that constructor to Android's unmarshalling. Equality and hashing use only the course id
 * and the chapter id, so two copies of the same chapter match even when their other fields differ.
 */
package tv.buka.roomSdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseEntity implements Parcelable {

    /**
     * One of the two values that make up identity in equals and hashCode; it is 0 until set.
     */
    private long course_id;
    private String course_create_user_num;//创建人
    private int course_share_prime_price;//分享收益
    private long course_create_time;//创建时间
    private String speaker_user_avatar;//讲课人头像
    private String assistant_user_name;//助教
    private String course_code;
    private int course_type_id;
    private long course_join_end_time;//自动下课时间
    private long course_chapter_start_time;//上课时间
    private int category_id;
    private int course_chapter_encryption;//课程加密
    private String speaker_user_name;//讲课人
    private long course_chapter_end_time;//下课时间
    private String course_chapter_title;//课节名
    private int course_like_num;//点赞
    private long course_moneyrate_id;//收益
    private String course_extend;
    private String course_title;//课节标题
    private String course_chapter_alias;
    private long course_share_time;//分享按钮
    private int course_now_price;//现价
    private int course_is_shared;//已分享
    private String course_chapter_pwd;//密码
    private String course_thumb_url;//封面
    private String course_type_name;
    private String speaker_user_num;
    /**
     * The second identity value alongside course_id. It stays 0 when an entity is built with the
     * id-only constructor, so such an entity equals another one only if that one also has chapter
     * id 0.
     */
    private long course_chapter_id;
    private String course_content;
    private int course_original_price;//原价
    private String course_chapter_callback_url;
    private String assistant_user_num;
    private int course_chapter_num;
    /**
     * The only boolean among the fields, so it crosses the Parcel as a single byte instead of an
     * int.
     */
    private boolean course_is_finished;//是否已经下课
    private int course_is_series;//是否系列课
    private int course_chapter_index;//是否进行课节
    private int auto_upstage;
    private int auto_record;
    private int role;
    private int ordered;
    private int course_chapter_speaker_user_id;
    /**
     * May be null, and it stays null after a Parcel round trip. The getter and setter pass the
     * same list reference in and out, so a caller that changes the returned list changes this
     * entity's state.
     */
    private List<String> assistant_users;


    /**
     * Every field keeps its Java default: 0 for numbers, false for the boolean and null for
     * strings and the list.
     */
    public CourseEntity() {
    }

    /**
     * Sets only course_id. The chapter id stays 0, and that value still takes part in equals.
     */
    public CourseEntity(long course_id) {
        this.course_id = course_id;
    }

    /**
     * Sets six fields and leaves the rest at their defaults. The explicit zero start and end times
     * give the same values a fresh field would already hold.
     */
    public CourseEntity(long course_id, String course_title, long course_create_time,
                        String speaker_user_name, String course_thumb_url,
                        int course_chapter_encryption) {
        this.course_id = course_id;
        this.course_title = course_title;
        this.course_create_time = course_create_time;
        this.speaker_user_name = speaker_user_name;
        this.course_chapter_start_time = 0;
        this.course_chapter_end_time = 0;
        this.course_thumb_url = course_thumb_url;
        this.course_chapter_encryption = course_chapter_encryption;
    }


    public String getCourse_code() {
        return course_code;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    public String getCourse_create_user_num() {
        return course_create_user_num;
    }

    public void setCourse_create_user_num(String course_create_user_num) {
        this.course_create_user_num = course_create_user_num;
    }

    public int getCourse_share_prime_price() {
        return course_share_prime_price;
    }

    public void setCourse_share_prime_price(int course_share_prime_price) {
        this.course_share_prime_price = course_share_prime_price;
    }

    public long getCourse_create_time() {
        return course_create_time;
    }

    public void setCourse_create_time(long course_create_time) {
        this.course_create_time = course_create_time;
    }

    public String getSpeaker_user_avatar() {
        return speaker_user_avatar;
    }

    public void setSpeaker_user_avatar(String speaker_user_avatar) {
        this.speaker_user_avatar = speaker_user_avatar;
    }

    public String getAssistant_user_name() {
        return assistant_user_name;
    }

    public void setAssistant_user_name(String assistant_user_name) {
        this.assistant_user_name = assistant_user_name;
    }

    public int getCourse_type_id() {
        return course_type_id;
    }

    public void setCourse_type_id(int course_type_id) {
        this.course_type_id = course_type_id;
    }

    public long getCourse_join_end_time() {
        return course_join_end_time;
    }

    public long getCourse_chapter_start_time() {
        return course_chapter_start_time;
    }

    public void setCourse_chapter_start_time(long course_chapter_start_time) {
        this.course_chapter_start_time = course_chapter_start_time;
    }

    public void setCourse_join_end_time(long course_join_end_time) {
        this.course_join_end_time = course_join_end_time;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getCourse_chapter_encryption() {
        return course_chapter_encryption;
    }

    public void setCourse_chapter_encryption(int course_chapter_encryption) {
        this.course_chapter_encryption = course_chapter_encryption;
    }

    public String getSpeaker_user_name() {
        return speaker_user_name;
    }

    public void setSpeaker_user_name(String speaker_user_name) {
        this.speaker_user_name = speaker_user_name;
    }

    public long getCourse_chapter_end_time() {
        return course_chapter_end_time;
    }

    public void setCourse_chapter_end_time(long course_chapter_end_time) {
        this.course_chapter_end_time = course_chapter_end_time;
    }

    public String getCourse_chapter_title() {
        return course_chapter_title;
    }

    public void setCourse_chapter_title(String course_chapter_title) {
        this.course_chapter_title = course_chapter_title;
    }

    public int getCourse_like_num() {
        return course_like_num;
    }

    public void setCourse_like_num(int course_like_num) {
        this.course_like_num = course_like_num;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getCourse_extend() {
        return course_extend;
    }

    public void setCourse_extend(String course_extend) {
        this.course_extend = course_extend;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public long getCourse_share_time() {
        return course_share_time;
    }

    public void setCourse_share_time(long course_share_time) {
        this.course_share_time = course_share_time;
    }

    public String getCourse_chapter_alias() {
        return course_chapter_alias;
    }

    public void setCourse_chapter_alias(String course_chapter_alias) {
        this.course_chapter_alias = course_chapter_alias;
    }

    public int getCourse_now_price() {
        return course_now_price;
    }

    public void setCourse_now_price(int course_now_price) {
        this.course_now_price = course_now_price;
    }

    public long getCourse_moneyrate_id() {
        return course_moneyrate_id;
    }

    public void setCourse_moneyrate_id(long course_moneyrate_id) {
        this.course_moneyrate_id = course_moneyrate_id;
    }

    public int getCourse_is_shared() {
        return course_is_shared;
    }

    public void setCourse_is_shared(int course_is_shared) {
        this.course_is_shared = course_is_shared;
    }

    public String getCourse_chapter_pwd() {
        return course_chapter_pwd;
    }

    public void setCourse_chapter_pwd(String course_chapter_pwd) {
        this.course_chapter_pwd = course_chapter_pwd;
    }

    public String getCourse_thumb_url() {
        return course_thumb_url;
    }

    public void setCourse_thumb_url(String course_thumb_url) {
        this.course_thumb_url = course_thumb_url;
    }

    public String getCourse_type_name() {
        return course_type_name;
    }

    public void setCourse_type_name(String course_type_name) {
        this.course_type_name = course_type_name;
    }

    public String getSpeaker_user_num() {
        return speaker_user_num;
    }

    public void setSpeaker_user_num(String speaker_user_num) {
        this.speaker_user_num = speaker_user_num;
    }

    public long getCourse_chapter_id() {
        return course_chapter_id;
    }

    public void setCourse_chapter_id(long course_chapter_id) {
        this.course_chapter_id = course_chapter_id;
    }

    public String getCourse_content() {
        return course_content;
    }

    public void setCourse_content(String course_content) {
        this.course_content = course_content;
    }

    public int getCourse_original_price() {
        return course_original_price;
    }

    public void setCourse_original_price(int course_original_price) {
        this.course_original_price = course_original_price;
    }

    public String getCourse_chapter_callback_url() {
        return course_chapter_callback_url;
    }

    public void setCourse_chapter_callback_url(String course_chapter_callback_url) {
        this.course_chapter_callback_url = course_chapter_callback_url;
    }

    public String getAssistant_user_num() {
        return assistant_user_num;
    }

    public void setAssistant_user_num(String assistant_user_num) {
        this.assistant_user_num = assistant_user_num;
    }

    public int getCourse_chapter_num() {
        return course_chapter_num;
    }

    public void setCourse_chapter_num(int course_chapter_num) {
        this.course_chapter_num = course_chapter_num;
    }

    public boolean isCourse_is_finished() {
        return course_is_finished;
    }

    public void setCourse_is_finished(boolean course_is_finished) {
        this.course_is_finished = course_is_finished;
    }


    public int getCourse_is_series() {
        return course_is_series;
    }

    public void setCourse_is_series(int course_is_series) {
        this.course_is_series = course_is_series;
    }

    public int getCourse_chapter_index() {
        return course_chapter_index;
    }

    public void setCourse_chapter_index(int course_chapter_index) {
        this.course_chapter_index = course_chapter_index;
    }

    public int getAuto_upstage() {
        return auto_upstage;
    }

    public void setAuto_upstage(int auto_upstage) {
        this.auto_upstage = auto_upstage;
    }

    public int getAuto_record() {
        return auto_record;
    }

    public void setAuto_record(int auto_record) {
        this.auto_record = auto_record;
    }

    public int getOrdered() {
        return ordered;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getCourse_chapter_speaker_user_id() {
        return course_chapter_speaker_user_id;
    }

    public void setCourse_chapter_speaker_user_id(int course_chapter_speaker_user_id) {
        this.course_chapter_speaker_user_id = course_chapter_speaker_user_id;
    }

    public List<String> getAssistant_users() {
        return assistant_users;
    }

    public void setAssistant_users(List<String> assistant_users) {
        this.assistant_users = assistant_users;
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores only values and no field names, so the protected constructor must read each
     * value back in exactly this order and with the same type. The order is not the order the
     * fields are declared in; for example, course_id comes after course_like_num here. A new field
     * has to be added at the same position on both sides, because a single mismatch shifts every
     * read that follows it. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.course_create_user_num);
        dest.writeInt(this.course_share_prime_price);
        dest.writeLong(this.course_create_time);
        dest.writeString(this.assistant_user_name);
        dest.writeInt(this.course_type_id);
        dest.writeLong(this.course_join_end_time);
        dest.writeLong(this.course_chapter_start_time);
        dest.writeInt(this.category_id);
        dest.writeInt(this.course_chapter_encryption);
        dest.writeString(this.speaker_user_name);
        dest.writeLong(this.course_chapter_end_time);
        dest.writeString(this.course_chapter_title);
        dest.writeInt(this.course_like_num);
        dest.writeLong(this.course_id);
        dest.writeString(this.course_extend);
        dest.writeString(this.course_title);
        dest.writeString(this.course_code);
        dest.writeLong(this.course_share_time);
        dest.writeString(this.course_chapter_alias);
        dest.writeInt(this.course_now_price);
        dest.writeLong(this.course_moneyrate_id);
        dest.writeInt(this.course_is_shared);
        dest.writeString(this.course_chapter_pwd);
        dest.writeString(this.course_thumb_url);
        dest.writeString(this.speaker_user_avatar);
        dest.writeString(this.course_type_name);
        dest.writeString(this.speaker_user_num);
        dest.writeLong(this.course_chapter_id);
        dest.writeString(this.course_content);
        dest.writeInt(this.course_original_price);
        dest.writeString(this.course_chapter_callback_url);
        dest.writeString(this.assistant_user_num);
        dest.writeInt(this.course_chapter_num);
        // Written as 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.course_is_finished ? (byte) 1 : (byte) 0);
        dest.writeInt(this.course_is_series);
        dest.writeInt(this.course_chapter_index);
        dest.writeInt(this.auto_record);
        dest.writeInt(this.role);
        dest.writeInt(this.ordered);
        dest.writeInt(this.course_chapter_speaker_user_id);
        dest.writeInt(this.auto_upstage);
        // A null list is written as a -1 length marker, which createStringArrayList turns back
        // into null. An empty list comes back as an empty ArrayList, whatever list type was
        // stored.
        dest.writeStringList(this.assistant_users);
    }

    /**
     * Mirrors writeToParcel read for read: readString matches writeString, readInt matches
     * writeInt, readLong matches writeLong and readByte matches writeByte. If the two sides differ
     * in order or type, later fields receive misaligned data instead of raising an error.
     */
    protected CourseEntity(Parcel in) {
        this.course_create_user_num = in.readString();
        this.course_share_prime_price = in.readInt();
        this.course_create_time = in.readLong();
        this.assistant_user_name = in.readString();
        this.course_type_id = in.readInt();
        this.course_join_end_time = in.readLong();
        this.course_chapter_start_time = in.readLong();
        this.category_id = in.readInt();
        this.course_chapter_encryption = in.readInt();
        this.speaker_user_name = in.readString();
        this.course_chapter_end_time = in.readLong();
        this.course_chapter_title = in.readString();
        this.course_like_num = in.readInt();
        this.course_id = in.readLong();
        this.course_extend = in.readString();
        this.course_title = in.readString();
        this.course_code = in.readString();
        this.course_share_time = in.readLong();
        this.course_chapter_alias = in.readString();
        this.course_now_price = in.readInt();
        this.course_moneyrate_id = in.readLong();
        this.course_is_shared = in.readInt();
        this.course_chapter_pwd = in.readString();
        this.course_thumb_url = in.readString();
        this.speaker_user_avatar = in.readString();
        this.course_type_name = in.readString();
        this.speaker_user_num = in.readString();
        this.course_chapter_id = in.readLong();
        this.course_content = in.readString();
        this.course_original_price = in.readInt();
        this.course_chapter_callback_url = in.readString();
        this.assistant_user_num = in.readString();
        this.course_chapter_num = in.readInt();
        this.course_is_finished = in.readByte() != 0;
        this.course_is_series = in.readInt();
        this.course_chapter_index = in.readInt();
        this.auto_record = in.readInt();
        this.role = in.readInt();
        this.ordered = in.readInt();
        this.course_chapter_speaker_user_id = in.readInt();
        this.auto_upstage = in.readInt();
        // Always returns an ArrayList, or null when the writer stored a null list.
        this.assistant_users = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
     * to the protected constructor, and newArray returns an array of the requested size filled
     * with nulls.
     */
    public static final Creator<CourseEntity> CREATOR = new Creator<CourseEntity>() {
        @Override
        public CourseEntity createFromParcel(Parcel source) {
            return new CourseEntity(source);
        }

        @Override
        public CourseEntity[] newArray(int size) {
            return new CourseEntity[size];
        }
    };

    /**
     * Compares only course_id and then course_chapter_id, and ignores every other field. For
     * example, two entities with course id 10 and chapter 3 but different titles are equal, while
     * chapter 3 and chapter 4 of course 10 are not. A null argument fails the instanceof check and
     * returns false. Because the check is instanceof, a subclass instance can equal a
     * CourseEntity. Collection lookups such as contains, indexOf and HashSet membership depend on
     * this rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CourseEntity)) {
            return false;
        }

        CourseEntity o = (CourseEntity) obj;
        if (this.getCourse_id() != o.getCourse_id()) {
            return false;
        } else if (this.getCourse_chapter_id() != o.getCourse_chapter_id()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Built from the same two ids as equals, so equal entities share a hash code.
     */
    @Override
    public int hashCode() {
        long courseId = getCourse_id();
        long chapterId = getCourse_chapter_id();
        // Folds each 64-bit id into 32 bits by XORing its high half into its low half, then
        // combines the two results with a factor of 31. For example, course id 5 and chapter id 7
        // give 5 and then 31 * 5 + 7 = 162. A course id of 2^32 + 1 folds to 0, so different ids
        // can produce the same hash; equals still tells them apart.
        int result = (int) (courseId ^ (courseId >>> 32));
        result = 31 * result + (int) (chapterId ^ (chapterId >>> 32));
        return result;
    }
}
