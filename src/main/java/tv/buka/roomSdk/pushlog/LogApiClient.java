/*
 * Builds one lazily created Retrofit and OkHttp client for the log server and offers static
 * methods that wrap records in a JSON array body, call the LogManager endpoints and map each
 * response body to its full text. Callers get an RxJava Observable that sends nothing until it is
 * subscribed, and the caller chooses its threads. Every request carries product_id and version
 * headers added by a network interceptor.
 */
package tv.buka.roomSdk.pushlog;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.util.ConstantUtil;

public class LogApiClient {

    private static LogApiClient mInstance;
    /**
     * Set once in the static initializer; Retrofit requires this base URL to end with "/", and the
     * "pushdata" and "upload" paths are resolved against it.
     */
    public static String BASE_UPLOAD_URL;

    static{
        // Takes BukaRoomSDK.LOG_URL in either case, copied when the class loads, so later changes
        // to LOG_URL are not seen.
        if (BukaRoomSDK.IS_DEBUG) {
            BASE_UPLOAD_URL = BukaRoomSDK.LOG_URL;
        } else {
            BASE_UPLOAD_URL = BukaRoomSDK.LOG_URL;
        }
    };

    private OkHttpClient mOkHttpClient;
    private LogManager logManager;
    /**
     * Ten seconds, used for the read, connect and write timeouts alike.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 10000;

    /**
     * The client is created on the first request, and that is when BASE_UPLOAD_URL is read into
     * Retrofit.
     */
    public static LogApiClient getInstance() {
        if (mInstance == null) {
            synchronized (LogApiClient.class) {
                if (mInstance == null) {
                    mInstance = new LogApiClient();
                }
            }
        }
        return mInstance;
    }

    private LogApiClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Request and response bodies are logged only in debug builds.
        if (BukaRoomSDK.IS_DEBUG){
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        // Added as a network interceptor, so these headers are set after the logging interceptor
        // has run and do not appear in its output; both values are read again on every request.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .header("product_id", ""+ ChangeLogoSetUtils.UPDATE_VERSION_APPID)
                        .header("version", ""+ ConstantUtil.versionCode)
                        .build();
                return chain.proceed(request);
            }
        };

        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .build();

        // No converter factory is added, so LogManager can only use OkHttp RequestBody and
        // ResponseBody, which Retrofit handles by default; the RxJava2 adapter makes each call an
        // Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(BASE_UPLOAD_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        logManager = retrofit.create(LogManager.class);
    }

    /**
     * Wraps ten fields into a one-element JSON array; if building it throws, requestBody is left
     * null.
     */
    public static Observable<String> pushdata(int type, int level, String time, String sdk, String user_id, String user_name,
                                             String room_id, String room_name, String msg, String uuid) {
        RequestBody requestBody = null;
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("type",type);
            jsonObject.put("level",level);
            jsonObject.put("time",time);
            jsonObject.put("sdk",sdk);
            jsonObject.put("user_id",user_id);
            jsonObject.put("user_name",user_name);
            jsonObject.put("room_id",room_id);
            jsonObject.put("room_name",room_name);
            jsonObject.put("msg",msg);
            jsonObject.put("uuid",uuid);

            jsonArray.put(jsonObject);

            requestBody = RequestBody.create(MediaType.parse("application/json"), jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // responseBody.string() reads the whole body into memory and closes it, so the string is
        // the full server reply.
        return getInstance().logManager.pushdata(requestBody)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });
    }

    /**
     * Sends one already built record as a one-element array.
     */
    public static Observable<String> pushdata(JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        RequestBody requestBody = null;
        try {
            jsonArray.put(jsonObject);
            requestBody = RequestBody.create(MediaType.parse("application/json"), jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getInstance().logManager.pushdata(requestBody)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });
    }

    /**
     * Sends the array as is; this is the form the batch uploads in BukaPushLogBaseUtil use.
     */
    public static Observable<String> pushdata(JSONArray jsonArray) {
        RequestBody requestBody = null;
        try {

            requestBody = RequestBody.create(MediaType.parse("application/json"), jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getInstance().logManager.pushdata(requestBody)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });
    }

    /**
     * Passes the caller's body unchanged to the upload endpoint; only the interceptor headers are
     * added.
     */
    public static Observable<String> upload(RequestBody requestBody) {
        return getInstance().logManager.upload(requestBody)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });
    }
}
