/*
 * Carries the details of one HTTP exchange: request arguments, request type, URL, reply arguments
 * and status code. All five are set together through the constructor and can be changed one by one
 * through setters. There is no no-argument constructor, so every instance starts from a full set
 * of values.
 */
package tv.buka.roomSdk.pushlog.bean;

public class HttpMsgBean {

    /**
     * The fields are package-private, so classes in this package can read or write them without
     * going through the accessors.
     */
    String request_args;
    String request_type;
    String request_url;
    String reply_args;
    int http_code;

    public HttpMsgBean(String request_args, String request_type, String request_url, String reply_args, int http_code) {
        this.request_args = request_args;
        this.request_type = request_type;
        this.request_url = request_url;
        this.reply_args = reply_args;
        this.http_code = http_code;
    }

    public String getRequest_args() {
        return request_args;
    }

    public void setRequest_args(String request_args) {
        this.request_args = request_args;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public String getRequest_url() {
        return request_url;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

    public String getReply_args() {
        return reply_args;
    }

    public void setReply_args(String reply_args) {
        this.reply_args = reply_args;
    }

    public int getHttp_code() {
        return http_code;
    }

    public void setHttp_code(int http_code) {
        this.http_code = http_code;
    }
}
