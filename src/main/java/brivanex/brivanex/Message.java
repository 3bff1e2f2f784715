/*
 * Holds one user-facing message: its text, its type, and a click action that can remove the
 * message from MessageRepository after it runs.
 */
package brivanex.brivanex;

import brivanex.brivanex.Repositories.MessageRepository;

public class Message {
    public enum Type {
        Error,
        Information
    }

    public String text;
    public Type type;
    public Runnable onClickListener;
    public boolean removeOnClick;

    public Message(String text, Type type, boolean removeOnClick, Runnable onClickListener) {
        this.text = text;
        this.type = type;
        this.removeOnClick = removeOnClick;
        // The stored listener wraps the given one. Removal uses text.hashCode() as the key, so it
        // depends on the repository keying messages the same way. Messages with the same text
        // share one key.
        this.onClickListener = () -> {
            onClickListener.run();
            if (removeOnClick)
                MessageRepository.getInstance().removeMessage(text.hashCode());
        };
    }
}
