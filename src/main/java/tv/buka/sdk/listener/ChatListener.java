/*
 * Receives each incoming Chat through onChatReceive.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Chat;

public interface ChatListener {
    void onChatReceive(Chat chat);
}
