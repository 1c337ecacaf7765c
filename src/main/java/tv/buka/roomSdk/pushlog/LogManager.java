/*
 * Declares the log server's two POST endpoints for Retrofit, each taking a raw request body and
 * returning the raw response body as an Observable.
 */
package tv.buka.roomSdk.pushlog;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LogManager {

    @POST("pushdata")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
            , "User-Agent: android"
    })
    Observable<ResponseBody> pushdata(@Body RequestBody body);

    @POST("upload")
    Observable<ResponseBody> upload(@Body RequestBody body);
}
