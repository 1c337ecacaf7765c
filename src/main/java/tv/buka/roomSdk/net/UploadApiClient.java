/*
 * Sends image upload bodies to the upload server through one lazily built instance holding a
 * single OkHttp client and Retrofit proxy. The static uploadImage calls getInstance, whose first
 * call runs the constructor to build the client, its two interceptors and the UploadManager proxy.
 * The reply body is then read into a string. The base URL, timeouts and log level are fixed at
 * first setup and do not change afterwards.
 */
package tv.buka.roomSdk.net;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.util.ConstantUtil;

/**
 * 上传图片Retrofit代理类
 * 
 */
public class UploadApiClient {
    /**
     * Set on the first getInstance call and reused for every later upload.
     */
    private static UploadApiClient mInstance = null;

    private OkHttpClient mOkHttpClient;

    private UploadManager mUploadManager;

    /**
     * 5 * 1000 = 5000 ms, applied separately to the read, connect and write timeouts.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 5*1000;
    /**
     * Read once when the class loads, so later changes to BukaRoomSDK.UPLOAD_URL never reach the
     * Retrofit instance. Retrofit rejects a base URL without a trailing slash.
     */
    private static String BASE_UPLOAD_URL;
    static {
        if (BukaRoomSDK.IS_DEBUG){
            BASE_UPLOAD_URL = BukaRoomSDK.UPLOAD_URL;
        }else {
            BASE_UPLOAD_URL = BukaRoomSDK.UPLOAD_URL;
        }
    }

    /**
     * Checks for null outside the lock to skip locking on most calls, and again inside so two
     * racing threads do not both build a client.
     */
    public static UploadApiClient getInstance() {

        if (mInstance == null) {
            synchronized (UploadApiClient.class) {
                if (mInstance == null) {
                    mInstance = new UploadApiClient();
                }
            }

        }

        return mInstance;

    }

    private UploadApiClient() {

        // BODY logs the headers and the full bodies of requests and replies in debug builds. NONE
        // logs nothing.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //包含header、body数据
        if (BukaRoomSDK.IS_DEBUG) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        // A network interceptor runs once per network request, including retries and redirects, so
        // every attempt carries these headers. header() replaces any value already set.
        Interceptor netInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                okhttp3.Request.Builder builder = chain.request().newBuilder();
                Request request = builder
                        .header("product_id", ""+ ChangeLogoSetUtils.UPDATE_VERSION_APPID)
                        .header("version", ""+ ConstantUtil.versionCode)
                        .build();
                return chain.proceed(request);
            }
        };

        //手动创建一个OkHttpClient并设置超时时间
        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(logging)
                .addNetworkInterceptor(netInterceptor)
                //错误重连
                .retryOnConnectionFailure(true)
                .build();

        // No converter factory is added, so only Retrofit's built-in RequestBody and ResponseBody
        // types can pass through UploadManager.
        Retrofit retrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(BASE_UPLOAD_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mUploadManager = retrofit.create(UploadManager.class);


    }

    /**
     * The Observable is cold: nothing is sent until it is subscribed, and with no scheduler set
     * the call runs on the subscribing thread. string() reads the whole body into memory and
     * closes it.
     */
    public static Observable<String> uploadImage(RequestBody params){
        return getInstance().mUploadManager.uploadImage(params).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(@NonNull ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        });
    }




}
