/*
 * Holds a session id and token plus the server_ip and server_port of the connection.
 * ConnectManagerListener.getSession returns it. Values are only stored, so server_port stays 0
 * until set.
 */
package tv.buka.sdk.entity;

public class Session {

    private String session_id;
    private String session_token;
    private String server_ip;
    private int server_port;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public int getServer_port() {
        return server_port;
    }

    public void setServer_port(int server_port) {
        this.server_port = server_port;
    }
}
