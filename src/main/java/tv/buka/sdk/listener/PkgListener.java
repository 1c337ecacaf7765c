/*
 * Receives each Pkg; its body is read through Pkg.getBody.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Pkg;

public interface PkgListener {
    void onPkgReceive(Pkg pkg);
}
