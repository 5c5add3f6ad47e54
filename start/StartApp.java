/*
 * Drives the app end to end as one Robolectric test: starts a BackendServer, puts its base URL in
 * the backend.url system property before any activity exists, launches SplashScreen and then each
 * activity the front one starts, at most ten hops. It then prints the front activity's class and
 * its visible texts, renders the decor view to target/start.png and stops the server.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import customer.enterprise.keeveecs.webriver.in.activity.SplashScreen;

/**
 * The start: the host's part and no more. Starts the stand-in backend on this machine, points the
 * app at it, launches the launcher activity under Robolectric (the Android host), starts each
 * activity the app asks for, then prints the screen in front and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("backend.url", backend.baseUrl());
        Activity front = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int step = 0; step < 10; step++) {
            // Moves the paused main looper's clock on by two seconds and runs everything due in
            // that window, so posts delayed by up to two seconds run before the started intent is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Taking the intent consumes it, so each start is seen once; null means nothing new
            // was started and the walk ends.
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen in front: " + front.getClass().getName());
        View decor = front.getWindow().getDecorView();
        printTexts(decor);
        // Bitmap.createBitmap throws for a zero width or height, so this needs the decor view laid
        // out by setup().
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", "start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        backend.stop();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so recursion stops here; Buttons and
        // EditTexts print too, being TextViews.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
