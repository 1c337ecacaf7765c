package tv.buka.roomSdk.view.alertview;

/**
 * Receives the alert's object and the position of the clicked item.
 */
public interface OnItemClickListener {

    /**
     * Listener of item click event
     * @param object the object passed by alert view
     * @param position item position
     */
    void onItemClick(Object object, int position);

}
