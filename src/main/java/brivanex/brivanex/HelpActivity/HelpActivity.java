/*
 * Shows the help screen: on creation it only inflates the help layout, with no further logic.
 */
package brivanex.brivanex.HelpActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.R;

public class HelpActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
