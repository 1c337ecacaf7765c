/*
 * ORMLite row of the log_error table keyed by its log text, so two equal texts are one row;
 * upload_type 0 marks it as still waiting to upload.
 */
package tv.buka.roomSdk.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "log_error")
public class LogErroeBean {
    @DatabaseField(columnName = "upload_type")
    public int upload_type;//上传类型 0表示待上传
    @DatabaseField(columnName = "log", id = true)
    public  String log;

    public int getUpload_type() {
        return upload_type;
    }

    public void setUpload_type(int upload_type) {
        this.upload_type = upload_type;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public LogErroeBean(int upload_type, String log) {
        this.upload_type = upload_type;
        this.log = log;
    }

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public LogErroeBean() {
    }
}
