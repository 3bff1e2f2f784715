package brivanex.brivanex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import brivanex.brivanex.Repositories.AppOpenAdsAreOpenRepository;
import brivanex.brivanex.Repositories.RemoveAdvertisementRepository;

/**
 * Sets up analytics and shows an app-open ad each time the app comes to the foreground, unless
 * advertisements are removed.
 */
public class DAMApplication extends Application implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "DAMApplication";

    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * The activity that an app-open ad is shown over.
     */
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        registerActivityLifecycleCallbacks(this);
        // DAMApplication_LifecycleAdapter forwards the process's ON_START to onMoveToForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * AppOpenAdsAreOpenRepository turns false once the ad is dismissed or fails to load, or at
     * once when advertisements are removed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        AppOpenAdsAreOpenRepository appOpenAdsAreOpenRepository = AppOpenAdsAreOpenRepository.getInstance();
        if (RemoveAdvertisementRepository.getInstance(this).getRemoveAdvertisement()) {
            appOpenAdsAreOpenRepository.setAppOpenAdsAreOpen(false);
            return;
        }
        AppOpenAd.load(this, getString(R.string.ADMOB_APP_OPEN_ID), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                appOpenAdsAreOpenRepository.setAppOpenAdsAreOpen(false);
                            }
                        });
                        appOpenAd.show(currentActivity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(LOG_TAG, loadAdError.getMessage());
                        appOpenAdsAreOpenRepository.setAppOpenAdsAreOpen(false);
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
