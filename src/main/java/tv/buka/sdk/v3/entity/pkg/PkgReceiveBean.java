/*
 * Holds the body of a received data package and converts it into a Pkg entity for callbacks.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Pkg;

/**
 * 接收到其他session发来的数据包时解析，以便回调
 **/
public class PkgReceiveBean {

    private String body;
    private Pkg pkg = null;

    /**
     * The Pkg is created once and then reused, so later setBody calls are not reflected in it.
     */
    public Pkg toPkg() {
        if (pkg == null) {
            pkg = new Pkg();
            pkg.setBody(getBody());
        }
        return pkg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
