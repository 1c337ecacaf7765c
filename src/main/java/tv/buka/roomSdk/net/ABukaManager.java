/*
 * Declares the HTTP endpoints that a Retrofit client turns into calls. Each method posts a
 * RequestBody built by the caller to a path relative to the Retrofit instance's base URL, and
 * returns the unparsed ResponseBody wrapped in an RxJava Observable. Nothing here encodes
 * parameters or reads JSON: callers serialize their own input and parse the response text
 * themselves. Because the return type is Observable, the Retrofit instance needs an RxJava 2 call
 * adapter, and no request is sent until the Observable is subscribed to.
 */
package tv.buka.roomSdk.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every method has the same signature, so a new endpoint needs only another annotated method like
 * these. Retrofit reads the annotations when a method is first invoked, so a malformed one shows
 * up as an exception at that first call unless eager validation is enabled.
 */
public interface ABukaManager {
    /**
     * The paths have no leading slash, so Retrofit appends them to the base URL's path instead of
     * the host root. For example, a base path of /app/ turns this into /app/api/user/register.do.
     */
    @POST("api/user/register.do")
    Observable<ResponseBody> userRegister(@Body RequestBody body);

    @POST("api/contact/send/code/mobile.do")
    Observable<ResponseBody> sendCodeMobile(@Body RequestBody body);

    /**
     * With the RxJava 2 adapter and a ResponseBody type, a 2xx reply emits the body once and then
     * completes. A non-2xx reply arrives as an HttpException error instead.
     */
    @POST("api/user/login.do")
    Observable<ResponseBody> userLogin(@Body RequestBody body);

    @POST("api/user/weixin/login.do")
    Observable<ResponseBody> weixinLogin(@Body RequestBody body);

    @POST("api/user/weixin/register.do")
    Observable<ResponseBody> weixinRegister(@Body RequestBody body);

    @POST("api/user/update/info.do")
    Observable<ResponseBody> userUpdateInfo(@Body RequestBody body);

    @POST("api/user/update/password.do")
    Observable<ResponseBody> userUpdatePassword(@Body RequestBody body);

    @POST("api/user/forget.do")
    Observable<ResponseBody> userForget(@Body RequestBody body);

    @POST("api/user/get/userfunction.do")
    Observable<ResponseBody> userfunction(@Body RequestBody body);

    @POST("api/feedback.do")
    Observable<ResponseBody> feedback(@Body RequestBody body);

    @POST("api/user/openwindow.do")
    Observable<ResponseBody> alterOpenwindow(@Body RequestBody body);

    /**
     * Unlike its neighbours, this path has no .do suffix, and Retrofit sends it exactly as
     * written.
     */
    @POST("api/share/poster")
    Observable<ResponseBody> sharePoster(@Body RequestBody body);

    /**
     * This path does not start with the api/ prefix, so it resolves directly under the base URL
     * path.
     */
    @POST("update/version/compare.do")
    Observable<ResponseBody> versionUpdate(@Body RequestBody body);

    @POST("api/homepage/recommendpage.do")
    Observable<ResponseBody> recommendpage(@Body RequestBody body);

    @POST("api/homepage/page/courselist.do")
    Observable<ResponseBody> homeCourselist(@Body RequestBody body);

    @POST("api/homepage/pagesearch.do")
    Observable<ResponseBody> pagesearch(@Body RequestBody body);

    @POST("api/homepage/delete/pagesearch.do")
    Observable<ResponseBody> deletePagesearch(@Body RequestBody body);

    @POST("api/order/create.do")
    Observable<ResponseBody> orderCreate(@Body RequestBody body);

    @POST("api/order/pay.do")
    Observable<ResponseBody> orderPay(@Body RequestBody body);

    @POST("api/course/list.do")
    Observable<ResponseBody> courseList(@Body RequestBody body);

    @POST("api/course/delete.do")
    Observable<ResponseBody> courseDelete(@Body RequestBody body);

    @POST("api/course/update.do")
    Observable<ResponseBody> courseUpdate(@Body RequestBody body);

