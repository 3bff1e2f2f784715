/*
 * Records whether the privacy policy has been accepted, in a small JSON file in the app's private
 * storage that holds a version number. The constructor reads the file once, and acceptance counts
 * only if the stored version equals CURRENT_VERSION. setPrivacyPolicyAccepted sets the flag in
 * memory and writes the current version.
 */
package brivanex.brivanex.Repositories;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyRepository {


    private boolean privacyPolicyAccepted;
    private final int CURRENT_VERSION = 1;
    private Activity activity;


    public PrivacyPolicyRepository(Activity activity) {
        privacyPolicyAccepted = false;
        this.activity = activity;
        // A missing file, unreadable data, bad JSON or a missing "version" key all land in the
        // catch and leave the flag false.
        try (FileInputStream fis = activity.openFileInput("PrivacyPolicyAccepted.json")){
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis))) {
                String jsonStr = "";
                String jsonstrread;
                while ((jsonstrread = bufferedReader.readLine()) != null) {
                    jsonStr += jsonstrread;
                }

                JSONObject jsonObject = new JSONObject(jsonStr);

                // Example: a file holding {"version":1} gives true, while any other number, such
                // as 0 or 2, gives false.
                if (jsonObject.getInt("version") != CURRENT_VERSION) {
                    privacyPolicyAccepted = false;
                }else {
                    privacyPolicyAccepted = true;
                }
            }
        } catch (IOException | JSONException e) {
            privacyPolicyAccepted = false;
        }
    }

    public boolean getPrivacyPolicyAccepted() {
        return privacyPolicyAccepted;
    }

    /**
     * The in-memory flag is set before writing, so if the write throws, this instance still
     * reports true while a new instance will read false. MODE_PRIVATE replaces any earlier
     * contents of the file.
     */
    public void setPrivacyPolicyAccepted() {
        privacyPolicyAccepted = true;
        try (FileOutputStream fos = activity.openFileOutput("PrivacyPolicyAccepted.json", Activity.MODE_PRIVATE)) {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos))) {
                JSONObject json = new JSONObject();

                json.put("version", CURRENT_VERSION);

                writer.write(json.toString());
            }
        } catch (IOException | JSONException e) {

        }
    }

}
