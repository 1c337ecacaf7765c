/*
 * Makes log uploads fail, then waits until one error log and Log_Amount normal logs are listed as
 * not uploaded by LogErrorDao and LogNormalDao. It then runs Application.onCreate again and
 * expects both tables to drain. The server must end up with exactly those extra entries.
 */
package tv.buka.roomSdk.pushlog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.db.LogErrorDao;
import tv.buka.roomSdk.db.LogNormalDao;

/**
 * Logs that fail to reach the log server are kept in the ORMLite tables and sent again when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BukaPushLogBaseUtilTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void failedLogsAreStoredAndSentAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogErrorDao errors = new LogErrorDao(context);
        LogNormalDao normals = new LogNormalDao(context);
        // While logsDown is set, uploads fail; the finally block clears it even if the wait times
        // out, so later tests see a working server.
        StandIns.rest.state.logsDown = true;
        try {
            BukaPushLogUtil.pushdataError(context, 404, "1", "room", "rpc error", 2);
            // Exactly Log_Amount normal entries are written, the same count the wait below expects
            // to find unsent.
            for (int i = 0; i < BukaPushLogUtil.Log_Amount; i++) {
                BukaPushLogUtil.pushdataNormal(context, 1, "1", "room", "normal " + i, 2);
            }
            Steps.waitFor(() -> errors.queryAllNoUpload().size() == 1 && normals.queryAllNoUpload().size() == BukaPushLogUtil.Log_Amount);
        } finally {
            StandIns.rest.state.logsDown = false;
        }
        // The baseline is taken after the outage, so the final count isolates the resent entries.
        // For example, with sent 0 and Log_Amount 10, the server must end with 1 + 10 = 11 logs.
        int sent = StandIns.rest.state.logs.size();

        // the app starts again with them in its store
        ((Application) context).onCreate();

        Steps.waitFor(() -> errors.queryAllNoUpload().isEmpty() && normals.queryAllNoUpload().isEmpty());
        assertEquals(sent + 1 + BukaPushLogUtil.Log_Amount, StandIns.rest.state.logs.size());
    }
}
