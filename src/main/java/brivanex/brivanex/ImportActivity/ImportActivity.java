/*
 * Lets the user pick a saved .damef file from the app's external files directory and hands the
 * figure it holds back to the caller. On creation the list is filled with the names of matching
 * files, extension removed, and the OK button starts disabled. A list click stores the chosen name
 * in selectedFigure and enables OK. OK appends ".damef" to that name again, loads the file through
 * DAMEFFileHandler, sets the figure as the result under the "figure" extra and finishes, while
 * Cancel finishes without setting a result.
 */
package brivanex.brivanex.ImportActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import brivanex.brivanex.DAMApplication;
import brivanex.brivanex.Figure;
import brivanex.brivanex.FileHandler.DAMEFFileHandler;
import brivanex.brivanex.FileHandler.FileExtensionFilter;
import brivanex.brivanex.R;

public class ImportActivity extends AppCompatActivity {
    private ListView fileListView;
    /**
     * Name of the chosen file without its extension; the empty string means nothing has been
     * chosen yet, which the OK handler checks before reading.
     */
    private String selectedFigure = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_file);

        chooseLoadFile();

        // OK stays off until a list item is clicked, since selectedFigure is still empty at this
        // point.
        findViewById(R.id.okButton).setEnabled(false);
    }


    public void chooseLoadFile() {
        fileListView = findViewById(R.id.fileListView);
        fileListView.setOnItemClickListener(loadFileListListener);

        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(ImportActivity.this, R.layout.select_dialog_singlechoice);

        // Files are listed only when external storage is mounted read-write; otherwise the list
        // stays empty.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File fileDirectory = this.getExternalFilesDir(null);
            if (fileDirectory.exists()) {
                // Only names passing the .damef filter are listed, and each is shown without its
                // extension, e.g. "room.damef" appears as "room".
                File[] files = fileDirectory.listFiles(new FileExtensionFilter(".damef"));
                for (int i = 0; i < files.length; i++) {
                    arrayAdapter.add(cutExtension(files[i].getName()));
                }
            }
        }
        fileListView.setAdapter(arrayAdapter);

        Button okButton = findViewById(R.id.okButton);
        Button cancelButton = findViewById(R.id.cancelButton);

        okButton.setOnClickListener(loadOkButtonListener);

        cancelButton.setOnClickListener(v -> finish());
    }

    AdapterView.OnItemClickListener loadFileListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
            // The label is read back from the adapter, so the stored name is the extension-less
            // one that the OK handler turns back into "<name>.damef".
            selectedFigure = fileListView.getAdapter().getItem(pos).toString();
            findViewById(R.id.okButton).setEnabled(true);
        }
    };

    private View.OnClickListener loadOkButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!selectedFigure.equals("")) {
                String name = selectedFigure + ".damef";

                // Read file
                String state = Environment.getExternalStorageState();
                // Reading also accepts storage mounted read-only, while listing in chooseLoadFile
                // needs a full mount.
                if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    try {
                        File fileDirectory = getExternalFilesDir(null);
                        File file = new File(fileDirectory, name);
                        Figure figure = DAMEFFileHandler.loadDAMEF(file);
                        // The caller reads the loaded figure from the "figure" extra of this
                        // RESULT_OK intent.
                        setResult(RESULT_OK, new Intent().putExtra("figure", figure));
                    } catch (IOException ioException) {
                        Bundle bundle = new Bundle();
                        // A failed read is recorded as an analytics event with an empty bundle
                        // before the toast is shown.
                        DAMApplication.firebaseAnalytics.logEvent("failed_to_load_damef_file", bundle);
                        onError("Unable to import file.");
                    }
                } else {
                    onError("Unable to import file.");
                }
                // Once a name was chosen the screen closes on both success and failure, so a
                // failed import leaves only the toast and no result set.
                finish();
            } else {
                // Reached only when OK is pressed with no selection; the screen stays open.
                onError("Please select a file.");
            }
        }
    };

    private void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Returns the text before the last dot: "room.damef" gives "room", and a name with no dot
     * comes back unchanged.
     */
    private String cutExtension(String name) {
        int index = name.lastIndexOf(".");
        if (index != -1) {
            return name.substring(0, index);
        } else {
            return name;
        }
    }
}
