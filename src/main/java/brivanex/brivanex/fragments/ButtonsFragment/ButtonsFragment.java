/*
 * Shows the buttons Compose content: each call to onCreateView builds a fresh ComposeView from the
 * attached context and sets ButtonsContent's content on it.
 */
package brivanex.brivanex.fragments.ButtonsFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;

import buttons.ButtonsContent;

public final class ButtonsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached, but onCreateView only runs after
        // attachment.
        Context context = requireContext();
        ComposeView view = new ComposeView(context);
        view.setContent(ButtonsContent.INSTANCE.getContent());
        return view;
    }
}
