/*
 * Holds snapshot_data, a string-to-string map that arrives through UserListener.onSelfConnect. The
 * getter returns the stored map itself, not a copy.
 */
package tv.buka.sdk.entity;

import java.util.Map;

public class Room {

    private Map<String, String> snapshot_data;

    public Map<String, String> getSnapshot_data() {
        return snapshot_data;
    }

    public void setSnapshot_data(Map<String, String> snapshot_data) {
        this.snapshot_data = snapshot_data;
    }
}
