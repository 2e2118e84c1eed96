package ir.cylenex.books;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, in Robolectric: the Application, the launcher SplashActivity
 * and, 1.5 s later, the activity it opens, then any screen that one opens. Prints each activity on
 * screen and writes a PNG of the last.
 * Not a test: the README's start command runs it through main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Runs through JUnitCore so the Robolectric runner builds the Android environment, which a
        // plain main would lack.
        org.junit.runner.Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the run succeeded. Otherwise the traces are printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ir.cylenex.books.sistani.resale", SplashActivity.class.getName());
        Activity activity = null;
        // Each screen gets 2 s (the splash needs 1.5) to open the next one, as the update prompt does
        // once the web service has answered.
        while (next != null) {
            Class<? extends Activity> shown = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(shown, next).setup().get();
            System.out.println("on screen: " + activity.getClass().getName());
            // The loop ends when a screen opens nothing within its 2 s.
            next = null;
            for (int waited = 0; next == null && waited < 2000; waited += 100) {
                // The real 20 ms sleep gives background threads wall time, while idleFor moves the
                // looper clock 100 ms. Twenty steps give 2 s of app time in about 0.4 s real.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
        }

        // Real pixels need the NATIVE graphics mode set on the class.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path comes from the screen.png system property, with target/screen.png as the
        // default.
        File png = new File(System.getProperty("screen.png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}
