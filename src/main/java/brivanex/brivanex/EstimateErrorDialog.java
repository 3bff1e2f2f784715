/*
 * A cancelable dialog that shows two preformatted error estimates, for 1 m and 10 m, in the
 * error_estimate layout.
 */
package brivanex.brivanex;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

class EstimateErrorDialog extends Dialog {
    public EstimateErrorDialog(Context context, int themeResourceId, String err1m, String err10m) {
        super(context, themeResourceId);
        setContentView(R.layout.error_estimate);
        setTitle(context.getString(R.string.estimated_error));
        setCancelable(true);

        // These lookups work only after setContentView above has inflated the layout.
        TextView err1mEst = findViewById(R.id.errorEstimate1m);
        TextView err10mEst = findViewById(R.id.errorEstimate10m);
        err1mEst.setText(err1m);
        err10mEst.setText(err10m);
    }
}
