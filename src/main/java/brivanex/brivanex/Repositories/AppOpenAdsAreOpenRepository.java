/*
 * Holds one shared flag for whether app-open ads are open, which starts as true. Every set call
 * pushes the new value to registered listeners. Callers get the single instance through
 * getInstance and subscribe with register.
 */
package brivanex.brivanex.Repositories;

import java.util.ArrayList;
import java.util.List;

public class AppOpenAdsAreOpenRepository {
    private static AppOpenAdsAreOpenRepository instance;

    private boolean appOpenAdsAreOpen = true;
    private List<Listener> listeners = new ArrayList<>();

    private AppOpenAdsAreOpenRepository() {

    }

    public static AppOpenAdsAreOpenRepository getInstance() {
        if (instance == null) {
            instance = new AppOpenAdsAreOpenRepository();
        }
        return instance;
    }

    /**
     * Listeners are called on every call, even when the value is unchanged; setting true twice
     * fires two callbacks.
     */
    public void setAppOpenAdsAreOpen(boolean appOpenAdsAreOpen) {
        this.appOpenAdsAreOpen = appOpenAdsAreOpen;
        for (var listener : listeners) {
            listener.onAppOpenAdsAreOpenUpdated(appOpenAdsAreOpen);
        }
    }

    public boolean getAppOpenAdsAreOpen() {
        return appOpenAdsAreOpen;
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onAppOpenAdsAreOpenUpdated(boolean adsAreOpen);
    }
}
