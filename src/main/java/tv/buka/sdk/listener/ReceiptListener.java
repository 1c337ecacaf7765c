/*
 * onSuccess gets a typed result, while onError gets a plain Object that the caller must inspect.
 */
package tv.buka.sdk.listener;

public interface ReceiptListener<T> {
    void onSuccess(T t);

    void onError(Object error);
}
