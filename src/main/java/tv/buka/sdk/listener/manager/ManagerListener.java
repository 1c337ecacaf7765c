/*
 * Generic contract for registering and unregistering a manager's listeners of type L.
 */
package tv.buka.sdk.listener.manager;

/**
 * What every public manager offers: its listeners come and go here.
 */
public interface ManagerListener<L> {
    void addListener(L listener);

    void removeListener(L listener);
}
