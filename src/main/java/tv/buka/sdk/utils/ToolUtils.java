/*
 * Collection counterpart of the blank check: true only for a non-null collection with at least one
 * element.
 */
package tv.buka.sdk.utils;

import java.util.Collection;

public class ToolUtils {

    public static boolean isNotBlank(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
