/*
 * Sends error reports to every registered LogListener in registration order; the one-argument form
 * always passes level 5 and code 0.
 */
package tv.buka.sdk.manager;

import tv.buka.sdk.listener.LogListener;

public class LogManager extends Manager<LogListener>{

    public void onSecretError(int level, int code, String log){
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onError(level, code, log);
        }
    }

    public void onSecretError(String log){
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onError(5, 0, log);
        }
    }
}
