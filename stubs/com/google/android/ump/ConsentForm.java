// Stand-in for the User Messaging Platform (user-messaging-platform), which no registry here
// serves: consent is required, with a form, until a form has been shown and dismissed. See README.md.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain dialog in place of the consent form; dismissing it obtains the consent.
 */
public class ConsentForm {
    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app shows advertisements and collects usage statistics.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    activity.getSharedPreferences(ConsentInformation.PREFERENCES, Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(ConsentInformation.CONSENT_OBTAINED, true)
                            .apply();
                    onDismissed.onConsentFormDismissed(null);
                })
                .show();
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
