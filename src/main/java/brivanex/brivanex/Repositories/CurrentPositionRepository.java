/*
 * Keeps the latest position, which starts at (0, 0), and signals registered listeners whenever it
 * is replaced. Listeners then read the value back through getCurrentPosition. A removal requested
 * through unregisterAfterEvent waits until the end of the next setCurrentPosition broadcast, so a
 * listener can detach itself from inside its own callback.
 */
package brivanex.brivanex.Repositories;

import java.util.ArrayList;
import java.util.List;

import brivanex.brivanex.Coordinate;

public class CurrentPositionRepository {
    private static CurrentPositionRepository instance;

    private Coordinate currentPosition;
    private List<Listener> listeners = new ArrayList<>();
    private List<Listener> removeAfterEventList = new ArrayList<>();

    private CurrentPositionRepository() {
        currentPosition = new Coordinate(0, 0);
    }

    public static CurrentPositionRepository getInstance() {
        if (instance == null) {
            instance = new CurrentPositionRepository();
        }
        return instance;
    }

    /**
     * Builds a new Coordinate from x and y, so a caller that changes the result does not change
     * the stored position.
     */
    public Coordinate getCurrentPosition() {
        return new Coordinate(currentPosition.x, currentPosition.y);
    }

    public void setCurrentPosition(Coordinate currentPosition) {
        this.currentPosition = currentPosition;
        for (var listener : listeners) {
            listener.onCurrentPositionUpdated();
        }

        // Deferred removals run only after the loop above finishes, because removing from the
        // ArrayList while it is being iterated would throw ConcurrentModificationException.
        for (var listener: removeAfterEventList) {
            listeners.remove(listener);
        }
        removeAfterEventList.clear();
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void unregisterAfterEvent(Listener listener) {
        removeAfterEventList.add(listener);
    }



    public interface Listener {
        void onCurrentPositionUpdated();
    }
}
