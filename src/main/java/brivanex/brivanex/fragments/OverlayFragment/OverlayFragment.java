/*
 * Shows the overlay Compose content: each call to onCreateView builds a new ComposeView and sets
 * OverlayContent's content on it.
 */
package brivanex.brivanex.fragments.OverlayFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;

import overlay.OverlayContent;

public final class OverlayFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached, but onCreateView only runs after
        // attachment.
        Context context = requireContext();
        ComposeView view = new ComposeView(context);
        view.setContent(OverlayContent.INSTANCE.getContent());
        return view;
    }
}
