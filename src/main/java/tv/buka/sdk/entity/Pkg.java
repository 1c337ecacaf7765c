/*
 * Holds one package body as a string; PkgListener.onPkgReceive delivers it.
 */
package tv.buka.sdk.entity;

public class Pkg {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
