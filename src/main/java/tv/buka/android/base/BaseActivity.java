package tv.buka.android.base;

import tv.buka.roomSdk.base.RoomSdkBaseActivity;

/**
 * Base of the app's screens: the SDK base already keeps TAG, mGson (each screen creates its own),
 * the alerts and the loading dialog.
 */
public class BaseActivity extends RoomSdkBaseActivity {

    /**
     * True for a plain screen; MainActivity clears it, since its pages are its fragments.
     */
    protected boolean isAcitivty = true;
}
