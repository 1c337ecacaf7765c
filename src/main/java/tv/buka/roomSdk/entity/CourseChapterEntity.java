/*
 * Plain data holder for one course chapter together with its parent course's details. Each private
 * field is read and written only through a matching getter and setter, with no checks and no
 * derived values. No constructor is declared, so a new instance starts with ints and longs at 0,
 * strings null and course_is_finished false.
 */
package tv.buka.roomSdk.entity;

public class CourseChapterEntity {
    /**
     * Ids and counts are int and times are long; nothing here converts, compares or checks them,
     * so units and ranges are whatever the caller stores.
     */
    private int course_create_user_id;//创建者ID
    /**
     * The creator appears twice, as the int course_create_user_id and as this string number; the
     * two setters are separate, so the values are not kept in step.
     */
    private String course_create_user_num;//直播间编号
    private long course_create_time;//课程创建时间
    /**
     * The price fields are independent ints: no setter checks them against each other or rejects
     * negatives, and each getter returns the stored value unchanged.
     */
    private int course_share_prime_price;//机构分享价
    private int course_suggested_price;//标价
    private int course_chapter_id;//课次ID

    /**
     * Start and end times are stored as given; an end earlier than the start is not rejected.
     */
    private long course_chapter_start_time;//直播课次开始时间
    private long course_chapter_end_time;//直播课次结束时间
    private String course_chapter_title;//直播课次标题
    private String course_chapter_alias;//直播课次别名
    /**
     * Speaker number and name are set separately, so one can change without the other; the number
     * is a string here, like course_create_user_num.
     */
    private String course_chapter_speaker_user_num;
    private String course_chapter_speaker_user_name;
    /**
     * An int with no range check; it and course_chapter_pwd are independent, so setting one never
     * clears or changes the other.
     */
    private  int course_chapter_encryption;
    /**
     * Nothing ties this total to course_chapter_index, so an index above the total is accepted.
     */
    private int course_chapter_num;//总课次
    private long course_join_end_time;//报名结束时间
    private int course_original_price;//原价
    private int course_now_price;//当前价格
private int  course_chapter_index;//课次序号
    private String course_chapter_callback_url;//系列课回调

    private long course_share_time;//分享时间
    /**
     * An int, while course_is_finished is a boolean; setCourse_is_series accepts values other than
     * 0 and 1 as they come.
     */
    private int course_is_series;//是否是系列课 0为否1为是

    private int course_id;//课程编号ID
    /**
     * Title, content and thumbnail are plain strings that stay null until their setters run.
     */
    private String course_title;//课程标题
    private String course_content;//课程内容
    private int course_like_num;//点赞次数
    private int course_type_id;//直播课类型ID
    private String course_type_name;//直播课类型名称
    private int course_moneyrate_id;//金额形态ID
    /**
     * Kept as a plain string and returned as stored by getCourse_chapter_pwd.
     */
    private String course_chapter_pwd;//进入课程密码
    private String course_thumb_url;//课程封面
    /**
     * Starts false; because it is a boolean, its getter uses the is-prefix, isCourse_is_finished.
     */
    private boolean course_is_finished;//课程是否完结
    private int course_is_shared;//是否分享
    /**
     * Stored as a bare int; no percentage or other arithmetic is done with it here.
     */
    private int course_profit_rate;//分润比例
    private int course_start_sales;//开售方式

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

    public int getCourse_type_id() {
        return course_type_id;
    }

    public void setCourse_type_id(int course_type_id) {
        this.course_type_id = course_type_id;
    }

    public long getCourse_join_end_time() {
        return course_join_end_time;
    }

    public void setCourse_join_end_time(long course_join_end_time) {
        this.course_join_end_time = course_join_end_time;
    }

    public int getCourse_start_sales() {
        return course_start_sales;
    }

    public void setCourse_start_sales(int course_start_sales) {
        this.course_start_sales = course_start_sales;
    }

    public long getCourse_chapter_start_time() {
        return course_chapter_start_time;
    }

    public void setCourse_chapter_start_time(long course_chapter_start_time) {
        this.course_chapter_start_time = course_chapter_start_time;
    }

    public int getCourse_chapter_encryption() {
        return course_chapter_encryption;
    }

    public void setCourse_chapter_encryption(int course_chapter_encryption) {
        this.course_chapter_encryption = course_chapter_encryption;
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

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getCourse_suggested_price() {
        return course_suggested_price;
    }

    public void setCourse_suggested_price(int course_suggested_price) {
        this.course_suggested_price = course_suggested_price;
    }

    /**
     * course_extend is declared further down, after these accessors; Java lets members use fields
     * declared later, so the order has no effect.
     */
    public String getCourse_extend() {
        return course_extend;
    }

    public void setCourse_extend(String course_extend) {
        this.course_extend = course_extend;
    }

    private String course_extend;//课程扩展信息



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

    /**
     * Returns the current price as last set; it is not derived from the original, suggested or
     * share prices.
     */
    public int getCourse_now_price() {
        return course_now_price;
    }

    public void setCourse_now_price(int course_now_price) {
        this.course_now_price = course_now_price;
    }

    public int getCourse_moneyrate_id() {
        return course_moneyrate_id;
    }

    public void setCourse_moneyrate_id(int course_moneyrate_id) {
        this.course_moneyrate_id = course_moneyrate_id;
    }

    public int getCourse_create_user_id() {
        return course_create_user_id;
    }

    public void setCourse_create_user_id(int course_create_user_id) {
        this.course_create_user_id = course_create_user_id;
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

    public int getCourse_profit_rate() {
        return course_profit_rate;
    }

    public void setCourse_profit_rate(int course_profit_rate) {
        this.course_profit_rate = course_profit_rate;
    }

    public String getCourse_type_name() {
        return course_type_name;
    }

    public void setCourse_type_name(String course_type_name) {
        this.course_type_name = course_type_name;
    }

    public String getCourse_chapter_speaker_user_num() {
        return course_chapter_speaker_user_num;
    }

    public void setCourse_chapter_speaker_user_num(String course_chapter_speaker_user_num) {
        this.course_chapter_speaker_user_num = course_chapter_speaker_user_num;
    }

    public String getCourse_chapter_speaker_user_name() {
        return course_chapter_speaker_user_name;
    }

    public void setCourse_chapter_speaker_user_name(String course_chapter_speaker_user_name) {
        this.course_chapter_speaker_user_name = course_chapter_speaker_user_name;
    }

    public int getCourse_chapter_id() {
        return course_chapter_id;
    }

    public void setCourse_chapter_id(int course_chapter_id) {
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

    public int getCourse_chapter_num() {
        return course_chapter_num;
    }

    public void setCourse_chapter_num(int course_chapter_num) {
        this.course_chapter_num = course_chapter_num;
    }

    /**
     * Returns false until setCourse_is_finished(true) is called.
     */
    public boolean isCourse_is_finished() {
        return course_is_finished;
    }

    public void setCourse_is_finished(boolean course_is_finished) {
        this.course_is_finished = course_is_finished;
    }

    /**
     * Returns the stored int, which may be any value a caller set, not only 0 or 1.
     */
    public int getCourse_is_series() {
        return course_is_series;
    }

    public void setCourse_is_series(int course_is_series) {
        this.course_is_series = course_is_series;
    }

    /**
     * Returns the stored chapter position; like the other getters, it does no lookup or
     * adjustment.
     */
    public int getCourse_chapter_index() {
        return course_chapter_index;
    }

    public void setCourse_chapter_index(int course_chapter_index) {
        this.course_chapter_index = course_chapter_index;
    }
}
