/*
 * Sets the shadow ConnectivityManager's active network and hands a CONNECTIVITY_ACTION intent
 * straight to a new ConnectionChangeReceiver. It then returns the status the receiver passes to
 * its listener. Wi-Fi, mobile and no active network must map to STATUS_WIFI, STATUS_MOBILE and
 * STATUS_NONET.
 */
package tv.buka.roomSdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

    private int receive(NetworkInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // A one-element array lets the lambda write the result; -1 is returned if the listener is
        // not called during onReceive.
        final int[] status = {-1};
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
        receiver.setNetContentListener(s -> status[0] = s);
        // onReceive is called directly instead of sending a broadcast, so the listener has already
        // run when receive returns.
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return status[0];
    }

    @Test
    public void reportsWifiMobileAndNoNetwork() {
        assertEquals(ConnectionChangeReceiver.STATUS_WIFI, receive(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        assertEquals(ConnectionChangeReceiver.STATUS_MOBILE, receive(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)));
        // A null active network is the no-connection case.
        assertEquals(ConnectionChangeReceiver.STATUS_NONET, receive(null));
    }
}
