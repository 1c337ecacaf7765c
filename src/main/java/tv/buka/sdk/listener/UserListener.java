/*
 * Covers other users coming in, going out, disconnecting or changing, with the old User before the
 * new one. It also reports the user count as a Num and this client's own disconnect and reconnect.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.User;

public interface UserListener {
    void onUserIn(User user);

    void onUserOut(User user);

    void onUserDisconnect(User user);

    void onUserChanged(User oldUser, User newUser);

    void onUserNumChanged(Num num);

    void onSelfDisconnect();

    /**
     * The Room passed here carries the snapshot_data map.
     */
    void onSelfConnect(Room room);
}
