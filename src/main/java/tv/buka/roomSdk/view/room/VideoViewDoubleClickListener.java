/*
 * A single callback that VideoView calls when its tile is double-tapped.
 */
package tv.buka.roomSdk.view.room;

public interface VideoViewDoubleClickListener {
    void doubleClick();
}