    @POST("api/course/create.do")
    Observable<ResponseBody> courseCreate(@Body RequestBody body);

    @POST("api/course/newchapterlist.do")
    Observable<ResponseBody> newchapterlist(@Body RequestBody body);

    @Headers({"Content-Type: application/json;charset=UTF-8", "User-Agent: android"})
    @POST("api/document/add.do")
    Observable<ResponseBody> docFileUpload(@Body RequestBody body);

    /**
     * This uses the v2 path segment, while the other document calls use unversioned paths.
     */
    @POST("api/v2/task/transfer.do")
    Observable<ResponseBody> docFileTransfer(@Body RequestBody body);

    @POST("api/document/select.do")
    Observable<ResponseBody> docFileSelect(@Body RequestBody body);

    @POST("api/join/list.do")
    Observable<ResponseBody> getJoinList(@Body RequestBody body);

    @POST("api/homepage/study/center.do")
    Observable<ResponseBody> homeStudySignUp(@Body RequestBody body);

    @POST("api/course/comment/create.do")
    Observable<ResponseBody> courseComment(@Body RequestBody body);

    @POST("api/usercenterauth/allcategory.do")
    Observable<ResponseBody> allCategory(@Body RequestBody body);

    @POST("api/usercenterauth/auth.do")
    Observable<ResponseBody> usercenterAuth(@Body RequestBody body);

    @POST("api/usercenterauth/authinfo.do")
    Observable<ResponseBody> usercenterauthAuthInfo(@Body RequestBody body);

    @POST("api/usercenterauth/changeauthtype.do")
    Observable<ResponseBody> changeauthtype(@Body RequestBody body);

    @POST("api/usercenterauth/userstate.do")
    Observable<ResponseBody> usercenterauthUserstate(@Body RequestBody body);

    @POST("api/usercenterauth/reauth.do")
    Observable<ResponseBody> usercenterAuthAlter(@Body RequestBody body);

    @POST("api/video/delete.do")
    Observable<ResponseBody> deleteVideo(@Body RequestBody body);

    @POST("api/video/select.do")
    Observable<ResponseBody> getVideoList(@Body RequestBody body);

    @POST("api/video/name/update.do")
    Observable<ResponseBody> updateVideoName(@Body RequestBody body);

    @POST("api/course/action.do")
    Observable<ResponseBody> roomAuthorityManage(@Body RequestBody body);

    @POST("api/course/select.do")
    Observable<ResponseBody> roomAuthorityQuery(@Body RequestBody body);

    @POST("api/homepage/studycenter/course.do")
    Observable<ResponseBody> homeStudyCenter(@Body RequestBody body);

    @POST("api/course/courseuser/role.do")
    Observable<ResponseBody> queryUserRole(@Body RequestBody body);

    @POST("api/course/select/courseandpage.do")
    Observable<ResponseBody> searchRoomOrHome(@Body RequestBody body);

    @POST("api/course/list/info.do")
    Observable<ResponseBody> searchAlias(@Body RequestBody body);

    @POST("api/join/delete.do")
    Observable<ResponseBody> deleteJoin(@Body RequestBody body);

    @POST("api/user/select/money.do")
    Observable<ResponseBody> userSelectMoney(@Body RequestBody body);

    @POST("api/usermember/member/selectByid.do")
    Observable<ResponseBody> queryMemberInfo(@Body RequestBody body);

    @POST("api/course/chaptervalidate.do")
    Observable<ResponseBody> chapterValidate(@Body RequestBody body);

    @POST("api/course/chaptervalidate/uri.do")
    Observable<ResponseBody> chapterValidateUri(@Body RequestBody body);

    @POST("api/course/deletechapter.do")
    Observable<ResponseBody> chapterDelete(@Body RequestBody body);

    /**
     * Each emitted ResponseBody holds an open response stream. The subscriber must read it fully
     * or close it, or the connection cannot be reused.
     */
    @POST("api/course/chaptercourselist.do")
    Observable<ResponseBody> chaptercourselist(@Body RequestBody body);

}
