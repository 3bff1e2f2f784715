/*
 * Runs the consent flow of the Google User Messaging Platform for one activity.
 * requestGDPRConsentInfoUpdate must run first, because it fills consentInformation, which
 * loadGDPRForm reads. After a successful update, the form is loaded only if one is available and
 * shown only while the consent status is REQUIRED. Errors from either step are only logged.
 */
package brivanex.brivanex;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

class GDPRConsentHandler {
    private static final String LOG_TAG = "GDPRConsentHandler";
    private final Activity activity;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    GDPRConsentHandler(Activity activity) {
        this.activity = activity;
    }

    public void requestGDPRConsentInfoUpdate() {
        // Marks the request as not being for users under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation .requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    Log.d(LOG_TAG, "Consent info update  succeeded.");
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    if(consentInformation.isConsentFormAvailable()) {
                        loadGDPRForm();
                    }
                }, requestConsentError -> {
                    // Handle the error.
                    Log.d(LOG_TAG, requestConsentError.getMessage());
                });
    }

    private void loadGDPRForm() {
        UserMessagingPlatform.loadConsentForm(
                activity,
                consentForm -> {
                    Log.d(LOG_TAG, "Consent form successfully loaded.");
                    this.consentForm = consentForm;
                    // For any status other than REQUIRED, the form is loaded and kept but not
                    // shown.
                    if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                activity,
                                // Handle dismissal by reloading form.
                                formError -> loadGDPRForm());
                    }
                },
                requestConsentError -> {
                    // Handle the error.
                    Log.d(LOG_TAG, requestConsentError.getMessage());
                });
    }
}
