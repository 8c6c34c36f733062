package com.prisavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.activities.MainActivity;

import app.live.FileLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubApiServer;

/**
 * Starts the stub API server for each test, points App.baseUrl at it, and launches activities as
 * Android would.
 */
public abstract class AppRunner {
    protected StubApiServer server;
    @Rule
    public TemporaryFolder logRoot = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // FileLogger writes under /sdcard: keep the host's root clean
        Field root = FileLogger.class.getDeclaredField("logRootDir");
        root.setAccessible(true);
        root.set(null, logRoot.getRoot().getPath());
        server = new StubApiServer();
        App.baseUrl = server.url();
        App._selCategoryId = -1;
        App.jumpCourseId = -1;
        App.isAdChange = false;
        App.classCourse = null;
        App._ssxhCourse = null;
        MainActivity.homeFragment = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, with short real pauses for the network, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Creates the activity; one that did not finish in onCreate is then started, resumed and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> type) throws ClassNotFoundException {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastToast() {
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
