/*
 * Retrofit contract for the multipart or raw image POST used by UploadApiClient.
 */
package tv.buka.roomSdk.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UploadManager {
    @POST("base/common/upload/upload")
    Observable<ResponseBody> uploadImage(@Body RequestBody params);

}
