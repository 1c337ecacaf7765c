/*
 * Reports errors with a level, a numeric code and a text.
 */
package tv.buka.sdk.listener;

public interface LogListener {
    void onError(int level, int code, String log);
}
