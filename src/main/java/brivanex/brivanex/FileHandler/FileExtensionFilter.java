package brivanex.brivanex.FileHandler;

import java.io.File;
import java.io.FilenameFilter;

public class FileExtensionFilter implements FilenameFilter {

    private String filter_extension;

    public FileExtensionFilter(String given_string){
        filter_extension = given_string;
    }

    public boolean accept(File Path, String str) {
        int extension_length = getExtensionLength(str);
        if (extension_length == -1) return false;
        String extension = str.substring(str.length()-extension_length, str.length());
        if (extension.equals(filter_extension))
            return true;
        else
            return false;
    }

    public int getExtensionLength(String str){
        int index = str.lastIndexOf(".");
        if (index != -1)
            return -(index - str.length());
        else
            return -1;
    }
}
