/*
 * Keeps received Rpc objects in a list and passes each incoming one to all RpcListeners; storing
 * through addRpc and notifying through onRpcReceive are independent calls.
 */
package tv.buka.sdk.manager.secret;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.manager.Manager;

public class BaseRpcManager extends Manager<RpcListener> {

    private ArrayList<Rpc> rpcArr = new ArrayList<>();

    protected void onRpcReceive(Rpc rpc) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRpcReceive(rpc);
        }
    }

    protected void clearRpcArr(){
        rpcArr.clear();
    }

    // =================其他===================
    protected List<Rpc> getRpcArr() {
        // Returns the live list, so clearRpcArr empties the list callers hold.
        return rpcArr;
    }

    protected void addRpc(Rpc rpc) {
        rpcArr.add(rpc);
    }
}
