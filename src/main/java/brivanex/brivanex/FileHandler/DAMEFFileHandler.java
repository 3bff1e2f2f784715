package brivanex.brivanex.FileHandler;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import brivanex.brivanex.Figure;

public class DAMEFFileHandler {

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
            out.close();
        }
    }

    public static Figure loadDAMEF(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(fis);
        ObjectInput in = new ObjectInputStream(bis);
        if (in.readInt() != FILE_TYPE_ID) {
            Log.e(LOG_TAG, "Unable to import file.");
            throw new IOException("Unable to import file.");
        }
        Figure fig;
        try {
            fig = (Figure) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("Unable to import file.");
        }
        finally{
            in.close();
        }
        return fig;
    }
}
