/*
 * Picks one of two screens from the persisted ad-removal flag: an unsubscribe notice if the app is
 * already unlocked, otherwise an offer showing the monthly price from Purchaser. Analytics events
 * record when the offer loads, when it fails, and when a purchase starts. The activity passes
 * itself, as an AlertSystem that shows long toasts, into the purchase call. The screen is chosen
 * only in onCreate, so a flag change while the activity is open does not swap the layout.
 */
package brivanex.brivanex.SubscriptionActivity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import brivanex.brivanex.AlertSystem;
import brivanex.brivanex.DAMApplication;
import brivanex.brivanex.Purchaser.Purchaser;
import brivanex.brivanex.R;
import brivanex.brivanex.Repositories.RemoveAdvertisementRepository;

public class SubscriptionActivity extends AppCompatActivity implements AlertSystem {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean appAlreadyUnlocked = RemoveAdvertisementRepository.getInstance(this).getRemoveAdvertisement();
        if (appAlreadyUnlocked) {
            setupUnsubscribeScreen();
        }
        else {
            setupSubscriptionOffer();
        }
    }

    private void setupUnsubscribeScreen() {
        setContentView(R.layout.unsubscribe);
        TextView description = findViewById(R.id.unsubscribeDescription);
        // LinkMovementMethod makes links inside the description text clickable.
        description.setMovementMethod(LinkMovementMethod.getInstance());

        Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view ->  {
            finish();
        });
    }

    private void setupSubscriptionOffer() {
        setContentView(R.layout.subscriptions);

        TextView developerInfo = findViewById(R.id.textView6);
        developerInfo.setMovementMethod(LinkMovementMethod.getInstance());

        TextView priceView = findViewById(R.id.priceBasicSubscription);
        Purchaser purchaser = Purchaser.getInstance(this);
        try {
            DAMApplication.firebaseAnalytics.logEvent("load_subscription_screen", new Bundle());
            // If no price is available, UnableToGetPriceException skips straight to the catch, so
            // the subscribe button never gets a click listener.
            String price = purchaser.getRemoveAdvertisementPrice();
            priceView.setText(price + getString(R.string.subscription_per_month));
            Button button = findViewById(R.id.subscribeButton);
            button.setOnClickListener((view) -> {
                DAMApplication.firebaseAnalytics.logEvent("subscription_initiated", new Bundle());
                purchaser.initiateRemoveAdvertisementPurchase(this, this);
            });
        } catch (Purchaser.UnableToGetPriceException ex) {
            DAMApplication.firebaseAnalytics.logEvent("load_subscription_screen_failed", new Bundle());
            priceView.setText(getString(R.string.billing_is_unavailable));

            Button button = findViewById(R.id.subscribeButton);
            // Disabling the button blocks any purchase attempt while the price is unknown.
            button.setEnabled(false);
        }

        Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view ->  {
            finish();
        });
    }

    @Override
    public void showToast(int resource) {
        Toast.makeText(this, getString(resource), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        Purchaser purchaser = Purchaser.getInstance(this);
        // Owned purchases are refreshed on every resume, not only on first creation.
        purchaser.refreshOwnedPurchases();
    }
}
