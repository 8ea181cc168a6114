package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import originally.us.muslimworld.activities.SplashActivity;
import webservice.WebServicesStandIn;

/**
 * README's start command, not a test: the app under Robolectric (its host here) with the
 * web-service stand-in running. It launches SplashActivity, does the host's part (advances the
 * splash's delay and starts the activity it asked for), then prints what that screen shows and
 * saves a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServicesStandIn webServices = WebServicesStandIn.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
            // Moves the main looper's clock on one second and runs whatever falls due by then. If
            // nothing was started by that point, getNextStartedActivity gives null and the
            // getComponent() call below throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            Intent next = shadowOf(splash).getNextStartedActivity();
            // Loads the class named in the intent's component and checks that it is an Activity,
            // so it can be built with the same intent and its extras.
            Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(screenClass, next).setup().visible().get();
            // lets the screen's web requests answer
            for (int i = 0; i < 30; i++) {
                // Thirty rounds of 100 ms give about three seconds of real time, and idle() runs
                // whatever was posted to the main looper meanwhile.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }

            View decorView = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screenClass.getSimpleName());
            printTexts(decorView);

            // Sized from the laid-out decor view; createBitmap throws if either size is zero.
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            // The path is relative to the working directory; FileOutputStream does not create a
            // missing target folder.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        } finally {
            webServices.stop();
        }
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE ends the walk for its whole
     * subtree, and empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
