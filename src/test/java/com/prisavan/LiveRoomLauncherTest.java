/*
 * Tests LiveRoomLauncher on a launched SelectExaminActivity against the stub server. open asks for
 * a channel's play parameters and waits until the server has seen the request and either a room
 * has started or a new toast has appeared. The tests check which room each channel opens, the
 * toasts for channels that cannot be opened, that reload repeats the definition, and the messages
 * that the static loaders post to a handler.
 */
package com.prisavan;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunReplayChatRoomActivity;
import com.prisavan.bean.LiveParametersV2;

import java.util.ArrayList;
import java.util.List;

import app.live.LiveRoomLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomLauncherTest extends AppRunner {
    private SelectExaminActivity activity;
    private final List<Message> messages = new ArrayList<>();
    /**
     * Message.obtain(msg) copies what, arg1, arg2 and obj, because the looper recycles the
     * original message once the callback returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));

    @Before
    public void openScreen() throws Exception {
        activity = launch(SelectExaminActivity.class);
    }

    /** Asks for a channel's play parameters; returns the room started, or null after a toast. */
    private Intent open(String channel) throws InterruptedException {
        // The request count and the last toast are taken first, so the wait ends only on this
        // call's request and on a start or on a toast that differs from the one before.
        int asked = server.posted("/live/getvideocodebychannelnumber_v2").size();
        String toast = lastToast();
        new LiveRoomLauncher(activity, channel, "", "c1", "课程").requestPlayParams("hd");
        Intent[] room = new Intent[1];
        waitFor(() -> server.posted("/live/getvideocodebychannelnumber_v2").size() > asked
                && ((room[0] = nextStarted()) != null || !lastToast().equals(toast)));
        return room[0];
    }

    @Test
    public void requestPlayParamsOpensTheRoomOfTheLivesource() throws Exception {
        // Each row pairs a channel in the stub data with the room activity its livesource should
        // open.
        Object[][] rooms = {
                {"2001", com.prisavan.zhanshi.activity.LiveChatRoomActivity.class},
                {"1001", com.prisavan.activities.LiveChatRoomActivity.class},
                {"3001", BaiJiaYunReplayChatRoomActivity.class},
                {"3002", BaiJiaYunLiveChatRoomActivity.class}};
        for (Object[] room : rooms) {
            Intent intent = open((String) room[0]);
            assertEquals(((Class<?>) room[1]).getName(), intent.getComponent().getClassName());
            assertEquals(room[0], intent.getStringExtra("channelnumber"));
            assertEquals("c1", intent.getStringExtra("courseId"));
            // no module given: the server's livetype
            assertEquals(((LiveParametersV2) intent.getSerializableExtra("liveParameters")).getLivetype(), intent.getStringExtra("module"));
        }
        // Only the first request's definition is checked, since every open passes "hd".
        assertEquals("hd", server.posted("/live/getvideocodebychannelnumber_v2").get(0).get("definition"));
    }

    @Test
    public void requestPlayParamsToastsWhatCannotBeOpened() throws Exception {
        // Channels 1002, 4001 and 9999 each end in a toast and no start, so open returns null for
        // each of them.
        assertNull(open("1002"));
        assertEquals("直播播放地址错误，请联系客服处理！", lastToast());
        assertNull(open("4001"));
        assertEquals("直播正在完善中，请耐心等待！", lastToast());
        assertNull(open("9999"));
        assertEquals("直播间不存在", lastToast());
        // Pointing baseUrl at an unreachable path makes the request fail, and the launcher built
        // with the (channel, boolean) constructor reports this with the network_error string.
        App.baseUrl = server.url() + "/unreachable";
        new LiveRoomLauncher(activity, "2001", false).requestPlayParams("ld");
        waitFor(() -> lastToast().equals(activity.getString(R.string.network_error)));
    }

    @Test
    public void reloadRepeatsTheLastDefinition() throws Exception {
        LiveRoomLauncher launcher = new LiveRoomLauncher(activity, "9999", "live", "c1");
        // reload is called right after requestPlayParams without waiting, so the definition "sd"
        // must already be kept when the first request is sent.
        launcher.requestPlayParams("sd");
        launcher.reload();
        waitFor(() -> server.posted("/live/getvideocodebychannelnumber_v2").size() == 2);
        assertEquals("sd", server.posted("/live/getvideocodebychannelnumber_v2").get(1).get("definition"));
    }

    @Test
    public void loadLastPlayPositionDeliversPositionAndUnit() throws Exception {
        // The two requests run at the same time, so their messages can arrive in either order.
        LiveRoomLauncher.loadLastPlayPosition(activity, handler, "5001", "live", "c1");
        LiveRoomLauncher.loadLastPlayPosition(activity, handler, "5002", "live", "c1");
        waitFor(() -> messages.size() == 2);
        // A message whose arg1 is 0 is taken as the missing position and the other as the found
        // one; this relies on the found position being non-zero (360 here, with unit 12).
        Message found = messages.get(0).arg1 == 0 ? messages.get(1) : messages.get(0);
        Message missing = found == messages.get(0) ? messages.get(1) : messages.get(0);
        assertEquals(4882, found.what);
        assertEquals(360, found.arg1);
        assertEquals(12, found.arg2);
        assertEquals(4882, missing.what);
        assertEquals(0, missing.arg1);
        assertEquals(0, missing.arg2);
    }

    @Test
    public void checkEvaluationRequiredDeliversWhetherItIs() throws Exception {
        // Each call is awaited before the next, so messages[0] belongs to 5001 and messages[1] to
        // 5002; obj holds a Boolean, false for 5001 and true for 5002.
        LiveRoomLauncher.checkEvaluationRequired(activity, handler, "video", "c1", "requestFixvideo", "5001");
        waitFor(() -> messages.size() == 1);
        LiveRoomLauncher.checkEvaluationRequired(activity, handler, "video", "c1", "requestFixvideo", "5002");
        waitFor(() -> messages.size() == 2);
        assertEquals(4886, messages.get(0).what);
        assertEquals(false, messages.get(0).obj);
        assertEquals(true, messages.get(1).obj);
    }
}
