/*
 * Keeps a list of named figures in memory and mirrors it to one private app file using Java object
 * serialization. The constructor loads the file at once, and every add or remove rewrites the
 * whole file through save. Public indexes count from the newest entry, so index 0 is the figure
 * added last. Read and write failures are only logged as analytics events. The in-memory list then
 * stays as it was, which on a first run is the empty vector.
 */
package brivanex.brivanex;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Vector;

/*
    Store for saving and loading Figures to the applications local storage.
 */
public class FigureStore {
    Context context;

    Vector<FigureStorageWrapper> figures;
    private static final String SAVE_FILE_NAME = "figure_file.fsf";

    public FigureStore(Context context) {
        this.context = context;
        figures = new Vector<>();
        // With no file yet, openFileInput throws an IOException, which load logs, so the list
        // stays empty.
        load();
    }

    public void save() {
        try (FileOutputStream fileOutputStream = context.openFileOutput(SAVE_FILE_NAME,
                Context.MODE_PRIVATE);
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
             ObjectOutput output = new ObjectOutputStream(bufferedOutputStream)) {
            output.writeObject(figures);
        } catch (IOException ex) {
            DAMApplication.firebaseAnalytics.logEvent("figure_store_save_failed",
                    new Bundle());
        }
    }

    @SuppressWarnings("unchecked")
    public void load() {
        try (InputStream fileInputStream = context.openFileInput(SAVE_FILE_NAME);
             BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
             ObjectInput input = new ObjectInputStream(bufferedInputStream)
        ) {
            // This replaces the list wholesale, and because the cast is unchecked the element
            // types are not verified here.
            figures = (Vector<FigureStorageWrapper>) input.readObject();
        } catch (ClassNotFoundException ex) {
            DAMApplication.firebaseAnalytics.logEvent(
                    "figure_store_load_failed_class_not_found", new Bundle());
        } catch (IOException ex) {
            DAMApplication.firebaseAnalytics.logEvent(
                    "figure_store_load_failed_io_exception", new Bundle());
        }
    }

    public int getSize() {
        return figures.size();
    }

    public void addFigure(Figure figure, String name) {
        figures.add(new FigureStorageWrapper(figure, name));
        save();
    }

    public void removeFigure(int index) {
        // The public index is mapped onto the vector from its end: with three figures, index 0
        // removes element 2, the newest one.
        figures.remove(figures.size() - index - 1);
        save();
    }

    public Figure getFigure(int index) {
        return figures.elementAt(figures.size() - index - 1).figure;
    }

    public String getName(int index) {
        return figures.elementAt(figures.size() - index - 1).name;
    }
}
