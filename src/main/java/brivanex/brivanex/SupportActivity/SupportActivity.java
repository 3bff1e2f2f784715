/*
 * Shows the static mutual support layout and nothing else.
 */
package brivanex.brivanex.SupportActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.R;

public class SupportActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mutual_support);
    }
}
