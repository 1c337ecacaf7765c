/*
 * Broadcast receiver that turns the system's active network state into one of three status codes
 * and passes it to a single NetContentListener. On each broadcast it asks ConnectivityManager for
 * the active network and reports mobile, Wi-Fi or no network.
 */
package tv.buka.roomSdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    public static final int STATUS_NONET = 0;
    public static final int STATUS_WIFI = 1;
    public static final int STATUS_MOBILE = 2;

    /**
     * Must be set through setNetContentListener before the first broadcast arrives, since
     * onReceive calls it without a null check.
     */
    private NetContentListener netContentListener;
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        // Both a null result, meaning no active network, and an active network that reports itself
        // unavailable fall through to the no-network branch.
        if (networkInfo != null&& networkInfo.isAvailable()){

            switch (networkInfo.getType()){
                case ConnectivityManager.TYPE_MOBILE:
                    netContentListener.netStatus(STATUS_MOBILE);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netContentListener.netStatus(STATUS_WIFI);
                    break;
                // Any other network type produces no callback at all.
                default:
                    break;
            }

        }else {
            //没有网络
            netContentListener.netStatus(STATUS_NONET);
        }
    }


    public  void setNetContentListener(NetContentListener netContentListener){
        this.netContentListener = netContentListener;
    }

    public NetContentListener getNetContentListener(){
        return netContentListener;
    }

    public interface  NetContentListener{
        void netStatus(int status);
    }

}
