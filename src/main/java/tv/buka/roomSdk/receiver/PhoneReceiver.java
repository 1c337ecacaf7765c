/*
 * Broadcast receiver that, on its first broadcast, registers a PhoneStateListener with
 * TelephonyManager and from then on reports call-state changes to a PhoneListener as integer
 * codes. Outgoing-call broadcasts are only logged. The registration lasts until unregisterListener
 * removes it. That call also clears the flag, so a later broadcast can register again.
 */
package tv.buka.roomSdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class PhoneReceiver extends BroadcastReceiver {

    private PhoneListener phoneListener;

    public PhoneReceiver(PhoneListener phoneListener){
        this.phoneListener = phoneListener;
    }

    /**
     * Keeps listen from being called again on every broadcast this instance receives; it only
     * turns true once TelephonyManager was obtained.
     */
    private boolean isListen = false;//是否已经开始监听电话的通话状态
    @Override
    public void onReceive(Context context, Intent intent) {
        //在onReceive方法中获得TelephonyManager服务
        if (!isListen) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The registration outlives this onReceive call and keeps delivering call states
                // to the listener below until unregisterListener.
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                isListen = true;
            }
        }

        //如果是拨打电话
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.e("PhoneReceiver","call OUT:"+phoneNumber);

        }
    }

    /**
     * Stops the call-state listening that onReceive started; the host calls it when it
     * unregisters this receiver.
     */
    public void unregisterListener(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
            isListen = false;
        }
    }

    /**
     * The same listener instance is passed to both listen calls, which is what lets
     * unregisterListener stop the registration made in onReceive.
     */
    private PhoneStateListener listener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Idle is split by whether a number was supplied: status 0 without one, status 1 with
            // one. Off-hook maps to 2 and ringing to 3, and other states send nothing.
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:

                    if (TextUtils.isEmpty(incomingNumber)) {
                        phoneListener.status(0);//挂断
                    }else {
                        phoneListener.status(1);
                    }
                    Log.e("PhoneReceiver","挂断"+incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听或者拨打

                    phoneListener.status(2);//通话
                    Log.e("PhoneReceiver","摘机状态，接听或者拨打"+incomingNumber);


                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    phoneListener.status(3);//呼叫
                    Log.e("PhoneReceiver","响铃:来电号码:"+incomingNumber);

                    break;
                default:
                    break;
            }
        }
    };

    public interface PhoneListener{
        void status(int status);
    }
}
