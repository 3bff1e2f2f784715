/*
 * Holds one in-memory rotation value shared through a lazily created singleton and pushes each new
 * value to registered listeners synchronously. Nothing is persisted, so rotation starts at 0.0 in
 * each process.
 */
package brivanex.brivanex.Repositories;

import java.util.ArrayList;

public class RotationRepository {
    private static RotationRepository instance;
    private double rotation;
    private final ArrayList<Listener> listeners = new ArrayList<>();

    private RotationRepository() {

    }

    public static RotationRepository getInstance() {
        if (instance == null)
            instance = new RotationRepository();
        return instance;
    }

    public double getRotation() {
        return this.rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
        // Every call notifies all listeners, including when the value is unchanged.
        for (Listener listener : listeners)
            listener.onRotationChanged(rotation);
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onRotationChanged(double newRotation);
    }
}
