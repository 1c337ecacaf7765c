package tv.buka.roomSdk.view.alertview;

/**
 * Alert-view dismiss callback. It is separate from PopupWindow.OnDismissListener and receives the
 * alert's object.
 */
public interface OnDismissListener {

    /**
     * Listener of alert dismiss event
     * @param object the object passed by alert view
     */
    void onDismiss(Object object);

}
