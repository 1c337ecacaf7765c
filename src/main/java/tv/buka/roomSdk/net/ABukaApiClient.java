/*
 * Sends each business request as a JSON body and hands the reply back as raw text. A static
 * wrapper asks ABukaRequestBody to build the JSONObject, body() wraps it as a RequestBody, the
 * matching ABukaManager method (a Retrofit interface) makes the call, and toString() maps the
 * ResponseBody to a String. Every wrapper goes through getInstance(), which keeps one shared
 * client and rebuilds it whenever BukaRoomSDK.BASE_UPLOAD_URL no longer matches the URL it was
 * built with. Every request carries product_id and version headers added by a network interceptor.
 */
package tv.buka.roomSdk.net;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.util.ConstantUtil;

/**
 * 业务接口的Retrofit代理类：每个方法用 ABukaRequestBody 里同名的方法组装请求体，返回接口的原始文本。
 * 地址为 BukaRoomSDK.BASE_UPLOAD_URL（BukaRoomSDK.setApiUrl 设置），地址改变后下次调用时重建。
 */
public class ABukaApiClient {
    /**
     * The shared client. It is replaced, not changed, when the base URL moves, so an Observable
     * built earlier stays bound to the client it came from.
     */
    private static ABukaApiClient mInstance;

    /**
     * One limit in milliseconds, applied separately to connecting, reading and writing, so a
     * request fails after 10 s spent in any one of these steps.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 10000;

    /**
     * The URL this instance was built with; getInstance compares it with
     * BukaRoomSDK.BASE_UPLOAD_URL on every call to decide whether to rebuild.
     */
    private final String mBaseUrl;

    /**
     * Retrofit proxy whose methods take a RequestBody and return Observable<ResponseBody>, which
     * is why every wrapper passes through body() and toString().
     */
    private ABukaManager mABukaManager;

    /**
     * The unlocked test skips the lock while the URL is unchanged, and the second test inside the
     * lock lets only the first thread that finds a stale instance build a new one. Example: after
     * the URL switches from A to B, the next call sees mBaseUrl A unequal to B, builds a client
     * for B, and later calls reuse it.
     */
    public static ABukaApiClient getInstance() {
        if (mInstance == null || !mInstance.mBaseUrl.equals(BukaRoomSDK.BASE_UPLOAD_URL)) {
            synchronized (ABukaApiClient.class) {
                if (mInstance == null || !mInstance.mBaseUrl.equals(BukaRoomSDK.BASE_UPLOAD_URL)) {
                    mInstance = new ABukaApiClient(BukaRoomSDK.BASE_UPLOAD_URL);
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds the whole HTTP stack for one base URL, in order: logging, the header interceptor, the
     * OkHttp client, then the Retrofit proxy. Nothing is shared between instances, so a URL change
     * drops the old client entirely.
     */
    private ABukaApiClient(String baseUrl) {
        mBaseUrl = baseUrl;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Request and reply bodies are logged only if IS_DEBUG is true when the instance is built;
        // changing the flag later has no effect until the next rebuild.
        logging.setLevel(BukaRoomSDK.IS_DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Stamps each outgoing request with product_id and version. header() replaces any value of
        // the same name the call already set, and the "" + concatenation turns each value into a
        // String.
        Interceptor netInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .header("product_id", "" + ChangeLogoSetUtils.UPDATE_VERSION_APPID)
                        .header("version", "" + ConstantUtil.versionCode)
                        .build();
                return chain.proceed(request);
            }
        };

        // The logging interceptor is an application interceptor and runs before the network
        // interceptor, so logs show requests without the two added headers. The network
        // interceptor runs once for every actual network request, including each redirect.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(logging)
                .addNetworkInterceptor(netInterceptor)
                .retryOnConnectionFailure(true)
                .build();

        // No converter factory is registered, so the ABukaManager methods can only use the raw
        // RequestBody and ResponseBody types that Retrofit handles itself.
        // RxJava2CallAdapterFactory.create() runs each call synchronously on the subscribing
        // thread, so callers choose the thread with subscribeOn. A base URL that has a path must
        // end with '/', or Retrofit throws here.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mABukaManager = retrofit.create(ABukaManager.class);
    }

    /**
     * Serialises the JSONObject from ABukaRequestBody into a UTF-8 JSON body. A null jsonObject
     * throws NullPointerException here, before any request is made.
     */
    private static RequestBody body(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
    }

    /**
     * Reads each whole reply into a String. ResponseBody.string() consumes and closes the body, so
     * it cannot be read a second time. A non-2xx status reaches the subscriber as an error from
     * the call adapter, not as text.
     */
    private static Observable<String> toString(Observable<ResponseBody> observable) {
        return observable.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(@NonNull ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        });
    }

    /**
     * Like every wrapper, this builds the body at once but sends nothing until the returned
     * Observable is subscribed; subscribing twice sends the request twice.
     */
    public static Observable<String> userLogin(String user_phone_num, String user_name, String user_password, String user_device) {
        return toString(getInstance().mABukaManager.userLogin(body(ABukaRequestBody.userLogin(user_phone_num, user_name, user_password, user_device))));
    }

    public static Observable<String> userSelectMoney(String user_token, String user_device) {
        return toString(getInstance().mABukaManager.userSelectMoney(body(ABukaRequestBody.userSelectMoney(user_token, user_device))));
    }

    /**
     * The verification code is an int here, while weixinRegister takes its code as a String.
     */
    public static Observable<String> userForget(int code, String user_password, String user_phone_num) {
        return toString(getInstance().mABukaManager.userForget(body(ABukaRequestBody.userForget(code, user_password, user_phone_num))));
    }

    /**
     * userUpdateUserNickname, userUpdateUserAvatar and userUpdateUserIntro all call the same
     * userUpdateInfo endpoint; only the body built by ABukaRequestBody differs.
     */
    public static Observable<String> userUpdateUserNickname(String user_nickname, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.userUpdateInfo(body(ABukaRequestBody.userUpdateUserNickname(user_nickname, user_token, user_device))));
    }

    public static Observable<String> userUpdateUserAvatar(String user_avatar_url, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.userUpdateInfo(body(ABukaRequestBody.userUpdateUserAvatar(user_avatar_url, user_token, user_device))));
    }

