package brivanex.brivanex.RequestFineLocationActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import brivanex.brivanex.BrivaNex;
import brivanex.brivanex.R;

/**
 * Entry screen that asks for fine location before opening BrivaNex.
 */
public class RequestFineLocationActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If permission is already held, BrivaNex is started and this activity is finished.
        if (fineLocationPermissionIsGranted())
            launchBrivaNex();

        setContentView(R.layout.request_fine_location_permissions);

        findViewById(R.id.requestFineLocationOkButton).setOnClickListener(view -> {
            // Request code 1 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    RequestFineLocationActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        });
    }

    private boolean fineLocationPermissionIsGranted() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    private void launchBrivaNex() {
        Intent intent = new Intent(this, BrivaNex.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("RequestFineLocation", "" + requestCode);
        // BrivaNex is opened whatever the user answered, including when the result array is
        // empty.
        if (requestCode == 1)
        {
            launchBrivaNex();
        }
    }
}
