/*
 * Generic registry of listeners of type L, kept in insertion order; subclasses loop over
 * getListenerArr to broadcast their callbacks.
 */
package tv.buka.sdk.manager;

import java.util.ArrayList;

public class Manager<L> {

    protected ArrayList<L> listenerArr = new ArrayList<>();

    public void addListener(L listener){
        // contains compares with equals, so registering an equal listener twice keeps a single
        // entry.
        if (!listenerArr.contains(listener)){
            listenerArr.add(listener);
        }
    }

    public void removeListener(L listener) {
        listenerArr.remove(listener);
    }

    public void clearListener(){
        listenerArr.clear();
    }

    public ArrayList<L> getListenerArr(){
        return listenerArr;
    }
}
