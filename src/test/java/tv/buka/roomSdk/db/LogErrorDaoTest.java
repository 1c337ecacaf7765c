/*
 * Checks LogErrorDao on the app's database. Adding the same log text twice leaves one queued
 * entry, and deleteMoreLog removes the entries whose text matches an element of the JSON array it
 * is given.
 */
package tv.buka.roomSdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A failed push-log is kept in the ORMLite table until the server accepts it, then removed by its
 * text (what BukaPushLogBaseUtil.checkUploadLogError does around LogApiClient.pushdata).
 */
@RunWith(RobolectricTestRunner.class)
public class LogErrorDaoTest {

    @Test
    public void storedLogIsQueuedAndDeletedOnceSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogErrorDao dao = new LogErrorDao(context);
        String log = new JSONObject().put("type", 404).put("msg", "rpc error").toString();
        dao.add(new LogErroeBean(0, log));
        // The repeated add is what shows the dao keeps only one row per log text.
        dao.add(new LogErroeBean(0, log));

        assertEquals(1, dao.queryAllNoUpload().size());
        assertEquals(log, dao.queryAllNoUpload().get(0).getLog());

        // The array holds a JSONObject rebuilt from the stored text, and removal relies on its
        // text matching what was stored.
        dao.deleteMoreLog(new JSONArray().put(new JSONObject(log)));
        assertTrue(dao.queryAllNoUpload().isEmpty());
    }
}