    /**
     * One of the few calls sent without user_token or user_device, along with userLogin,
     * queryMemberInfo and versionUpdate.
     */
    public static Observable<String> sendCodeMobile(String phone_num, String function_type) {
        return toString(getInstance().mABukaManager.sendCodeMobile(body(ABukaRequestBody.sendCodeMobile(phone_num, function_type))));
    }

    public static Observable<String> queryMemberInfo(String user_id) {
        return toString(getInstance().mABukaManager.queryMemberInfo(body(ABukaRequestBody.queryMemberInfo(user_id))));
    }

    /**
     * Takes the same nine arguments as usercenterAuthAlter below; only the ABukaRequestBody
     * builder and the endpoint differ, so a field added to one is not added to the other.
     */
    public static Observable<String> usercenterAuth(int auth_type, String organization_name, String contact_name, int category_id, String area, String phone_num, String email, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.usercenterAuth(body(ABukaRequestBody.usercenterAuth(auth_type, organization_name, contact_name, category_id, area, phone_num, email, user_token, user_device))));
    }

    public static Observable<String> usercenterAuthAlter(int auth_type, String organization_name, String contact_name, int category_id, String area, String phone_num, String email, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.usercenterAuthAlter(body(ABukaRequestBody.usercenterAuthAlter(auth_type, organization_name, contact_name, category_id, area, phone_num, email, user_token, user_device))));
    }

    public static Observable<String> allCategory(String user_token, String user_device) {
        return toString(getInstance().mABukaManager.allCategory(body(ABukaRequestBody.allCategory(user_token, user_device))));
    }

    public static Observable<String> userRegister(String user_phone_num, String user_password, String user_nickname, int code, String user_device) {
        return toString(getInstance().mABukaManager.userRegister(body(ABukaRequestBody.userRegister(user_phone_num, user_password, user_nickname, code, user_device))));
    }

    public static Observable<String> usercenterauthUserstate(String user_token, String user_device) {
        return toString(getInstance().mABukaManager.usercenterauthUserstate(body(ABukaRequestBody.usercenterauthUserstate(user_token, user_device))));
    }

    public static Observable<String> usercenterauthAuthInfo(String user_token, String user_device) {
        return toString(getInstance().mABukaManager.usercenterauthAuthInfo(body(ABukaRequestBody.usercenterauthAuthInfo(user_token, user_device))));
    }

    /**
     * Its arguments match courseCreate except that this one takes course_id, course_chapter_id and
     * alias where courseCreate takes auto_upstage. Values are forwarded by position, so adjacent
     * arguments of the same type, such as start_time and end_time, are not checked against each
     * other.
     */
    public static Observable<String> courseUpdate(long course_id, long course_chapter_id, String title, String content, String alias, int category_id, String thumb_url, long original_price, long now_price, int prime_price, String extend, int type_id, String speaker_user_num, String assistant_user_list, int is_shared, int is_series, int encryption, String pwd, String callback_url, long join_end_time, long start_time, long end_time, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.courseUpdate(body(ABukaRequestBody.courseUpdate(course_id, course_chapter_id, title, content, alias, category_id, thumb_url, original_price, now_price, prime_price, extend, type_id, speaker_user_num, assistant_user_list, is_shared, is_series, encryption, pwd, callback_url, join_end_time, start_time, end_time, user_token, user_device))));
    }

    public static Observable<String> courseCreate(int auto_upstage, String title, String content, int category_id, String thumb_url, long original_price, long now_price, int prime_price, String extend, int type_id, String speaker_user_num, String assistant_user_list, int is_shared, int is_series, int encryption, String pwd, String callback_url, long join_end_time, long start_time, long end_time, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.courseCreate(body(ABukaRequestBody.courseCreate(auto_upstage, title, content, category_id, thumb_url, original_price, now_price, prime_price, extend, type_id, speaker_user_num, assistant_user_list, is_shared, is_series, encryption, pwd, callback_url, join_end_time, start_time, end_time, user_token, user_device))));
    }

    public static Observable<String> courseDelete(long course_id, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.courseDelete(body(ABukaRequestBody.courseDelete(course_id, user_token, user_device))));
    }

    public static Observable<String> chapterDelete(long course_chapter_id, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.chapterDelete(body(ABukaRequestBody.chapterDelete(course_chapter_id, user_token, user_device))));
    }

    /**
     * page and cnt go into the body unchanged; no range or paging rule is enforced on this side.
     */
    public static Observable<String> courseList(long begintime, long endtime, int page, int cnt, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.courseList(body(ABukaRequestBody.courseList(begintime, endtime, page, cnt, user_token, user_device))));
    }

    /**
     * The wrapper and the endpoint have different names: courseChapterlist calls
     * ABukaManager.chaptercourselist.
     */
    public static Observable<String> courseChapterlist(long course_id, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.chaptercourselist(body(ABukaRequestBody.courseChapterlist(course_id, user_token, user_device))));
    }

    public static Observable<String> chapterValidate(int encryption, long course_chapter_id, String pwd, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.chapterValidate(body(ABukaRequestBody.chapterValidate(encryption, course_chapter_id, pwd, user_token, user_device))));
    }

    /**
     * This call and roomAuthorityQuery identify the caller with login_id instead of user_token and
     * user_device, as do getVideoList, courseComment and chapterValidateUri.
     */
    public static Observable<String> roomAuthorityManage(long course_id, int flag_user, String target_user_id, String key, int value, String login_id) {
        return toString(getInstance().mABukaManager.roomAuthorityManage(body(ABukaRequestBody.roomAuthorityManage(course_id, flag_user, target_user_id, key, value, login_id))));
    }

    public static Observable<String> roomAuthorityQuery(long course_id, String login_id) {
        return toString(getInstance().mABukaManager.roomAuthorityQuery(body(ABukaRequestBody.roomAuthorityQuery(course_id, login_id))));
    }

    /**
     * order_total_fee is a float, so the amount reaches the JSON with float precision.
     */
    public static Observable<String> orderCreate(String course_code, int order_type_id, float order_total_fee, long order_business_id, String order_subject, String order_extends, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.orderCreate(body(ABukaRequestBody.orderCreate(course_code, order_type_id, order_total_fee, order_business_id, order_subject, order_extends, user_token, user_device))));
    }

    public static Observable<String> orderPay(int order_pay_type_id, int order_pay_style_id, String order_no, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.orderPay(body(ABukaRequestBody.orderPay(order_pay_type_id, order_pay_style_id, order_no, user_token, user_device))));
    }

    /**
     * Unlike chapterValidate, this takes role, login_id, token and room_id instead of pwd and the
     * user_token and user_device pair.
     */
    public static Observable<String> chapterValidateUri(int encryption, long course_chapter_id, int role, String login_id, String token, String room_id) {
        return toString(getInstance().mABukaManager.chapterValidateUri(body(ABukaRequestBody.chapterValidateUri(encryption, course_chapter_id, role, login_id, token, room_id))));
    }

    public static Observable<String> searchAlias(int type, String idOrAlias, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.searchAlias(body(ABukaRequestBody.searchAlias(type, idOrAlias, user_token, user_device))));
    }

    public static Observable<String> alterOpenwindow(int window_flag, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.alterOpenwindow(body(ABukaRequestBody.alterOpenwindow(window_flag, user_token, user_device))));
    }

    public static Observable<String> getVideoList(String login_id, long course_id, String tag) {
        return toString(getInstance().mABukaManager.getVideoList(body(ABukaRequestBody.getVideoList(login_id, course_id, tag))));
    }

    public static Observable<String> deleteVideo(String id, String tag, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.deleteVideo(body(ABukaRequestBody.deleteVideo(id, tag, user_token, user_device))));
    }

    public static Observable<String> getJoinList(String user_token, String user_device) {
        return toString(getInstance().mABukaManager.getJoinList(body(ABukaRequestBody.getJoinList(user_token, user_device))));
    }

    public static Observable<String> deleteJoin(long id, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.deleteJoin(body(ABukaRequestBody.deleteJoin(id, user_token, user_device))));
    }

    public static Observable<String> courseComment(String login_id, long course_chapter_id, String content, int score) {
        return toString(getInstance().mABukaManager.courseComment(body(ABukaRequestBody.courseComment(login_id, course_chapter_id, content, score))));
    }

    public static Observable<String> weixinLogin(String user_unionid, String user_device) {
        return toString(getInstance().mABukaManager.weixinLogin(body(ABukaRequestBody.weixinLogin(user_unionid, user_device))));
    }

    /**
     * Sends no user_device, and takes the verification code as a String.
     */
    public static Observable<String> weixinRegister(String user_phone_num, String user_nickname, String code, String user_unionid) {
        return toString(getInstance().mABukaManager.weixinRegister(body(ABukaRequestBody.weixinRegister(user_phone_num, user_nickname, code, user_unionid))));
    }

    public static Observable<String> userfunction(String user_token, String user_device) {
        return toString(getInstance().mABukaManager.userfunction(body(ABukaRequestBody.userfunction(user_token, user_device))));
    }

    public static Observable<String> changeauthtype(String user_token, String user_device, String organization_name) {
        return toString(getInstance().mABukaManager.changeauthtype(body(ABukaRequestBody.changeauthtype(user_token, user_device, organization_name))));
    }

    public static Observable<String> updateVideoName(String user_token, String user_device, String id, String _name) {
        return toString(getInstance().mABukaManager.updateVideoName(body(ABukaRequestBody.updateVideoName(user_token, user_device, id, _name))));
    }

    public static Observable<String> newchapterlist(String user_token, String user_device, int page, int pageAmount) {
        return toString(getInstance().mABukaManager.newchapterlist(body(ABukaRequestBody.newchapterlist(user_token, user_device, page, pageAmount))));
    }

    public static Observable<String> searchRoomOrHome(String alias, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.searchRoomOrHome(body(ABukaRequestBody.searchRoomOrHome(alias, user_token, user_device))));
    }

    public static Observable<String> homeStudySignUp(long course_id, String course_code, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.homeStudySignUp(body(ABukaRequestBody.homeStudySignUp(course_id, course_code, user_token, user_device))));
    }

    public static Observable<String> homeStudyCenter(int is_finished, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.homeStudyCenter(body(ABukaRequestBody.homeStudyCenter(is_finished, user_token, user_device))));
    }

    /**
     * product_id and version_code go into the body in addition to the product_id and version
     * headers every request already carries; the code does not tie the two together.
     */
    public static Observable<String> versionUpdate(int product_id, int version_code) {
        return toString(getInstance().mABukaManager.versionUpdate(body(ABukaRequestBody.versionUpdate(product_id, version_code))));
    }

    public static Observable<String> pagesearch(String user_token, String user_device) {
        return toString(getInstance().mABukaManager.pagesearch(body(ABukaRequestBody.pagesearch(user_token, user_device))));
    }

    /**
     * The wrapper takes page_user_id first, but ABukaRequestBody.deletePagesearch receives it
     * last; the order here must follow that builder's signature.
     */
    public static Observable<String> deletePagesearch(int page_user_id, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.deletePagesearch(body(ABukaRequestBody.deletePagesearch(user_token, user_device, page_user_id))));
    }

    public static Observable<String> recommendpage(String user_token, String user_device, int index) {
        return toString(getInstance().mABukaManager.recommendpage(body(ABukaRequestBody.recommendpage(user_token, user_device, index))));
    }

    public static Observable<String> userUpdatePassword(String user_password, String user_new_password, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.userUpdatePassword(body(ABukaRequestBody.userUpdatePassword(user_password, user_new_password, user_token, user_device))));
    }

    public static Observable<String> userUpdateUserIntro(String user_extends, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.userUpdateInfo(body(ABukaRequestBody.userUpdateUserIntro(user_extends, user_token, user_device))));
    }

    /**
     * Eleven arguments are forwarded in the same order to ABukaRequestBody.sharePoster; the unit
     * of start_time and end_time is not fixed here.
     */
    public static Observable<String> sharePoster(int photo_id, String course_chapter_alias, String user_url, String speaker_user_name, String series_course_title,
                                                 int course_chapter_num, long start_time, long end_time, String course_introduce, String user_token, String user_device) {
        return toString(getInstance().mABukaManager.sharePoster(body(ABukaRequestBody.sharePoster(photo_id, course_chapter_alias, user_url, speaker_user_name, series_course_title,
                course_chapter_num, start_time, end_time, course_introduce, user_token, user_device))));
    }

    /**
     * Token and device come first here, before content and contact, unlike most wrappers, which
     * put them last.
     */
    public static Observable<String> feedback(String user_token, String user_device, String content, String contact) {
        return toString(getInstance().mABukaManager.feedback(body(ABukaRequestBody.feedback(user_token, user_device, content, contact))));
    }
}
