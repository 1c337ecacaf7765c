package tv.buka.roomSdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.buka.android.StandIns;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.RegisterResp;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.SPUtil;

/**
 * The app's REST client against the REST stand-in, pointed at it by the application's settings;
 * answers read the way the screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class ABukaApiClientTest {
    private static int phones;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Registers a new phone with the SMS code the stand-in issued, then logs in. */
    public static UserInfoEntity signUp(String password) {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
        String sent = ABukaApiClient.sendCodeMobile(phone, "1").blockingFirst();
        assertEquals(0, JSON.parseObject(sent, BaseResult.class).getErrorcode());
        int code = StandIns.rest.state.code(phone);
        String body = ABukaApiClient.userRegister(phone, password, "nick" + phone, code, "device").blockingFirst();
        assertFalse(body, ResponseJudge.isIncludeErrcode(body));
        JSON.parseObject(body, RegisterResp.class);
        body = ABukaApiClient.userLogin(phone, "", password, "device").blockingFirst();
        assertFalse(body, ResponseJudge.isIncludeErrcode(body));
        return JSON.parseObject(body, UserInfoEntity.class);
    }

    @Test
    public void registerThenLogIn() {
        UserInfoEntity user = signUp("secret1");
        assertFalse(user.getToken().isEmpty());
        assertEquals(0, user.getNum_type());
    }

    @Test
    public void wrongPasswordGivesItsCodeAndMessage() {
        UserInfoEntity user = signUp("secret1");
        String body = ABukaApiClient.userLogin(user.getUser_phone_num(), "", "wrong", "device").blockingFirst();
        assertTrue(ResponseJudge.isIncludeErrcode(body));
        BaseResult result = JSON.parseObject(body, BaseResult.class);
        assertEquals(2004, result.getErrorcode());

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("密码错误", GetMessageInternationalUtils.getMessage(context, result));
        SPUtil.put(context, "language_type", "language_english");
        assertEquals("Wrong password", GetMessageInternationalUtils.getMessage(context, result));
    }

    @Test
    public void introUpdateIsSavedAsPlainText() {
        UserInfoEntity user = signUp("secret1");
        String body = ABukaApiClient.userUpdateUserIntro("{\"user_intro\":\"你好\"}", user.getToken(), "device").blockingFirst();
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.saveUserInfo(context, JSON.parseObject(body, UserInfoEntity.class));
        assertEquals("你好", SPUtil.get(context, "user_intro", ""));
    }

    @Test
    public void uploadedImageIsServedAtItsUrl() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        byte[] data = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(file.toPath(), data);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)).build();

        String url = UploadApiClient.uploadImage(body).blockingFirst();

        assertFalse(url, ResponseJudge.isIncludeErrcode(url));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
    }
}
