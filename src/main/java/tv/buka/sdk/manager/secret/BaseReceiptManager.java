/*
 * Queues ReceiptListeners and completes them all at once: an onSuccess or onError call notifies
 * every queued listener in order and then empties the queue. All access to the queue is
 * synchronized on this instance.
 */
package tv.buka.sdk.manager.secret;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.manager.Manager;

public class BaseReceiptManager<T> extends Manager<T>{
    private List<ReceiptListener> connectReceiptListenerArr = new ArrayList<>();

    /**
     * 支持连接后再进行回调
     * @param receiptListener
     */
    public void secretAddReceiptListener(ReceiptListener receiptListener){
        // Null listeners are ignored, and an equal listener already queued is not added again.
        if(receiptListener != null) {
            synchronized (this) {
                if (!connectReceiptListenerArr.contains(receiptListener)) {
                    connectReceiptListenerArr.add(receiptListener);
                }
            }
        }
    }

    public void onSecretExecuteReceiptListenerOnSuccess(Object object){
        synchronized (this) {
            for (ReceiptListener receiptListener : connectReceiptListenerArr) {
                receiptListener.onSuccess(object );
            }
            // Because the queue is cleared after the loop, listeners added later wait for the next
            // outcome.
            connectReceiptListenerArr.clear();
        }
    }

    public void onSecretExecuteReceiptListenerOnError(Object error){
        synchronized (this) {
            for (ReceiptListener receiptListener : connectReceiptListenerArr) {
                receiptListener.onError(error);
            }
            connectReceiptListenerArr.clear();
        }
    }
}
