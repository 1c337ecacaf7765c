/*
 * Reports a seek bar release with its index, page size and progress.
 */
package tv.buka.roomSdk.view.player;

public interface SeekBarTouchListener {
    void onStop(int index, int pageSize, int progress);
}
