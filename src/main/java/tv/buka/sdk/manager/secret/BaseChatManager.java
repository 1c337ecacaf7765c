/*
 * Holds received Chat objects in a list and passes each incoming chat to all ChatListeners;
 * storing and notifying are separate calls, so onChatReceive alone does not record the chat.
 */
package tv.buka.sdk.manager.secret;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.manager.Manager;

public class BaseChatManager extends Manager<ChatListener> {

    private ArrayList<Chat> chatArr = new ArrayList<>();

    //=====================接收消息================
    protected void onChatReceive(Chat chat) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onChatReceive(chat);
        }
    }

    protected void clearChatArr() {
        chatArr.clear();
    }

    // =================其他===================
    protected List<Chat> getChatArr() {
        // Returns the backing list itself, so callers see later additions and clears.
        return chatArr;
    }

    protected void addChat(Chat chat) {
        chatArr.add(chat);
    }
}
