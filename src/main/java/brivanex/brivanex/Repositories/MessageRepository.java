/*
 * Keeps the messages currently shown, keyed by the hash code of their text, and sends listeners
 * the full set after each add or removeMessage. The id returned by addMessage is that hash, which
 * callers pass back to removeMessage; removeMessageIfPresent instead recomputes the hash from the
 * text.
 */
package brivanex.brivanex.Repositories;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brivanex.brivanex.Message;

public class MessageRepository {
    public static MessageRepository instance;

    private Map<Integer, Message> activeMessages;
    private List<Listener> listeners;

    private MessageRepository() {
        activeMessages = new HashMap<>();
        listeners = new ArrayList<>();
    }

    public static MessageRepository getInstance() {
        if (instance == null) {
            instance = new MessageRepository();
        }
        return instance;
    }

    /**
     * HashMap.values() is a live view, so the returned collection reflects later adds and removals
     * and has no fixed order.
     */
    public Collection<Message> getActiveMessages() {
        return activeMessages.values();
    }

    /**
     * Adding the same text again replaces the earlier Message under the same key, so a given text
     * appears at most once. This overload stores an empty click action.
     */
    public int addMessage(String message, Message.Type type,  boolean isDismissible) {
        activeMessages.put(message.hashCode(), new Message(message, type, isDismissible, () -> {}));
        broadcastActiveMessagesUpdate();
        return message.hashCode();
    }

    public int addMessage(String message, Message.Type type, boolean isDismissible, Runnable onClickAction) {
        Log.d("MessageRepository", message);
        activeMessages.put(message.hashCode(), new Message(message, type, isDismissible, onClickAction));
        broadcastActiveMessagesUpdate();
        return message.hashCode();
    }

    public void removeMessage(int messageId) {
        activeMessages.remove(messageId);
        broadcastActiveMessagesUpdate();
    }

    /**
     * Removes without broadcasting, so listeners see the change only at the next add or
     * removeMessage.
     */
    public void removeMessageIfPresent(String message) {
        if (activeMessages.containsKey(message.hashCode()))
            activeMessages.remove(message.hashCode());
    }

    private void broadcastActiveMessagesUpdate() {
        for (var listener : listeners) {
            listener.onActiveMessagesChanged(activeMessages.values());
        }
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onActiveMessagesChanged(Collection<Message> activeMessages);
    }
}
