/*
 * A missing errorcode stays at the int default 0, which under the rule above reads as success, and
 * errormsg is then null.
 */
package tv.buka.roomSdk.entity;

/**
 * 接口的通用返回：errorcode 为 0 表示成功，否则 errormsg 为错误信息
 */
public class BaseResult {
    private int errorcode;
    private String errormsg;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
