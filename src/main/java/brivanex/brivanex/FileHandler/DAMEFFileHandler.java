/*
 * Saves a figure to a DAMEF file and reads it back. A file is a Java serialization stream holding
 * an int marker followed by the Figure object. Loading checks the marker first, then deserializes
 * through FigureInputStream, which refuses any class outside the figure's own types. Every failure
 * reaches the caller as an IOException.
 */
package brivanex.brivanex.FileHandler;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brivanex.brivanex.Coordinate;
import brivanex.brivanex.Figure;
import brivanex.brivanex.GPSCoordinate;

public class DAMEFFileHandler {

    /**
     * Written first when saving and compared first when loading, so a file without it is rejected
     * before any object is read.
     */
    private final static int FILE_TYPE_ID = 923489123;
    private final static String LOG_TAG = "DAMEFFileHandler";

    public static void writeDAMEF(File file, Figure fig) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        ObjectOutput out = new ObjectOutputStream(bos);
        try{
            out.writeInt(FILE_TYPE_ID);
            out.writeObject(fig);
        }
        finally{
            // Closing the ObjectOutputStream flushes the buffer and closes the chain down to the
            // file stream, and the finally block does this even when a write throws.
            out.close();
        }
    }

    public static Figure loadDAMEF(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(fis);
        ObjectInput in = new FigureInputStream(bis);
        Figure fig;
        try {
            if (in.readInt() != FILE_TYPE_ID) {
                Log.e(LOG_TAG, "Unable to import file.");
                throw new IOException("Unable to import file.");
            }
            // A rejected class raises InvalidClassException, which is an IOException, so it skips
            // this catch and goes straight to the caller while the finally block still closes the
            // file.
            fig = (Figure) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("Unable to import file.");
        }
        finally{
            in.close();
        }
        return fig;
    }

    /**
     * Reads only the classes that a figure is made of, so that a file can create no other object.
     */
    public static class FigureInputStream extends ObjectInputStream {
        private static final List<String> FIGURE_CLASSES = Arrays.asList(Figure.class.getName(),
                ArrayList.class.getName(), Coordinate.class.getName(), GPSCoordinate.class.getName());

        public FigureInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Names are matched exactly, so any class not in the list, a subclass of a listed type
            // included, fails before it is loaded.
            if (!FIGURE_CLASSES.contains(desc.getName())) {
                throw new InvalidClassException(desc.getName(), "Not part of a figure.");
            }
            return super.resolveClass(desc);
        }
    }
}
