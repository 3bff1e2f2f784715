/*
 * Shows a name prompt. On OK it saves the Figure from the launching intent's "figure" extra under
 * the typed title through FigureStore, then closes. Cancel closes without saving.
 */
package brivanex.brivanex.SaveActivity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.Figure;
import brivanex.brivanex.FigureStore;
import brivanex.brivanex.R;

public class SaveActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.save_file);

        findViewById(R.id.okButton).setOnClickListener(view -> {
            EditText editText = findViewById(R.id.figureName);
            String title = editText.getText().toString();
            // The intent must carry a serializable Figure under "figure"; the title is passed on
            // exactly as typed, empty or not.
            new FigureStore(this).addFigure((Figure) getIntent().getExtras().getSerializable("figure"), title);
            finish();
        });

        findViewById(R.id.cancelButton).setOnClickListener(view -> {
            finish();
        });
    }
}
