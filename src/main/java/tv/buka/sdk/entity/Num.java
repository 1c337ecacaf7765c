/*
 * Wraps a single long; UserListener.onUserNumChanged reports user counts in this form.
 */
package tv.buka.sdk.entity;

public class Num {

    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
