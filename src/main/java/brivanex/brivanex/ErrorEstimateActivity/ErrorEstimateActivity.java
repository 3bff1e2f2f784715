/*
 * Shows how far a figure's area could be off at two accuracies, using the figure passed in the
 * "figure" extra. Each line gives the area error in the user's unit, truncated to two decimals,
 * then the same error as a whole percentage.
 */
package brivanex.brivanex.ErrorEstimateActivity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.Figure;
import brivanex.brivanex.R;
import brivanex.brivanex.Repositories.LoggerSettings;
import brivanex.brivanex.UnitHandler;

public class ErrorEstimateActivity
    extends AppCompatActivity {

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_estimate);
        setTitle(getString(R.string.estimated_error));

        TextView error_estimate_1m = findViewById(R.id.errorEstimate1m);
        TextView error_estimate_10m = findViewById(R.id.errorEstimate10m);
        Figure figure = (Figure) getIntent().getExtras().getSerializable("figure");

        error_estimate_1m.setText(estimatedAreaError(1, figure));
        error_estimate_10m.setText(estimatedAreaError(10, figure));
    }

    private String estimatedAreaError(int accuracy, Figure figure){
        UnitHandler unitHandler = new UnitHandler(this, figure.getLength(), figure.getArea(), LoggerSettings.getInstance());
        // A figure whose area is not positive skips the division and reports zero error.
        if (figure.getArea() > 0){
            // Perimeter times accuracy is the area of a strip that wide along the boundary. For
            // example, length 30, area 300 and accuracy 10 give ratio 1, shown as 100%.
            double ratio = figure.getLength()*accuracy/figure.getArea();
            return (int)(unitHandler.getArea()*ratio*100)/100f + " " + unitHandler.getAreaUnit() + "\n" +
                    (int)(ratio*100) + "%";
        }
        else{
            return "0" + " " + unitHandler.getAreaUnit() + "\n" + "0%";
        }
    }
}
