/*
 * Stores one shared flag for whether the map is displayed, false until set, and passes every new
 * value to registered listeners through onDisplayMapUpdated.
 */
package brivanex.brivanex.Repositories;

import java.util.ArrayList;
import java.util.List;

public class DisplayMapRepository {
    private static DisplayMapRepository instance;

    private boolean displayMap = false;
    private List<Listener> listeners = new ArrayList<>();

    private DisplayMapRepository() {

    }

    public static DisplayMapRepository getInstance() {
        if (instance == null) {
            instance = new DisplayMapRepository();
        }
        return instance;
    }

    /**
     * Listeners are called on each call in registration order, whether or not the value actually
     * changed.
     */
    public void setDisplayMap(boolean displayMap) {
        this.displayMap = displayMap;
        for (Listener listener : listeners) {
            listener.onDisplayMapUpdated(displayMap);
        }
    }

    public boolean getDisplayMap() {
        return displayMap;
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {

        void onDisplayMapUpdated(boolean displayMap);
    }
}
