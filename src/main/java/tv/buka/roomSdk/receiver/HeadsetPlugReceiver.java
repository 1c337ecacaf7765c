/*
 * Broadcast receiver that reports headset removal and insertion to the HeadsetPlugListener given
 * at construction. It handles both Bluetooth headset connection changes and wired headset plug
 * events, and either path ends in onHeadsetPlug(true) for a disconnect and onHeadsetPlug(false)
 * for a connect.
 */
package tv.buka.roomSdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import tv.buka.roomSdk.util.LogUtil;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadsetPlugReceiver";
    private HeadsetPlugListener mHeadsetPlugListener;

    public HeadsetPlugReceiver(HeadsetPlugListener headsetPlugListener) {
        mHeadsetPlugListener = headsetPlugListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e(TAG,intent.toString());
        String action = intent.getAction();
        // For Bluetooth the intent's extras are not read; the current headset profile state is
        // queried from the default adapter, so intermediate states such as connecting or
        // disconnecting give no callback.
        if("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)){
            LogUtil.e(TAG,action);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getProfileConnectionState needs API level 14, so older devices ignore Bluetooth
            // events.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                if (BluetoothProfile.STATE_DISCONNECTED == state ) {
                    LogUtil.e(TAG,"BluetoothProfile.STATE_DISCONNECTED");
                    mHeadsetPlugListener.onHeadsetPlug(true);

                }
                if (BluetoothProfile.STATE_CONNECTED == state) {
                    LogUtil.e(TAG,"BluetoothProfile.STATE_CONNECTED");
                    mHeadsetPlugListener.onHeadsetPlug(false);
                }
            }
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The wired plug broadcast carries state 0 for unplugged and 1 for plugged; an intent
            // without the extra, or with any other value, is ignored.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    mHeadsetPlugListener.onHeadsetPlug(true);

                } else if (intent.getIntExtra("state", 0) == 1) {

                    mHeadsetPlugListener.onHeadsetPlug(false);
                }
            }
        }
    }

    public interface HeadsetPlugListener {
        void onHeadsetPlug(boolean isUnplugged);
    }
}
