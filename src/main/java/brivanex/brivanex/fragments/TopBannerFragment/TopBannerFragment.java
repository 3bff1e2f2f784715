package brivanex.brivanex.fragments.TopBannerFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;

import ads.BannerAdSize;
import banner.TopBanner;
import base.UnitValue;
import composable.ComposableLambdas;
import functions.TwoArgFunction;
import lambda.LambdaBase;
import runtime.ComposeContext;
import runtime.CompositionTracing;

public final class TopBannerFragment extends Fragment {

    /**
     * Before layout the ComposeView reports width 0, so the screen width is used instead. Pixels
     * become dp with truncation: 1080 px at density 2.75 gives 392.
     */
    private final BannerAdSize computeBannerSize(Activity activity, int width) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = (float) width;
        if (adWidthPixels == 0.0f) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        BannerAdSize size = BannerAdSize.currentOrientationAnchoredAdaptive(activity, adWidth);
        return size;
    }

    // Lets BannerSizeProvider reach the private computeBannerSize helper
    public static final BannerAdSize adaptiveBannerSize(TopBannerFragment fragment, Activity activity, int width) {
        return fragment.computeBannerSize(activity, width);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        ComposeView view = new ComposeView(context);
        // Compose body for the banner. It is wrapped by lambdaInstance with the same key used for
        // its trace event.
        final class BannerContent extends LambdaBase implements TwoArgFunction {

            BannerContent() {
                super(2);
            }

            public final void drawContent(ComposeContext $composer, int $changed) {
                // When the change flags under mask 11 equal 2 and the composer is skipping, the
                // previous output is reused and the banner is not rebuilt.
                if (($changed & 11) == 2 && $composer.isSkipping()) {
                    $composer.skipToGroupEnd();
                }
                else {
                    // Start and end tracing are both guarded by the same check, so they stay
                    // paired.
                    if (CompositionTracing.isTraceInProgress()) {
                        CompositionTracing.traceEventStart(2000629950, $changed, -1, "brivanex.brivanex.fragments.TopBannerFragment.TopBannerFragment.onCreateView.<anonymous>.<anonymous> (TopBannerFragment.kt:22)");
                    }
                    // Passes a size provider rather than a size, so the width is read when the
                    // banner asks, after layout.
                    TopBanner.content(null, new BannerSizeProvider(TopBannerFragment.this, view), $composer, 0, 1);
                    if (CompositionTracing.isTraceInProgress()) {
                        CompositionTracing.traceEventEnd();
                    }
                }
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                // Adapts the generic two-argument call. UnitValue is returned because the body
                // produces no result.
                drawContent((ComposeContext) composer, ((Number) changed).intValue());
                return UnitValue.INSTANCE;
            }
        }
        view.setContent(ComposableLambdas.lambdaInstance(2000629950, true, new BannerContent()));
        return view;
    }
}
