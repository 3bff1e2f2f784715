/*
 * Stacks one inflated TextView per message inside a LinearLayout, choosing the layout by message
 * type and connecting each view's click to the message's action. Callers clear the view and add
 * messages again to refresh it.
 */
package brivanex.brivanex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageView extends LinearLayout {
    private static final String LOG_TAG = MessageView.class.getSimpleName();

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Information and Error each have their own layout. Any other value, including null, is logged
     * and then causes a RuntimeException.
     */
    public void createMessage(Message message) {
        if (message.type == Message.Type.Information)
            createMessage(R.layout.information_message_view, message.text, message.onClickListener);
        else if (message.type == Message.Type.Error)
            createMessage(R.layout.error_message_view, message.text, message.onClickListener);
        else {
            Log.d(LOG_TAG, "Unknown message type.");
            throw new RuntimeException("Unknown message type");
        }
    }

    private void createMessage(int messageLayout, String message, Runnable onClickListener) {
        // Inflates with attachToRoot set to false so that the layout params come from this parent
        // while the view is added explicitly below. The layout's root must be a TextView, or the
        // cast fails.
        TextView messageView = (TextView) LayoutInflater.from(getContext()).inflate(messageLayout, this, false);
        messageView.setText(message);
        messageView.setOnClickListener(view -> onClickListener.run());
        addView(messageView);
    }

    public void clear() {
        removeAllViews();
    }
}
