/*
 * onStatusChanged passes the previous Status first and the new one second; add and delete pass one
 * Status.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Status;

public interface StatusListener {
    void onStatusAdd(Status status);

    void onStatusDelete(Status status);

    void onStatusChanged(Status oldStatus, Status status);
}
