/*
 * Sends chat as broadcast or unicast to one session id. Each send has an overload taking a
 * ReceiptListener for its outcome. getChatArr returns the messages kept, and ChatListener
 * registration comes from the extended ManagerListener.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.ReceiptListener;

public interface ChatManagerListener extends ManagerListener<ChatListener> {
    void sendBroadcastChat(String message);

    void sendBroadcastChat(String message, ReceiptListener<?> receiptListener);

    void sendUnicastChat(String message, String toSessionId);

    void sendUnicastChat(String message, String toSessionId, ReceiptListener<?> receiptListener);

    List<Chat> getChatArr();
}
