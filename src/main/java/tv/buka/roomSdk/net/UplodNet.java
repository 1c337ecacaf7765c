/*
 * Holds a static upload method taking a context, header map, two file names, an Android handler
 * and a message code.
 */
package tv.buka.roomSdk.net;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;

public class UplodNet {
    public static void upload(final Context context, final LinkedHashMap<String, String> headerMap, final String fileName,
                              final String filename, final android.os.Handler handler, final int what) {


    }
}
