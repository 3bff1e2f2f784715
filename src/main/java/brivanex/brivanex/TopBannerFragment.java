/*
 * Shows an adaptive banner ad at the top of the screen once a first position update has arrived,
 * and not while an app-open ad is reported open. On view creation it either removes the banner,
 * when ads are removed, or registers a one-shot position listener. That listener and app-open-ad
 * updates both go through conditionallyEnableAdvertisement, which adds the banner only when all of
 * its conditions hold. Turning ad removal on takes the banner away. The fragment listens to both
 * ad repositories from attach to detach.
 */
package brivanex.brivanex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import brivanex.brivanex.Repositories.AppOpenAdsAreOpenRepository;
import brivanex.brivanex.Repositories.CurrentPositionRepository;
import brivanex.brivanex.Repositories.RemoveAdvertisementRepository;

public class TopBannerFragment extends Fragment
        implements RemoveAdvertisementRepository.Listener,
            AppOpenAdsAreOpenRepository.Listener
    {

    private static String LOG_TAG = "TopBannerFragment";

    /**
     * Set when the first position update arrives. Until then, conditionallyEnableAdvertisement
     * does nothing.
     */
    private boolean positionHasBeenRegistered = false;

    public TopBannerFragment() {
        super(R.layout.top_banner);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (RemoveAdvertisementRepository.
                getInstance(getActivity()).
                getRemoveAdvertisement()) {
            disableAdvertisement(getActivity());
        }
        else {
            // Advertisements are disabled until we know the position.
            CurrentPositionRepository repo = CurrentPositionRepository.getInstance();
            // A threshold of 1 makes the callback run on the first position update, after which
            // the listener asks to be unregistered.
            WaitForCurrentPositionListener listener = new WaitForCurrentPositionListener(1, () -> {
                positionHasBeenRegistered = true;
                conditionallyEnableAdvertisement();
            });
            repo.register(listener);
        }
    }

    private void conditionallyEnableAdvertisement() {
        final Activity activity = getActivity();

        // The activity is null once the fragment is detached. Each trigger re-checks all three
        // conditions, so the banner appears on whichever event satisfies the last one.
        if (activity != null &&
                positionHasBeenRegistered &&
                !AppOpenAdsAreOpenRepository.getInstance().getAppOpenAdsAreOpen()) {
           enableAdvertisement(activity);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered here and removed in onDetach, so removal and app-open updates reach the
        // fragment only while it is attached.
        RemoveAdvertisementRepository.
                getInstance(getActivity()).
                register(this);
        AppOpenAdsAreOpenRepository.
                getInstance().
                register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RemoveAdvertisementRepository.
                getInstance(getActivity()).
                unregister(this);
        AppOpenAdsAreOpenRepository.
                getInstance().
                unregister(this);
    }

    @Override
    public void onRemoveAdvertisementChanged(boolean removeAdvertisement) {
        // A false value does nothing here. No banner is added until
        // conditionallyEnableAdvertisement runs again.
        if (removeAdvertisement)  {
            disableAdvertisement(getActivity());
        }
    }

    private void enableAdvertisement(Activity activity) {

        Log.d(LOG_TAG,"Enable advertisement");
        // An existing view with the adView id means a banner is already in place, so repeated
        // enable calls do not stack banners.
        if (activity.findViewById(R.id.adView) == null) {
            AdView adView = new AdView (activity);

            // Get the adSize to use for this view.
            AdSize adSize = getAdSize(activity, adView.getWidth());
            adView.setAdSize(adSize);
            // Set which advertisement to display
            adView.setAdUnitId(getResources().getString(R.string.ADMOB_TOP_BANNER_ID));
            // Set an ID for the advertisement
            adView.setId(R.id.adView);

            LinearLayout topBannerContainer = activity.findViewById(R.id.topBannerContainer);
            topBannerContainer.addView(adView);
            // Adding the view to the container assigns layout params, whose height is then changed
            // to wrap the banner.
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adView.setLayoutParams(params);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public void disableAdvertisement(Activity activity) {

        Log.d(LOG_TAG,"Disable advertisement");
        final LinearLayout topBannerContainer = getActivity().findViewById(R.id.topBannerContainer);
        // The lookup and removal run later on the view's message queue. If no banner was added,
        // nothing changes.
        getView().post (() -> {
            final AdView adView = activity.findViewById(R.id.adView);
            if (adView != null) {
                topBannerContainer.removeView(adView);
                getView().postInvalidate();
            }
        });
    }

    private AdSize getAdSize(Activity activity, int width) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = width;

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels become density-independent units for the adaptive size: 1080 pixels at density
        // 2.625 give 411.43, truncated to 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    public void onAppOpenAdsAreOpenUpdated(boolean appOpenAdsAreOpen) {
        conditionallyEnableAdvertisement();
    }
}
