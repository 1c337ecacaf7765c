/*
 * A failure carries only the tag, so the tag is all that links it back to its request.
 */
package tv.buka.sdk.listener;

/**
 * Answer of an HttpUtils request; tag is the value the request was started with.
 */
public interface NetWorkListener {
    void requestDidSuccess(String res, int tag);

    void requestDidFailed(int tag);
}
