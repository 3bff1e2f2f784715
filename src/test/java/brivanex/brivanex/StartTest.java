package brivanex.brivanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class StartTest extends AppTestBase {

    private Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @Test
    public void theLauncherLeadsThroughPrivacyPolicyAndLocationToTheMainScreen() throws Exception {
        Activity privacyPolicy = launch();
        privacyPolicy.findViewById(R.id.accept_privacy_policy_checkbox).performClick();
        privacyPolicy.findViewById(R.id.privacy_policy_ok_button).performClick();
        Activity locationRequest = startNext(privacyPolicy);
        locationRequest.findViewById(R.id.requestFineLocationOkButton).performClick();
        shadowOf(locationRequest).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationRequest.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        Activity mainScreen = startNext(locationRequest);

        assertTrue(mainScreen instanceof BrivaNex);
        assertEquals("Awaiting signal", text(mainScreen, R.id.statusTextView));
        assertEquals("0.0 m", text(mainScreen, R.id.distanceTextView));
        assertEquals("0.0 m²", text(mainScreen, R.id.areaTextView));
        for (int id : new int[]{R.id.measureView, R.id.startButton, R.id.resetButton, R.id.logSwitch}) {
            assertTrue(mainScreen.findViewById(id).isShown());
        }
    }
}
