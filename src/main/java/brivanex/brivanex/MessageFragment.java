/*
 * Shows MessageRepository's active messages inside a MessageView and rebuilds the whole list each
 * time the repository reports a change. It stays registered from attach to detach and renders once
 * when its view is created, since a change reported before then has no view to draw into.
 */
package brivanex.brivanex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Collection;

import brivanex.brivanex.Repositories.MessageRepository;

public class MessageFragment extends Fragment implements MessageRepository.Listener {
    public MessageFragment() {
        super(R.layout.message_view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Renders the messages already active, because changes reported before the view existed
        // were skipped by updateMessages.
        updateMessages(MessageRepository.getInstance().getActiveMessages());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MessageRepository.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MessageRepository.getInstance().unregister(this);
    }

    @Override
    public void onActiveMessagesChanged(Collection<Message> activeMessages) {
        updateMessages(activeMessages);
    }

    private void updateMessages(Collection<Message> messages) {
        // getView() is null before onViewCreated and after the view is destroyed, while the
        // fragment can still be registered. Updates in those periods are dropped.
        if (getView() != null) {
            MessageView messageView = getView().findViewById(R.id.messageView);
            // Clearing first makes each call a full rebuild, so the shown list always equals the
            // collection passed in and never builds up duplicates.
            messageView.clear();
            for (Message message : messages) {
                messageView.createMessage(message);
            }
        }
    }
}
