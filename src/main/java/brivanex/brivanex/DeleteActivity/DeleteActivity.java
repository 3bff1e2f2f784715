/*
 * Lists the stored figures by name and deletes the one the user taps. Tapping a row records its
 * position and enables the action button. Pressing the button removes that index from a fresh
 * FigureStore, then either rebuilds the list and disables the button again or closes the screen
 * once the store is empty. The list position can serve as the store index because
 * populateFigureList adds names in store order.
 */
package brivanex.brivanex.DeleteActivity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.FigureStore;
import brivanex.brivanex.R;

public class DeleteActivity
        extends AppCompatActivity {

    private int selectedFigure;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_file);
        configureFigureList();
        configureDeleteButton();
        configureCancelButton();
    }

    private void configureFigureList() {
        ListView figure_list = findViewById(R.id.figureList);
        // The row is checked explicitly so the single-choice layout shows the selection. The
        // button is disabled at setup and after each delete, so it only becomes usable after a tap
        // has set selectedFigure.
        figure_list.setOnItemClickListener((parent, view, position, id) -> {
            figure_list.setItemChecked(position, true);
            selectedFigure = position;
            findViewById(R.id.actionButton).setEnabled(true);
        });
        populateFigureList();
    }

    private void configureDeleteButton() {
        // Configure delete button
        Button delete_button = findViewById(R.id.actionButton);
        delete_button.setText(getString(R.string.delete));
        delete_button.setOnClickListener(view -> {
            FigureStore store = new FigureStore(DeleteActivity.this);
            store.removeFigure(selectedFigure);
            // Rebuilding the adapter shifts the rows after the removed one, so the button is
            // disabled until a new tap picks a current position.
            if (store.getSize() > 0) {
                populateFigureList();
                findViewById(R.id.actionButton).setEnabled(false);
            }
            else {
                finish();
            }
        });
        delete_button.setEnabled(false);
    }

    public void populateFigureList(){
        // Populate list
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.select_dialog_singlechoice);
        FigureStore store = new FigureStore(this);
        for (int i=0; i<store.getSize(); i++){
            adapter.add(store.getName(i));
        }
        ((ListView) findViewById(R.id.figureList)).setAdapter(adapter);
    }

    private void configureCancelButton() {
        // Configure cancel button
        findViewById(R.id.cancelButton).setOnClickListener(view -> finish());
    }
}
