/*
 * Asks the user to accept the privacy policy before moving on to the fine-location request screen.
 * If the repository already records acceptance, onCreate starts RequestFineLocationActivity and
 * finishes at once. Otherwise the policy text is shown as HTML with tappable links, and OK stays
 * disabled until the checkbox is ticked. OK stores acceptance, opens the location screen and
 * finishes, while Cancel just finishes.
 */
package brivanex.brivanex.PrivacyPolicyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.R;
import brivanex.brivanex.Repositories.PrivacyPolicyRepository;
import brivanex.brivanex.RequestFineLocationActivity.RequestFineLocationActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {
    PrivacyPolicyRepository privacyPolicyRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privacyPolicyRepository = new PrivacyPolicyRepository(this);
        if (privacyPolicyRepository.getPrivacyPolicyAccepted()) {
            startActivity(new Intent(this, RequestFineLocationActivity.class));
            this.finish();
        }
        setContentView(R.layout.privacy_policy_approval);
        setupContent();
        setupCancelButton();
        setupOKButtonAndCheckbox();
    }

    private void setupContent() {
        TextView textView = this.findViewById(R.id.privacy_policy_approval_request_text);
        // Html.fromHtml turns the markup in the string resource into styled text, and
        // LinkMovementMethod makes the links in it respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence content = Html.fromHtml(getString(R.string.request_privacy_policy_approval));
        textView.setText(content);
    }

    private void setupCancelButton() {
        Button cancelButton = this.findViewById(R.id.privacy_policy_cancel_button);
        cancelButton.setOnClickListener(v -> this.finish());
    }

    private void setupOKButtonAndCheckbox() {
        Button okButton = this.findViewById(R.id.privacy_policy_ok_button);
        okButton.setOnClickListener(v -> {
            // Acceptance is saved before moving on, so the next launch skips this screen through
            // the check in onCreate.
            privacyPolicyRepository.setPrivacyPolicyAccepted();
            this.startActivity(new Intent(this, RequestFineLocationActivity.class));
            this.finish();
        });
        okButton.setEnabled(false);
        CheckBox checkBox = this.findViewById(R.id.accept_privacy_policy_checkbox);
        // OK follows the checkbox state on every click, so unticking the box disables OK again.
        checkBox.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        });
    }
}
