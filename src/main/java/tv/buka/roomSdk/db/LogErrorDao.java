/*
 * Wraps the log_error ORMLite Dao taken from the shared DBHelper. Every method catches
 * SQLException and only prints it, so callers see no failure. add upserts by log text, the delete
 * methods remove by that key, and queryAllNoUpload returns the rows with upload_type 0.
 */
package tv.buka.roomSdk.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogErrorDao {

    private Dao<LogErroeBean, Integer> dao;
    private DBHelper dbHelper;

    public LogErrorDao(Context ctx) {
        dbHelper = DBHelper.getInstance(ctx);
        try {
            // If this throws, dao stays null and each later call on this object fails with a
            // NullPointerException.
            dao = dbHelper.getDao(LogErroeBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(LogErroeBean stu) {

        try {
            dao.createOrUpdate(stu);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(LogErroeBean stu) {
        try {
            dao.delete(stu);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void deleteMoreLog(JSONArray array) {
        for(int i = 0;i<array.length();i++){
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                // Deletion matches only the id, so the upload_type passed has no effect. A row is
                // removed only if its stored log equals this element's JSON text exactly. A bad
                // element is printed and skipped, and the loop goes on.
                dao.delete(new LogErroeBean(0,jsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    public void update(LogErroeBean stu) {
        try {
            dao.update(stu);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<LogErroeBean> queryAllNoUpload() {
        List<LogErroeBean> lists = new ArrayList<LogErroeBean>();
        try {
            // Loads the whole table and filters in memory; the result is an empty list, never
            // null, for an empty table or an error.
            List<LogErroeBean> lisIn = dao.queryForAll();
            if (lisIn==null || lisIn.size()==0){
                return lists;
            }
            for (LogErroeBean callListItem:lisIn){
                int upload_type = callListItem.getUpload_type();
                if (upload_type == 0) {
                    lists.add(callListItem);
                }
            }
            return lists;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lists;
    }




}
