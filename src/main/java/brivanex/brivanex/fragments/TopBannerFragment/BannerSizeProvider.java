package brivanex.brivanex.fragments.TopBannerFragment;

import android.app.Activity;

import androidx.compose.ui.platform.ComposeView;

import ads.BannerAdSize;
import functions.NoArgFunction;
import lambda.LambdaBase;

/**
 * Supplies the banner size lazily, reading the view width only when invoked.
 */
final class BannerSizeProvider extends LambdaBase implements NoArgFunction {

    final TopBannerFragment fragment;
    final ComposeView composeView;

    @Override
    public final BannerAdSize invoke() {
        // requireActivity throws if the fragment is detached. A width of 0 before layout falls
        // back to the screen width.
        Activity activity = fragment.requireActivity();
        return TopBannerFragment.adaptiveBannerSize(fragment, activity, composeView.getWidth());
    }

    BannerSizeProvider(TopBannerFragment fragment, ComposeView composeView) {
        super(0);
        this.fragment = fragment;
        this.composeView = composeView;
    }

}
