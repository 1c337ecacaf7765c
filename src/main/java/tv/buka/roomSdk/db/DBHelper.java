/*
 * Opens buka_log.db through ORMLite as one shared helper and creates the LogNormalBean and
 * LogErroeBean tables when the database is first made.
 */
package tv.buka.roomSdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite 数据库：保存待上报的普通日志和错误日志
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "buka_log.db";
    /**
     * The helper compares this with the stored version to decide whether onUpgrade runs; onUpgrade
     * here changes nothing.
     */
    private static final int DB_VERSION = 1;
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so that two threads can't build two helpers. The application context is kept so
     * the instance outlives the screen that first asked for it.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, LogNormalBean.class);
            TableUtils.createTableIfNotExists(connectionSource, LogErroeBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
