/*
 * The user list is one ArrayList searched linearly by session_id through findUser, so adding,
 * removing, replacing and the self lookup each take one pass over it. The on* methods call every
 * listener from BaseReceiptManager's getListenerArr() in list order with the same argument. They
 * re-read size() on every pass, so a listener added during a dispatch is called in that same
 * dispatch. getSelfUser depends on the connect manager already holding a session; before that it
 * returns null.
 */
package tv.buka.sdk.manager.secret;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Session;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.UserListener;

/**
 * Keeps the room's user list (one entry per session_id) and the own login flag, and fans the user
 * events out to the listeners.
 */
public class BaseUserManager extends BaseReceiptManager<UserListener> {

    /**
     * Holds one entry per session_id only as long as entries go in through addUser; changeUser
     * replaces in place and keeps the order.
     */
    private ArrayList<User> userArr = new ArrayList<>();
    /**
     * Defaults to false and changes only through setLogin.
     */
    private boolean login;

    protected void onUserIn(User user) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserIn(user);
        }
    }

    protected void onUserOut(User user) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserOut(user);
        }
    }

    protected void onUserDisconnect(User user) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserDisconnect(user);
        }
    }

    protected void onUserChanged(User oldUser, User newUser) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserChanged(oldUser, newUser);
        }
    }

    protected void onUserNumChanged(Num num) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserNumChanged(num);
        }
    }

    protected void onSelfDisconnect() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSelfDisconnect();
        }
    }

    protected void onSelfConnect(Room room) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSelfConnect(room);
        }
    }

    // =================用户列表===================
    protected List<User> getUserArr() {
        // Returns the field itself, not a copy, so callers see later edits and their own edits
        // change the manager's list.
        return userArr;
    }

    /**
     * Returns false, and keeps the list, when a user with this session_id is already there.
     */
    protected boolean addUser(User user) {
        // Duplicates are refused by session_id alone; for example, a second User with session_id
        // "s1" is ignored even if its other fields differ.
        if (findUser(user.getSession_id()) != -1) {
            return false;
        }
        userArr.add(user);
        return true;
    }

    protected User removeUser(String sessionId) {
        int i = findUser(sessionId);
        // Gives back the removed entry, or null when no entry has that session_id.
        return i == -1 ? null : userArr.remove(i);
    }

    /**
     * Puts user in place of the entry with its session_id and returns the old entry (null when
     * there was none, and then nothing is changed).
     */
    protected User changeUser(User user) {
        int i = findUser(user.getSession_id());
        // ArrayList.set returns the entry it replaced, which becomes this method's result.
        return i == -1 ? null : userArr.set(i, user);
    }

    protected void clearUserArr() {
        userArr.clear();
    }

    /**
     * The own user in the list, found by the connection's session id; null when not there.
     */
    protected User getSelfUser() {
        // Reads the session from the connect manager on every call, so the result follows
        // reconnects without any cached state here.
        Session session = BukaSDKManager.getConnectManager().getSession();
        if (session == null) {
            return null;
        }
        int i = findUser(session.getSession_id());
        return i == -1 ? null : userArr.get(i);
    }

    private int findUser(String sessionId) {
        for (int i = 0; i < userArr.size(); i++) {
            // The first match wins, and -1 tells every caller the id is absent.
            if (userArr.get(i).getSession_id().equals(sessionId)) {
                return i;
            }
        }
        return -1;
    }

    protected boolean isLogin() {
        return login;
    }

    protected void setLogin(boolean login) {
        this.login = login;
    }
}
