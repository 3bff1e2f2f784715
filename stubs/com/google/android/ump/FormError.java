// Stand-in for the User Messaging Platform (user-messaging-platform), which no registry here
// serves: consent is required, with a form, until a form has been shown and dismissed. See README.md.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
