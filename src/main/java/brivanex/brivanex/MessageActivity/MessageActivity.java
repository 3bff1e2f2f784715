/*
 * Shows a message screen: on creation it only inflates its layout, with no further logic.
 */
package brivanex.brivanex.MessageActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.R;

public class MessageActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_view);
    }
}
