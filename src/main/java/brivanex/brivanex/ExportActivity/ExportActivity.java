/*
 * Lets the user save the received figure as a KML or DAMEF file in the app's external files
 * directory, optionally mailing a copy. onCreate shows the format choice. The chosen button
 * records the mail checkbox and swaps to a file chooser listing existing files of that extension.
 * Tapping an entry copies its name into the filename field. The OK listener for that format
 * appends the extension, writes the file, mails it if asked, and closes the activity.
 */
package brivanex.brivanex.ExportActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import brivanex.brivanex.DAMApplication;
import brivanex.brivanex.Figure;
import brivanex.brivanex.FileHandler.DAMEFFileHandler;
import brivanex.brivanex.FileHandler.FileExtensionFilter;
import brivanex.brivanex.FileHandler.KMLWriter;
import brivanex.brivanex.KMLFileProvider;
import brivanex.brivanex.R;

/**
 * Présente la vue d'exportation de la figure reçue au format DAMEF ou KML.
 */

public class ExportActivity extends AppCompatActivity {

    private final static String LOG_TAG = "ExportActivity";

    //Si on envoie un email de la figure, on met le flag à "true" et l'envoi
    //(méthode sendByMail) se fait une fois que le fichier a été écrit par
    //writeDAMEF ou writeKML, appelées par l'un des deux listeners,
    //saveKMLOkButtonListener et saveDAMEFOkButtonListener.
    private boolean sendCopyByMail;

    private Figure figure;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The figure arrives serialized in the intent extras under "figure", and every later step
        // writes this same instance.
        figure = (Figure)getIntent().getExtras().getSerializable("figure"); // Get the figure to export
        // Choose format view
        setContentView(R.layout.export_format);
        Button kml_button = findViewById(R.id.kmlButton);
        Button damef_button = findViewById(R.id.damefButton);

