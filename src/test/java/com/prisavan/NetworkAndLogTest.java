/*
 * Tests two app helpers under Robolectric: a connectivity receiver that reports the active network
 * type through a callback, and a file logger that writes one file per day. The first test sets the
 * shadow ConnectivityManager's network infos, broadcasts CONNECTIVITY_ACTION after each change and
 * compares the reports collected in a list. The second test seeds a log folder with dated files,
 * logs twice, and checks the lines written and which files remain.
 */
package com.prisavan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.live.FileLogger;
import app.live.NetworkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkAndLogTest extends AppRunner {

    /**
     * Builds a NetworkInfo whose detailed state and state agree with connected; subtype 0 and
     * available are fixed.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkChangeReceiverReportsWifiMobileOrNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Integer> reported = new ArrayList<>();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(context, reported::add);
        // Each row is {mobile connected, wifi connected}.
        boolean[][] states = {{false, true}, {true, false}, {false, false}};
        for (boolean[] state : states) {
            NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, state[0]);
            NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, state[1]);
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            // In the third row the active network is a disconnected wifi, so a -1 report there
            // shows the receiver checks the connection, not just whether an active network exists.
            shadowOf(manager).setActiveNetworkInfo(state[0] ? mobile : wifi);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> true);
        }
        // a wifi-only device has no mobile network and is still told
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, true);
        // A null mobile entry must not stop the wifi report.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        // The reports are the ConnectivityManager type constants: wifi-only gives TYPE_WIFI (1),
        // mobile gives TYPE_MOBILE (0), neither gives -1, and the wifi-only device gives 1 again.
        assertEquals(Arrays.asList(1, 0, -1, 1), reported);
        // After unregistering, one more broadcast must leave the count at four.
        receiver.unregister();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        assertEquals(4, reported.size());
    }

    @Test
    public void fileLoggerAppendsToTheDaysFileAndKeepsTheFifteenNewest() throws Exception {
        File dir = new File(logRoot.getRoot(), "ytklog");
        dir.mkdirs();
        for (int day = 1; day <= 18; day++) {
            // %02d pads the day, so day 4 becomes 20190104.txt; these names sort in date order.
            new File(dir, String.format("201901%02d.txt", day)).createNewFile();
        }
        FileLogger.warn("Tag", "first");
        FileLogger.error("Tag", "second");
        // The name must match the logger's own pattern, which uses the default time zone.
        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(today.toPath());
        assertEquals(2, lines.size());
        // Only the end of each line is checked, so whatever the logger writes before the level is
        // left open.
        assertTrue(lines.get(0).endsWith(" warn的日志 Tag first"));
        assertTrue(lines.get(1).endsWith(" error的日志 Tag second"));
        // 19 files: the four oldest are gone
        assertEquals(15, dir.list().length);
        // The 15 kept are 05 to 18 plus today's file. This holds only because today's name sorts
        // after the 2019 names.
        assertFalse(new File(dir, "20190104.txt").exists());
        assertTrue(new File(dir, "20190105.txt").exists());
    }
}
