package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from its launcher as Android would, against the stub
 * API server, printing each screen's texts and writing a PNG of it to target/. Not part of the
 * default test run (its name matches no Surefire pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRunner {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.prisavan");
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity = launch(intent);
            settle(1000);
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + " " + activity.getClass().getSimpleName() + ": " + texts(root));
            if (root.getWidth() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                String file = "target/start-" + screen + "-" + activity.getClass().getSimpleName() + ".png";
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   written " + file);
            }
            // the screen goes on when it will (the ad screen after its countdown)
            intent = nextStarted();
            for (int i = 0; i < 60 && intent == null; i++) {
                settle(100);
                intent = nextStarted();
            }
        }
    }

    /** Lets time pass on the main looper, then waits until the stub server has been quiet for 400 ms. */
    private void settle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() - server.lastRequestTime() < 400 && System.currentTimeMillis() < end);
    }
}
