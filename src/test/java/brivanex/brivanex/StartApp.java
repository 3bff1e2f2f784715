/*
 * Resolves this app's launcher activity from the package manager, runs it under Robolectric
 * through creation and visibility, lets the main looper finish its queued work, then draws the
 * window's decor view into a PNG. start finds and shows the screen; save turns a laid-out view
 * into an image file.
 */
package brivanex.brivanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the launcher activity of the manifest. Saves a PNG of what it
 * shows to target/start.png. Not a test; run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Runs tasks posted to the main looper during setup, such as answers posted through a
        // Handler, so the drawn screen already shows their effects.
        ShadowLooper.idleMainLooper();
        File png = new File("target/start.png").getAbsoluteFile();
        save(activity.getWindow().getDecorView(), png);
        System.out.println("The app shows " + activity.getClass().getSimpleName() + ": " + png);
    }

    static void save(View view, File png) throws Exception {
        // The bitmap takes the view's laid-out size, which the activity only has once it is
        // visible; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
