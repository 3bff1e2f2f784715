/*
 * Shows the measure view Compose content: onCreateView wraps MeasureViewContent's content in a
 * fresh ComposeView built from the attached context.
 */
package brivanex.brivanex.fragments.MeasureViewFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;

import measureview.MeasureViewContent;

public final class MeasureViewFragment extends Fragment {
    public MeasureViewFragment() {
        // Passes a fixed number to the Fragment base constructor, but the view shown is the
        // ComposeView returned below, since onCreateView does not call the base version.
        super(2131492935);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        ComposeView view = new ComposeView(context);
        view.setContent(MeasureViewContent.INSTANCE.getContent());
        return view;
    }
}
