package tv.buka.roomSdk.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.util.SPUtil;

/**
 * The app's REST client against the REST stand-in, pointed at it by the application's settings;
 * answers read the way the screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class ABukaApiClientTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void introUpdateIsSavedAsPlainText() {
        UserInfoEntity user = Steps.register("nick");
        String body = ABukaApiClient.userUpdateUserIntro("{\"user_intro\":\"你好\"}", user.getToken(), "device").blockingFirst();
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.saveUserInfo(context, JSON.parseObject(body, UserInfoEntity.class));
        assertEquals("你好", SPUtil.get(context, "user_intro", ""));
    }
}
