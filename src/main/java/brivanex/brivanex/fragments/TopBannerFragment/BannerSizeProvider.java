/*
 * Supplies the banner ad size on demand as a zero-argument Kotlin function. Each invoke reads the
 * ComposeView's current width and passes it, with the fragment's activity, to TopBannerFragment's
 * adaptive size helper.
 */
package brivanex.brivanex.fragments.TopBannerFragment;

import android.app.Activity;

import androidx.compose.ui.platform.ComposeView;

import com.google.android.gms.ads.AdSize;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BannerSizeProvider extends Lambda implements Function0 {

    final TopBannerFragment fragment;
    final ComposeView composeView;

    @Override
    public final AdSize invoke() {
        // requireActivity throws if the fragment has no activity at the moment the size is
        // requested.
        Activity activity = fragment.requireActivity();
        return TopBannerFragment.adaptiveBannerSize(fragment, activity, composeView.getWidth());
    }

    BannerSizeProvider(TopBannerFragment fragment, ComposeView composeView) {
        super(0);
        this.fragment = fragment;
        this.composeView = composeView;
    }

}
