/*
 * Public operations of the status manager beyond listener registration: reading the statuses filed
 * under a tag, pushing a status with its extend text, and deleting one by id. Each write has an
 * overload that also takes a receipt listener.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.StatusListener;

public interface StatusManagerListener extends ManagerListener<StatusListener> {
    List<Status> getStatusArr(String tag);

    void pushStatus(String tag, String statusExtend);

    void pushStatus(String tag, String statusExtend, ReceiptListener<String> receiptListener);

    void deleteStatus(String statusId);

    void deleteStatus(String statusId, ReceiptListener<?> receiptListener);
}
