/*
 * Accepts file names whose last extension, dot included, equals the one given. So ".kml" matches
 * "a.kml" but not "a.KML" or "a.kml.bak".
 */
package brivanex.brivanex.FileHandler;

import java.io.File;
import java.io.FilenameFilter;

public class FileExtensionFilter implements FilenameFilter {

    private String filter_extension;

    public FileExtensionFilter(String filter_extension){
        this.filter_extension = filter_extension;
    }

    public boolean accept(File dir, String name) {
        int extension_length = getExtensionLength(name);
        if (extension_length == -1) return false;
        String extension = name.substring(name.length()-extension_length, name.length());
        if (extension.equals(filter_extension))
            return true;
        else
            return false;
    }

    public int getExtensionLength(String filename){
        int index = filename.lastIndexOf(".");
        // Returns the number of characters from the last dot to the end. For "a.kml" the dot is at
        // 1 and the length is 5, giving 4. A name with no dot gives -1, so accept rejects it.
        if (index != -1)
            return -(index - filename.length());
        else
            return -1;
    }
}
