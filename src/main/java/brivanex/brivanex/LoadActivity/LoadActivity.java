/*
 * Lets the user pick one figure from FigureStore and hands it back to the caller. The list shows
 * each stored figure name by index; clicking one checks it, stores its position in selectedFigure
 * and enables the action button, which is labelled with the view string and starts disabled. The
 * action button builds a FigureStore and returns the figure at that position under the "figure"
 * extra with RESULT_OK, and Cancel just finishes.
 */
package brivanex.brivanex.LoadActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.FigureStore;
import brivanex.brivanex.R;

public class LoadActivity extends AppCompatActivity {

    /**
     * List position of the chosen figure, used directly as the FigureStore index, so list order
     * has to match store order.
     */
    private int selectedFigure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_file);

        configureActionButton();
        configureCancelButton();
        configureFigureList();
    }

    private void configureCancelButton() {
        Button button = findViewById(R.id.cancelButton);
        button.setOnClickListener(v -> finish());
    }

    private void configureActionButton() {
        Button button = findViewById(R.id.actionButton);
        button.setText(getString(R.string.view));
        button.setOnClickListener(v -> {
            FigureStore figureStore = new FigureStore(this);
            // A fresh FigureStore is built here, so the index relies on the store's order being
            // the same as when the list was filled.
            this.setResult(RESULT_OK, new Intent().putExtra("figure", figureStore.getFigure(selectedFigure)));
            finish();
        });
        button.setEnabled(false);

    }

    private void configureFigureList() {
        ListView figureList = findViewById(R.id.figureList);
        figureList.setOnItemClickListener((parent, view, position, id) -> {
            // Mark the clicked item as checked in the list.
            figureList.setItemChecked(position, true);
            selectedFigure = position;
            findViewById(R.id.actionButton).setEnabled(true);
        });
        populateFigureList();
    }

    public void populateFigureList() {
        ListView listView = findViewById(R.id.figureList);
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(this, R.layout.select_dialog_singlechoice);
        FigureStore figureStore = new FigureStore(this);
        // Names are added for indexes 0 to size-1 in order, which keeps each list position equal
        // to its store index.
        for (int i = 0; i < figureStore.getSize(); i++) {
            arrayAdapter.add(figureStore.getName(i));
        }
        listView.setAdapter(arrayAdapter);
    }
}
