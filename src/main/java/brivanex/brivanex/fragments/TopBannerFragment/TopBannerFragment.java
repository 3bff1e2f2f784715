/*
 * Shows an adaptive banner ad through Compose. onCreateView builds a ComposeView whose content
 * calls TopBanner.content with a BannerSizeProvider. That provider later calls adaptiveBannerSize,
 * which reaches computeBannerSize to turn the view's pixel width into an anchored adaptive AdSize
 * for the current orientation. The width is read when the provider is invoked, not when the view
 * is created.
 */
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

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.google.android.gms.ads.AdSize;

import banner.TopBanner;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class TopBannerFragment extends Fragment {

    /**
     * Converts pixels to density-independent units because the AdSize call takes a dp width. For
     * example, a 1080-pixel width at density 2.75 gives (int) 392.7 = 392.
     */
    private final AdSize computeBannerSize(Activity activity, int width) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics in place; its density and widthPixels are read below.
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = width;
        // A width of 0, as a view reports before it has been laid out, falls back to the full
        // display width.
        if (adWidthPixels == 0.0f) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    // Lets BannerSizeProvider reach the private computeBannerSize helper
    public static final AdSize adaptiveBannerSize(TopBannerFragment fragment, Activity activity, int width) {
        return fragment.computeBannerSize(activity, width);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        ComposeView view = new ComposeView(context);
        // Compose body for the banner. It is wrapped by composableLambdaInstance with the same key
        // used for its trace event.
        final class BannerContent extends Lambda implements Function2 {

            BannerContent() {
                super(2);
            }

            public final void drawContent(Composer $composer, int $changed) {
                // When the change flags masked by 11 equal 2 and the composer allows skipping, the
                // whole group is skipped and TopBanner.content is not called again.
                if (($changed & 11) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                }
                else {
                    // Tracing starts and ends under the same check, keyed with the number that is
                    // also passed to composableLambdaInstance below.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2000629950, $changed, -1, "brivanex.brivanex.fragments.TopBannerFragment.TopBannerFragment.onCreateView.<anonymous>.<anonymous> (TopBannerFragment.kt:22)");
                    }
                    // A new BannerSizeProvider is made each time this body runs, tied to this
                    // fragment and this view, so the size follows the view's width at call time.
                    TopBanner.content(null, new BannerSizeProvider(TopBannerFragment.this, view), $composer, 0, 1);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                // Adapts the generic two-argument call. Unit is returned because the body
                // produces no result.
                drawContent((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }
        // Uses the same key as the trace events and passes true as the tracked flag, wrapping
        // BannerContent as the view's composable content.
        view.setContent(ComposableLambdaKt.composableLambdaInstance(2000629950, true, new BannerContent()));
        return view;
    }
}
