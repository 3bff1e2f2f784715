/*
 * Shows the unit pickers Compose content: onCreateView wraps UnitPickersContent's content in a
 * fresh ComposeView built from the attached context.
 */
package brivanex.brivanex.fragments.UnitPickersFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;

import unitpickers.UnitPickersContent;

public final class UnitPickersFragment extends Fragment {
    public UnitPickersFragment() {
        // Passes a fixed number to the Fragment base constructor, but the view shown is the
        // ComposeView returned by onCreateView, which does not call the base version.
        super(2131492980);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        ComposeView view = new ComposeView(context);
        view.setContent(UnitPickersContent.INSTANCE.getContent());
        return view;
    }

}
