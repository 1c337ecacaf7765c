/*
 * Stores received Pkg objects and passes each incoming one to all PkgListeners; onPkgReceive does
 * not store it, so a package is kept only if addPkg is also called.
 */
package tv.buka.sdk.manager.secret;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.manager.Manager;

public class BasePkgManager extends Manager<PkgListener> {

    private ArrayList<Pkg> pkgArr = new ArrayList<>();

    //=================接受消息===============
    /**
     * 接收消息
     */
    protected void onPkgReceive(Pkg pkg) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onPkgReceive(pkg);
        }
    }

    protected void clearPkgArr(){
        pkgArr.clear();
    }

    // =================其他===================
    protected List<Pkg> getPkgArr() {
        // Returns the live backing list rather than a copy.
        return pkgArr;
    }

    protected void addPkg(Pkg pkg) {
        pkgArr.add(pkg);
    }
}
