/*
 * Keeps a shared boolean that starts true and can only be flipped, never set directly. Each toggle
 * notifies every registered listener with the value it now holds.
 */
package brivanex.brivanex.Repositories;

import java.util.ArrayList;

public class FollowRotationRepository {
    private static FollowRotationRepository instance;

    private boolean followRotation = true;

    private final ArrayList<Listener> listeners = new ArrayList<>();


    public static FollowRotationRepository getInstance(){
        if (instance == null) {
            instance = new FollowRotationRepository();
        }
        return instance;
    }

    public boolean getFollowRotation() {
        return followRotation;
    }

    /**
     * For example, from the initial true, the first call sends false and the second sends true.
     */
    public void toggleFollowRotation() {
        followRotation = !followRotation;
        for (var listener : listeners) {
            listener.onFollowRotationChanged(followRotation);
        }
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onFollowRotationChanged(boolean followRotation);
    }
}
