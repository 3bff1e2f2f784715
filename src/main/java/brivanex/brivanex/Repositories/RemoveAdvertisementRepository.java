/*
 * Keeps one app-wide flag for whether ads are removed. The flag is read once from a private app
 * file when the first instance is built, and written back on each change. setRemoveAdvertisement
 * updates the in-memory value, writes it as a serialized boolean, then notifies the registered
 * listeners. getInstance needs a Context only on its first call; later calls return the same
 * instance and ignore the argument.
 */
package brivanex.brivanex.Repositories;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class RemoveAdvertisementRepository {
    private static RemoveAdvertisementRepository instance;
    private boolean removeAdvertisement = false;
    private ArrayList<Listener> listeners = new ArrayList<>();
    private Context context;

    private RemoveAdvertisementRepository(Context unsafeContext) {
        // The application context is stored so the long-lived instance can open files later
        // without referring to the caller's activity.
        this.context = unsafeContext.getApplicationContext();
        try (
                FileInputStream file = unsafeContext.openFileInput("RemoveAdvertisement");
                InputStream buffer = new BufferedInputStream(file);
                ObjectInput input = new ObjectInputStream(buffer);
        ) {
            // A missing file, as on first launch, or unreadable content raises IOException, so the
            // flag falls back to false.
            removeAdvertisement = input.readBoolean();
        } catch (IOException ex) {
            removeAdvertisement = false;
        }
    }

    public static RemoveAdvertisementRepository getInstance(Context context) {
        if (instance == null)
            instance = new RemoveAdvertisementRepository(context);
        return instance;
    }

    public boolean getRemoveAdvertisement() {
        return removeAdvertisement;
    }

    public void setRemoveAdvertisement(boolean removeAdvertisement) {
        this.removeAdvertisement = removeAdvertisement;

        try (
                FileOutputStream file = context.openFileOutput("RemoveAdvertisement", 0);
                OutputStream buffer = new BufferedOutputStream(file);
                ObjectOutput output = new ObjectOutputStream(buffer);
        ) {
            output.writeBoolean(removeAdvertisement);
        } catch (IOException ex) {

        }

        // Listeners run after the write attempt and get the new value even when it equals the old
        // one.
        for (Listener listener : listeners)
            listener.onRemoveAdvertisementChanged(removeAdvertisement);
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onRemoveAdvertisementChanged(boolean newValue);
    }
}