        // The extensions include the dot because chooseSaveFile hands them to FileExtensionFilter,
        // which compares the extension with its dot.
        kml_button.setOnClickListener(new ExtensionButtonListener(".kml"));
        damef_button.setOnClickListener(new ExtensionButtonListener(".damef"));
    }

    private class ExtensionButtonListener
        implements View.OnClickListener {

        String extension;

        public ExtensionButtonListener(String extension){
            this.extension = extension;
        }

        public void onClick(View view){
            // The checkbox is read here, before chooseSaveFile calls setContentView, because
            // afterwards the export_save_file layout is shown instead of the one holding it.
            sendCopyByMail=((CheckBox)findViewById(R.id.sendCopyByMail)).isChecked();
             chooseSaveFile(extension);
        }
    }

    private void chooseSaveFile(String extension){
        setContentView(R.layout.export_save_file);
        ListView fileListView = findViewById(R.id.fileListView);
        fileListView.setOnItemClickListener(saveFileListListener);
        ArrayAdapter<String> files = new ArrayAdapter<>(this, R.layout.select_dialog_singlechoice);
        // Existing files are listed only when external storage is mounted and the directory
        // exists. Otherwise the list stays empty, but the user can still type a name and try to
        // save.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)){
            File path = getExternalFilesDir(null);
            Log.d(LOG_TAG, path.toString());
            if (path.exists()){
                File fileList[]=path.listFiles(new FileExtensionFilter(extension));
                for (int i=0; i<fileList.length; i++){
                    // Names are shown without their extension so a tapped entry can go straight
                    // into the filename field, where the save listener appends the extension
                    // again.
                    files.add(cutExtension(fileList[i].getName()));
                }
            }
        }

        fileListView.setAdapter(files);

        Button okButton = findViewById(R.id.okButton);
        Button cancelButton = findViewById(R.id.cancelButton);

        // Each extension maps to the shared listener that writes that format.
        if (extension == ".kml"){
            okButton.setOnClickListener(saveKMLOkButtonListener);
        }
        else if (extension == ".damef"){
            okButton.setOnClickListener(saveDAMEFOkButtonListener);
        }
        else{
            onError("Invalid file extension.");
            return;
        }

        cancelButton.setOnClickListener(view -> finish());
    }

    /**
     * Cuts at the last dot, so "farm.plot.kml" gives "farm.plot". A name without a dot is returned
     * unchanged.
     */
    private String cutExtension(String filename){
        int index = filename.lastIndexOf(".");
        if (index != -1){
            return filename.substring(0, index);
        }
        else{
            return filename;
        }
    }

    /**
     * Copies the tapped file's name into the filename field, so pressing OK writes to that same
     * file again. Its contents are replaced, since the writers open it with a new
     * FileOutputStream.
     */
    AdapterView.OnItemClickListener saveFileListListener = new AdapterView.OnItemClickListener(){
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            ListView fileListView = findViewById(R.id.fileListView);

            ListAdapter fileListAdapter = fileListView.getAdapter();
            String selectedFile = fileListAdapter.getItem(position).toString(); // The item that user selected
            EditText filenameEditText = findViewById(R.id.filenameEditText);
            filenameEditText.setText(selectedFile);
        }
    };

    private class OnFileFormatSelectedListener
        implements View.OnClickListener {

        /**
         * Either "kml" or "damef", without the dot. It is both the suffix appended to the filename
         * and the switch choosing which writer runs.
         */
        private final String format;

        public OnFileFormatSelectedListener(String format){
            //Le paramètre transmis indique si on veut sauver
            //au format KML ou DAMEF.
            this.format = format;
            if(!format.equals("kml") && !format.equals("damef")){
                Log.e(LOG_TAG, "Invalid file format. This should never happen.");
            }
        }

        public void onClick(View view){
            EditText text = findViewById(R.id.filenameEditText);
            String filename = text.getText().toString();
            //Le nom de fichier ne doit pas être vide.
            if (!filename.equals("")){
                //On ajoute l'extension du fichier suivant le format choisi.
                filename += "." + format;
                // The storage state is read again at save time rather than reused from
                // chooseSaveFile. Only MEDIA_MOUNTED allows writing, and read-only and other
                // states get their own messages.
                String state = Environment.getExternalStorageState();
                //Si le stockage est accessible en écriture,
                //on lance la sauvegarde.
                if (Environment.MEDIA_MOUNTED.equals(state)){
                    File file;
                    try {
                        File path = getExternalFilesDir(null);
                        file = new File(path, filename);
                        //Si le fichier n'existe pas encore, on le crée.
                        if (!file.exists())
                            file.createNewFile();
                        if (format.equals("kml")){
                            // The KML placemark name is the filename as typed, without the
                            // appended extension.
                            KMLWriter.writeKML(ExportActivity.this, file, figure, text.getText().toString());
                        }
                        else if (format.equals("damef")){
                            DAMEFFileHandler.writeDAMEF(file, figure);
                        }
                        // Mailing happens only after the writer has returned, so the attachment is
                        // the finished file. An IOException skips it.
                        if (sendCopyByMail){
                            sendByMail(file);
                        }
                    } catch (IOException e) {
                        // Logs an analytics event with no parameters before telling the user.
                        Bundle b = new Bundle();
                      DAMApplication.firebaseAnalytics.logEvent("export_activity_unable_to_save", b);
                        onError("Unable to save file.");
                    }
                }
                else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
                    onError("The storage space is read only.");
                }
                else{
                    onError("Unable to save file.");
                }
                // The activity closes after any save attempt, success or failure. It stays open
                // only when the filename is empty, so the user can type one.
                finish();
            }
            else{
                onError("Please enter a filename.");
            }
        }
    }

    /**
     * Both listeners are created when the activity instance is built, so they exist before
     * chooseSaveFile assigns one to the OK button.
     */
    private View.OnClickListener saveKMLOkButtonListener = new OnFileFormatSelectedListener("kml");

    private View.OnClickListener saveDAMEFOkButtonListener = new OnFileFormatSelectedListener("damef");

    private void sendByMail(File out){
        Intent mailIntent;
        Uri uriFile;
        // The file is turned into a content Uri through KMLFileProvider with the authority
        // "brivanex.brivanex", which is what the send intent carries instead of a file path.
        uriFile=KMLFileProvider.getUriForFile(this,"brivanex.brivanex",out);

        // ACTION_SEND with a generic binary type lets any app accepting such attachments appear in
        // the chooser, not only mail apps.
        mailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // generic binary type
        mailIntent.setType("application/octet-stream");
        // the attachment
        mailIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
        startActivity(Intent.createChooser(mailIntent, "Email:"));
    }


    /**
     * Errors are shown only as a long toast. Each caller decides whether the activity finishes
     * afterwards.
     */
    private void onError(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
