/*
 * Public operations of the user manager: logging into a room by its SDK id with user extend text,
 * logging out, and reading the login flag. It also updates extend text, either the own user's or
 * one picked by session id. The user list is read directly, while the own user, a single user and
 * further users arrive through receipt listeners.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.UserListener;

public interface UserManagerListener extends ManagerListener<UserListener> {
    void login(String roomSdkId, String userExtend);

    void login(String roomSdkId, String userExtend, ReceiptListener<Room> receiptListener);

    void logout();

    void logout(ReceiptListener<?> receiptListener);

    boolean isLogin();

    void update(String userExtend, ReceiptListener<?> receiptListener);

    void update(String sessionId, String userExtend, ReceiptListener<?> receiptListener);

    List<User> getUserArr();

    void getSelfUser(ReceiptListener<User> receiptListener);

    void getUser(String sessionId, ReceiptListener<User> receiptListener);

    void getMoreUsers(ReceiptListener<Integer> receiptListener);
}
