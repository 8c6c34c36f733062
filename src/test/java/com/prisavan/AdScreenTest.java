/*
 * Drives the start-up ad screen through Robolectric against the stub server. launcherIntent runs
 * the splash screen, captures the intent it starts, and checks that it targets
 * AdvertisementOneActivity with act "main" after an ad-list request of type "1"; adScreen then
 * launches that intent. The tests cover the pager and its dots, the countdown, back, skip, ad taps
 * with and without a sign-in, the screen that each act value leads to, and the selected dot.
 * Started intents are read in order through nextStarted, so a test consumes each start it checks
 * before it looks for the next one.
 */
package com.prisavan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.activities.SplashActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.view.RootAdsViewPager;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest extends AppRunner {

    /** The launcher's intent for the ad screen, with the server's start-up ads (if any). */
    private Intent launcherIntent() throws Exception {
        launch(SplashActivity.class);
        Intent[] started = new Intent[1];
        // The splash screen starts the next screen only after network replies arrive, so the loop
        // keeps idling the looper and keeps the intent as soon as one shows up.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(AdvertisementOneActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("main", started[0].getStringExtra("act"));
        assertEquals("1", server.posted("/userInfo/getAdList").get(0).get("type"));
        return started[0];
    }

    private AdvertisementOneActivity adScreen() throws Exception {
        return launch(launcherIntent());
    }

    private RootAdsViewPager pager(AdvertisementOneActivity activity) {
        return activity.findViewById(R.id.root_ad_pager);
    }

    /**
     * A down and an up 50 ms apart that move only one pixel, so the pager takes them as a tap and
     * not as a swipe.
     */
    private void tap(RootAdsViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 51, 50, 0));
    }

    private void assertStarted(Class<?> type) {
        Intent next = nextStarted();
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherWithAdsShowsThemInPagesWithDots() throws Exception {
        Intent intent = launcherIntent();
        // The stub's start-up ads travel in the "banner" extra; it holds two of them.
        assertEquals(2, ((ADMData) intent.getSerializableExtra("banner")).getList().size());
        AdvertisementOneActivity activity = launch(intent);
        assertFalse(activity.isFinishing());
        assertTrue(App.adShowing);
        // Pages are virtual, so the adapter count is Integer.MAX_VALUE while the indicator holds
        // one dot per real ad.
        assertEquals(Integer.MAX_VALUE, pager(activity).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.root_ad_pager_indicator)).getChildCount());
        // the shown page loads its ad's image from the server
        RootAdsViewPager pager = pager(activity);
        // Images load asynchronously, so the check polls until every child page has a drawable; an
        // empty pager does not count as loaded.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });
    }

    @Test
    public void launcherWithoutAdsGoesStraightOnToHome() throws Exception {
        // Removing entry "1" from the stub's adList leaves no start-up ads. The intent then
        // carries no "banner", the ad screen finishes in onCreate, and launch skips start and
        // resume.
        server.data.getAsJsonObject("adList").remove("1");
        Intent intent = launcherIntent();
        assertNull(intent.getSerializableExtra("banner"));
        assertTrue(launch(intent).isFinishing());
        assertStarted(MainActivity.class);
    }

    @Test
    public void countdownLeavesAfterFiveTicksOnlyOnce() throws Exception {
        AdvertisementOneActivity activity = adScreen();
        TextView skip = activity.findViewById(R.id.id_jump);
        // The countdown label starts at five seconds and goes down by one on each tick.
        assertEquals("跳过5s", skip.getText().toString());
        // four ticks, with half a second of slack on the test clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("跳过1s", skip.getText().toString());
        assertFalse(activity.isFinishing());
        // One more second passes the fifth tick at 5 s, which finishes the screen and starts home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertStarted(MainActivity.class);
    }

    @Test
    public void backIsSwallowed() throws Exception {
        AdvertisementOneActivity activity = adScreen();
        // A true result from onKeyDown means the back key was consumed, so the screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void skipRecordsEventThreeAndGoesOn() throws Exception {
        AdvertisementOneActivity activity = adScreen();
        activity.findViewById(R.id.id_jump).performClick();
        assertTrue(activity.isFinishing());
        assertStarted(MainActivity.class);
        // the next screen is started once: not again by a resume or the countdown
        activity.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
        // The record is posted in the background, so the test waits for exactly one; skip is
        // expected to post event "3" for ad "101" of the stub data.
        waitFor(() -> server.posted("/userInfo/addAdRecord").size() == 1);
        Map<String, String> record = server.posted("/userInfo/addAdRecord").get(0);
        assertEquals("101", record.get("id"));
        assertEquals("3", record.get("event"));
    }

    @Test
    public void adClickWhenSignedInRecordsAndJumps() throws Exception {
        // commit writes login_state before the launch, so the ad screen sees a signed-in user.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("login_state", true).commit();
        AdvertisementOneActivity activity = adScreen();
        RootAdsViewPager pager = pager(activity);
        // virtual page 1073741823 with two ads is ad 1 (page id 7): the jump opens home's tab 7,
        // the ad screen stays until the user comes back
        pager.setCurrentItem(1073741823, false);
        tap(pager);
        Intent[] jump = new Intent[1];
        // The tap leads through network calls, so the test awaits both the start of the jump and
        // the event "2" record for ad "102".
        waitFor(() -> (jump[0] = nextStarted()) != null);
        waitFor(() -> server.posted("/userInfo/addAdRecord").size() == 1);
        assertEquals(MainActivity.class.getName(), jump[0].getComponent().getClassName());
        assertEquals(7, jump[0].getIntExtra("showtag", 0));
        assertEquals("102", server.posted("/userInfo/addAdRecord").get(0).get("id"));
        assertEquals("2", server.posted("/userInfo/addAdRecord").get(0).get("event"));
        assertFalse(activity.isFinishing());
        // Calling onResume, as happens when the user returns, finishes the screen and starts home.
        activity.onResume();
        assertTrue(activity.isFinishing());
        assertStarted(MainActivity.class);

        // ad 0 has page id 16, which also leaves at once
        AdvertisementOneActivity second = adScreen();
        // 1073741822 % 2 = 0, so this page shows ad 0.
        pager(second).setCurrentItem(1073741822, false);
        tap(pager(second));
        assertTrue(second.isFinishing());
        // Started intents are drained until one carries showtag 16, so other starts queued after
        // the tap do not fail the check.
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && next.getIntExtra("showtag", 0) == 16;
        });
    }

    @Test
    public void adClickWhenNotSignedInOnlyLeaves() throws Exception {
        AdvertisementOneActivity activity = adScreen();
        // Without login_state the tap finishes the screen and starts home, and it posts no record.
        tap(pager(activity));
        assertTrue(activity.isFinishing());
        assertStarted(MainActivity.class);
        // A short real pause gives any background record request time to reach the server before
        // the test checks that none was posted.
        Thread.sleep(300);
        assertTrue(server.posted("/userInfo/addAdRecord").isEmpty());
    }

    @Test
    public void actPicksTheNextScreen() throws Exception {
        // The two arrays line up by index, so act value i must start screens[i].
        Class<?>[] screens = {MainActivity.class, ChooseLoginModeActivity.class, SelectSubjectActivity.class, SelectExaminActivity.class};
        String[] acts = {"main", "login", "selectSubject", "selectExamin"};
        for (int i = 0; i < acts.length; i++) {
            // These intents carry no "banner" extra, so, as in the no-ads test, each screen
            // finishes in onCreate and starts its next screen at once.
            launch(new Intent(RuntimeEnvironment.getApplication(), AdvertisementOneActivity.class).putExtra("act", acts[i]));
            assertStarted(screens[i]);
        }
    }

    @Test
    public void selectedDotFollowsThePage() throws Exception {
        AdvertisementOneActivity activity = adScreen();
        LinearLayout dots = activity.findViewById(R.id.root_ad_pager_indicator);
        for (int page : new int[]{1073741822, 1073741825}) {
            pager(activity).setCurrentItem(page, false);
            // With two ads the selected dot is the page modulo 2: 1073741822 % 2 = 0 and
            // 1073741825 % 2 = 1. The other dot, at 1 - selected, must keep the normal shape.
            int selected = page % 2;
            assertEquals(R.drawable.shape_rootads_point_selected, shadowOf(dots.getChildAt(selected).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.shape_rootads_point_normal, shadowOf(dots.getChildAt(1 - selected).getBackground()).getCreatedFromResId());
        }
    }
}
