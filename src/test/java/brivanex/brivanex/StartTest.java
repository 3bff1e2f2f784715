/*
 * Drives the app's start-up chain in Robolectric: the launcher opens the privacy policy screen,
 * accepting it leads to the fine-location request, and both a granted and a denied permission lead
 * on to the main BrivaNex screen. Each test starts an activity, clicks its views and follows the
 * activity it started next through helpers of AppTestBase. The tests check which screen comes
 * next, whether a screen finishes, and the texts and views the main screen shows.
 */
package brivanex.brivanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import brivanex.brivanex.PrivacyPolicyActivity.PrivacyPolicyActivity;
import brivanex.brivanex.Repositories.MessageRepository;
import brivanex.brivanex.RequestFineLocationActivity.RequestFineLocationActivity;

public class StartTest extends AppTestBase {

    /**
     * Starts whatever activity the manifest declares as launcher, so the tests follow the real
     * entry point instead of naming the privacy policy screen.
     */
    private Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @Test
    public void theLauncherLeadsThroughPrivacyPolicyAndLocationToTheMainScreen() throws Exception {
        Activity privacyPolicy = launch();
        // Ticking the checkbox enables OK, as the next test checks; only then does the OK click
        // lead onward.
        privacyPolicy.findViewById(R.id.accept_privacy_policy_checkbox).performClick();
        privacyPolicy.findViewById(R.id.privacy_policy_ok_button).performClick();
        Activity locationRequest = startNext(privacyPolicy);
        locationRequest.findViewById(R.id.requestFineLocationOkButton).performClick();
        // Granting through the shadow makes later permission checks succeed. The result callback
        // is then invoked by hand with request code 1, the code the activity asks with, as the
        // denied-location test checks.
        shadowOf(locationRequest).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationRequest.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Activity mainScreen = startNext(locationRequest);

        assertTrue(mainScreen instanceof BrivaNex);
        assertEquals("Awaiting signal", text(mainScreen, R.id.statusTextView));
        assertEquals("0.0 m", text(mainScreen, R.id.distanceTextView));
        assertEquals("0.0 m²", text(mainScreen, R.id.areaTextView));
        // isShown is true only when the view and all its ancestors are visible and attached.
        for (int id : new int[]{R.id.measureView, R.id.startButton, R.id.resetButton, R.id.logSwitch}) {
            assertTrue(mainScreen.findViewById(id).isShown());
        }
    }

    @Test
    public void privacyPolicyIsAskedUntilAccepted() throws Exception {
        Activity privacyPolicy = launch();
        View okButton = privacyPolicy.findViewById(R.id.privacy_policy_ok_button);
        assertFalse(okButton.isEnabled());
        privacyPolicy.findViewById(R.id.accept_privacy_policy_checkbox).performClick();
        assertTrue(okButton.isEnabled());
        privacyPolicy.findViewById(R.id.accept_privacy_policy_checkbox).performClick();
        assertFalse(okButton.isEnabled());
        // Cancel finishes the screen without starting another. As the second launch shows, it
        // records no acceptance.
        privacyPolicy.findViewById(R.id.privacy_policy_cancel_button).performClick();
        assertTrue(privacyPolicy.isFinishing());
        assertNull(shadowOf(privacyPolicy).getNextStartedActivity());

        Activity secondLaunch = launch();
        assertFalse(secondLaunch.isFinishing());
        secondLaunch.findViewById(R.id.accept_privacy_policy_checkbox).performClick();
        secondLaunch.findViewById(R.id.privacy_policy_ok_button).performClick();
        assertTrue(startNext(secondLaunch) instanceof RequestFineLocationActivity);

        // Acceptance survives across launches: the screen is still created, but it finishes at
        // once and passes straight to the location request.
        Activity thirdLaunch = launch();
        assertTrue(thirdLaunch instanceof PrivacyPolicyActivity);
        assertTrue(thirdLaunch.isFinishing());
        assertTrue(startNext(thirdLaunch) instanceof RequestFineLocationActivity);
    }

    @Test
    public void locationRequestOpensTheMainScreenAtOnceWhenAlreadyGranted() throws Exception {
        // Granting on the application before the start means the activity finds the permission
        // already held, so it finishes and opens the main screen without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity locationRequest = start(RequestFineLocationActivity.class, new Intent(app(), RequestFineLocationActivity.class));
        assertTrue(locationRequest.isFinishing());
        assertTrue(startNext(locationRequest) instanceof BrivaNex);
    }

    @Test
    public void deniedLocationStillOpensTheMainScreenWhichShowsThatGpsIsNotPermitted() throws Exception {
        Activity locationRequest = start(RequestFineLocationActivity.class, new Intent(app(), RequestFineLocationActivity.class));
        assertFalse(locationRequest.isFinishing());
        locationRequest.findViewById(R.id.requestFineLocationOkButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(locationRequest).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // A denial still leads to the main screen, which then reports that GPS is not permitted.
        locationRequest.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        Activity mainScreen = startNext(locationRequest);

        assertTrue(mainScreen instanceof BrivaNex);
        assertEquals("GPS not permitted", text(mainScreen, R.id.statusTextView));
        // Reads the first of the repository's active messages, which must be an error. The
        // repository is a singleton reached through getInstance.
        assertEquals(Message.Type.Error, MessageRepository.getInstance().getActiveMessages().iterator().next().type);
        assertTrue(mainScreen.findViewById(R.id.informationButton).isShown());
        assertFalse(mainScreen.findViewById(R.id.startButton).isEnabled());
        // The cast is needed because drawsTheMarker takes the main screen's own type.
        assertFalse(drawsTheMarker((BrivaNex) mainScreen));
    }
}
