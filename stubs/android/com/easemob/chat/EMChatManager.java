/*
 * Stand-in for the Easemob chat SDK (not served): a chat service kept in this process. A message
 * sent to a user is kept in the conversation with that user, which lists it from then on.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static EMChatManager instance;
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    /** The conversation with the user, made empty on first use. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Keeps the message in the conversation with its receipt; a message without one is refused. */
    public void sendMessage(EMMessage message) throws Exception {
        if (message.getTo() == null || message.getTo().length() == 0) {
            throw new Exception("message has no receipt");
        }
        // Nothing goes over the network and nothing arrives, so a conversation only ever holds
        // messages sent from this process, whereas the Easemob SDK delivers the message through
        // its server.
        getConversation(message.getTo()).addMessage(message);
    }
}
