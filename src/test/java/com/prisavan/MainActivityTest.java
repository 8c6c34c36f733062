/*
 * Tests MainActivity against the stub server for a signed-in user. signIn stores uid "u1" and
 * session "s1", home launches the screen and waits until a fragment sits in main_content_fl, and
 * barTitles reads the bottom bar's texts once it has items. The tests cover the catalog fetch and
 * its cache for category 1078, local templates, fallbacks for a missing tab or course, a missing
 * bar list, offline mode, the pending category flags, class entry checks, the red dot, the ad
 * dialog, ad records, the notification dialog, back to exit and the GIO binding report. Several
 * tests change server.data in place before launching, which changes what the stub serves.
 */
package com.prisavan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FindFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.udesk.UdeskSDKManager;
import dialog.AdDialog;
import helper.JumpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRunner {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit, unlike apply, finishes writing to storage before it returns, so the user is in
        // place before any launch.
        prefs.edit().putString("uid", "u1").putString("sessionid", "s1").commit();
    }

    private Intent intent() {
        return new Intent(app, MainActivity.class);
    }

    private MainActivity home(Intent intent) throws Exception {
        MainActivity main = launch(intent);
        waitFor(() -> shown(main) != null);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private static RecyclerView bar(MainActivity main) {
        return main.findViewById(R.id.mainbar_rv);
    }

    private static List<String> barTitles(MainActivity main) throws InterruptedException {
        waitFor(() -> bar(main).getChildCount() > 0);
        return texts(bar(main));
    }

    private void tapTab(MainActivity main, int position) throws InterruptedException {
        bar(main).getChildAt(position).performClick();
        // A condition that is already true still idles the main looper once, which runs anything
        // the click posted before the next check.
        waitFor(() -> true);
    }

    private JsonObject catalog() {
        // The stub's live catalog entry for category 1078; changes made to it show up in the
        // stub's later replies.
        return server.data.getAsJsonObject("catalog").getAsJsonObject("1078");
    }

    private HomeSelectCourse course() {
        // Parses the catalog entry into the HomeSelectCourse type that the app reads from intents
        // and stored courses.
        return new Gson().fromJson(catalog(), HomeSelectCourse.class);
    }

    private void clearStarted() {
        // Drains the queue of started intents, so the next nextStarted returns only a start made
        // after this point.
        while (nextStarted() != null) {
        }
    }

    @Test
    public void homeFetchesCatalogBuildsServerTabsAndSwitches() throws Exception {
        MainActivity main = home(intent());
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(Arrays.asList("首页", "直播", "题库", "我的"), barTitles(main));
        assertEquals("1078", server.posted("/exam/findCategoryCourse").get(0).get("categoryIds"));
        // the catalog is cached where fetchCourseList reads it
        assertTrue(prefs.getString("App_category", "").contains("5001"));
        tapTab(main, 3);
        assertTrue(shown(main) instanceof MyFragment);
        // Bar type 6 goes with the 我的 tab; the fallback test expects 1 for the first tab.
        assertEquals(6, App.currentBarType);
        tapTab(main, 0);
        Fragment homeTab = shown(main);
        assertTrue(homeTab instanceof HomeFragment);
        // a tap on the shown home tab scrolls it up and keeps it
        tapTab(main, 0);
        assertSame(homeTab, shown(main));
    }

    @Test
    public void cachedCatalogIsUsedAndTheAskedTabSurvivesAFetch() throws Exception {
        // no cache yet: the tab asked for is shown once the catalog arrives
        assertTrue(shown(home(intent().putExtra("showtag", 6))) instanceof MyFragment);
        // cached: no second request
        MainActivity main = home(intent());
        assertEquals(4, barTitles(main).size());
        // There are two launches but only one request: the second launch reads the App_category
        // cache written by the first.
        assertEquals(1, server.posted("/exam/findCategoryCourse").size());
    }

    @Test
    public void localTemplatesBuildTheirOwnBars() throws Exception {
        Object[][] templates = {
                {1, Arrays.asList("学习", "精选", "我的"), ModuleHomeFragment1.class},
                {3, Arrays.asList("发现", "学习", "热卖", "我的"), FindFragment.class},
                {4, Arrays.asList("首页", "题库", "我的"), HomeFragmentTwo.class}};
        for (Object[] template : templates) {
            // The cache is cleared on each round, so the changed templateId is fetched from the
            // stub and not read from App_category.
            prefs.edit().remove("App_category").commit();
            catalog().addProperty("templateId", (int) template[0]);
            MainActivity main = home(intent());
            assertEquals(template[1], barTitles(main));
            assertEquals(template[2], shown(main).getClass());
        }
    }

    @Test
    public void setupHomeTabsFallsBackToTheFirstTabOrToExamSelection() throws Exception {
        // a showtag that names no tab opens the first one, then the pending jump runs, once
        prefs.edit().putString("jumpParam", "{\"pageId\":\"6\"}").commit();
        // A homeSelectCourse extra spares the catalog request, and showtag 9 names no tab, so the
        // first tab (bar type 1) opens.
        MainActivity main = home(intent().putExtra("homeSelectCourse", course()).putExtra("showtag", 9));
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(1, App.currentBarType);
        assertTrue(server.posted("/exam/findCategoryCourse").isEmpty());
        // The stored jump with pageId "6" starts tab 6; getJumpParam then returns null because the
        // app's read removed the key.
        assertEquals(6, nextStarted().getIntExtra("showtag", 0));
        assertNull(JumpHelper.getInstance().getJumpParam(app));
        // no course in the catalog: exam selection
        catalog().add("courseList", new com.google.gson.JsonArray());
        clearStarted();
        launch(intent());
        waitFor(() -> server.posted("/exam/findCategoryCourse").size() == 1);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(SelectExaminActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void missingBarListIsRetriedTwiceThenReported() throws Exception {
        catalog().remove("appTabbarList");
        // mainBarAdapter is static and outlives earlier launches, so it is cleared here for the
        // null check below.
        MainActivity.mainBarAdapter = null;
        launch(intent());
        // Only one catalog request is expected before the unknown_error toast, and the bar adapter
        // must stay unset.
        waitFor(() -> server.posted("/exam/findCategoryCourse").size() == 1 && lastToast().equals(app.getString(R.string.unknown_error)));
        assertNull(MainActivity.mainBarAdapter);
        assertEquals(1, server.posted("/exam/findCategoryCourse").size());
    }

    @Test
    public void offlineModeSwitchesWithTheFixedBar() throws Exception {
        // offlineTag shows the offline layout with its fixed bar and opens on MyFragment; a tap on
        // the home entry moves both the fragment and the selection to home.
        MainActivity main = home(intent().putExtra("offlineTag", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(shown(main) instanceof MyFragment);
        assertTrue(main.findViewById(R.id.main_mybar_tv).isSelected());
        main.findViewById(R.id.main_homebar_ll).performClick();
        waitFor(() -> shown(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.main_homebar_iv).isSelected());
        assertFalse(main.findViewById(R.id.main_mybar_tv).isSelected());
    }

    @Test
    public void pendingCategoryFlagsPickTheTab() throws Exception {
        // setup runs create, start, resume and visible, and the controller is kept so that
        // newIntent can deliver a second intent to the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent()).setup();
        MainActivity main = controller.get();
        waitFor(() -> shown(main) instanceof HomeFragment);
        // 9528 on a new intent opens my classes, with the first course and not the stored one
        app.getSharedPreferences("user_u1", Context.MODE_PRIVATE).edit()
                .putString("default_course", new Gson().toJson(course().getCourseList().get(1))).commit();
        App._selCategoryId = 9528;
        controller.newIntent(intent());
        waitFor(() -> shown(main) instanceof MyClassFragment);
        // The flag goes back to -1 once it has been handled, so it acts only once.
        assertEquals(-1, App._selCategoryId);
        assertEquals("5001", MainActivity.currentCourse.getId());
        // any other flag is the tab to show on resume
        App._selCategoryId = 7;
        // Calling onResume directly runs the flag check; here flag 7 leads to the LiveFragmentNew
        // tab.
        main.onResume();
        waitFor(() -> shown(main) instanceof LiveFragmentNew);
        assertEquals(-1, App._selCategoryId);
        // 9527 asks whether the stored course's exam has classes
        App._selCategoryId = 9527;
        App._ssxhCourse = course().getCourseList().get(0);
        main.onResume();
        // The wait ends on a findClassTabbar request without a "type" field, which tells the exam
        // check apart from the red-dot request that sends type "8".
        waitFor(() -> server.posted("/exam/findClassTabbar").stream().anyMatch(p -> !p.containsKey("type")));
    }

    @Test
    public void classCheckOpensSubjectsOrTheServiceDialog() throws Exception {
        MainActivity main = home(intent());
        clearStarted();
        // Category 1079 in the stub has classes, so subject selection opens with a courseList
        // whose first course is 5002, and classCourse is cleared.
        App.classCourse = course().getCourseList().get(1);
        main.checkClassEntry("1079");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(SelectSubjectActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("5002", ((List<HomeSelectCourse.CourseListBean>) next[0].getSerializableExtra("courseList")).get(0).getId());
        assertNull(App.classCourse);

        // With flag 9527 set, category 1078, which has no classes, shows the service dialog and
        // resets the flag to -1.
        App._selCategoryId = 9527;
        main.checkClassEntry("1078");
        waitFor(() -> App._selCategoryId == -1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂无班级学习功能模块，如有疑问请联系客服", shadowOf(dialog).getMessage());
        // lastSdkToken is cleared, so the checks below show that the positive button opened
        // customer service with uid "u1" as the token and the user description.
        UdeskSDKManager.getInstance().lastSdkToken = null;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("u1", UdeskSDKManager.getInstance().lastSdkToken);
        assertEquals("用户", UdeskSDKManager.getInstance().lastConfig.defaultUserInfo.get("description"));
        main.checkClassEntry("1078");
        // The wait skips the earlier dialog and any ProgressDialog shown during the check, so
        // second is the new service dialog; its negative button must close it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !second.isShowing());
    }

    @Test
    public void redDotFollowsTheServer() throws Exception {
        MainActivity main = home(intent());
        // The dot on tab 2 follows the stub's reply to a findClassTabbar request of type "8", and
        // tab 0 shows none.
        waitFor(() -> bar(main).getChildCount() == 4 && bar(main).getChildAt(2).findViewById(R.id.main_bar_dot).isShown());
        assertEquals("8", server.posted("/exam/findClassTabbar").get(0).get("type"));
        assertEquals(View.GONE, bar(main).getChildAt(0).findViewById(R.id.main_bar_dot).getVisibility());
        // Setting the stub's redDot value for 1078 to "0" and loading again must hide the dot.
        server.data.getAsJsonObject("redDot").addProperty("1078", "0");
        main.loadRedDotStatus("1078", "8");
        waitFor(() -> !bar(main).getChildAt(2).findViewById(R.id.main_bar_dot).isShown());
    }

    @Test
    public void adDialogShowsOncePerTabAndItsAdIsRecordedAndOpened() throws Exception {
        MainActivity main = home(intent());
        MainActivity.fetchAndShowAds("2", "1078", "5001", "android", "0", main, "首页");
        // The ad list is fetched in the background, so the test awaits the dialog before reading
        // it from ShadowDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, server.posted("/userInfo/getAdList").size());
        // once per tab: no second request
        MainActivity.fetchAndShowAds("2", "1078", "5001", "android", "0", main, "首页");
        assertEquals(1, server.posted("/userInfo/getAdList").size());
        // a tap on the ad records event 2, opens its link and closes
        clearStarted();
        dialog.findViewById(R.id.ad_iv).performClick();
        assertFalse(dialog.isShowing());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The stub's ad link is a web address under the server's url, so the jump comes out as an
        // ACTION_VIEW intent for that address.
        assertEquals(server.url() + "/promo/201", browser.getDataString());
        waitFor(() -> server.posted("/userInfo/addAdRecord").size() == 1);
        assertEquals("2", server.posted("/userInfo/addAdRecord").get(0).get("event"));
        // an ad change asks again
        App.isAdChange = true;
        MainActivity.fetchAndShowAds("2", "1078", "5001", "android", "0", main, "首页");
        waitFor(() -> server.posted("/userInfo/getAdList").size() == 2);
        assertEquals("1", server.posted("/userInfo/getAdList").get(1).get("isChange"));
    }

    @Test
    public void consumeTabVisibilityIsOneShotUntilReset() {
        // Setting resetAdTabs lets each known tab name answer true once, while an unknown name
        // answers false; the first call after a reset clears the flag.
        App.resetAdTabs = true;
        assertTrue(MainActivity.consumeTabVisibility("我的"));
        assertFalse(MainActivity.consumeTabVisibility("我的"));
        assertTrue(MainActivity.consumeTabVisibility("精选"));
        assertFalse(MainActivity.consumeTabVisibility("没有的底导"));
        App.resetAdTabs = true;
        assertTrue(MainActivity.consumeTabVisibility("我的"));
        assertFalse(App.resetAdTabs);
    }

    @Test
    public void recordAdEventReachesTheServerOrReportsTheNetwork() throws Exception {
        MainActivity.recordAdEvent("102", "2", "0", app, "test");
        waitFor(() -> server.posted("/userInfo/addAdRecord").size() == 1);
        Map<String, String> record = server.posted("/userInfo/addAdRecord").get(0);
        // id, event and pageType are the arguments as passed, and uid "u1" comes from the
        // signed-in user.
        assertEquals(Arrays.asList("102", "2", "0", "u1"), Arrays.asList(record.get("id"), record.get("event"), record.get("pageType"), record.get("uid")));
        // An unreachable path makes the record fail, and the app reports that with the
        // network_error string.
        App.baseUrl = server.url() + "/unreachable";
        MainActivity.recordAdEvent("102", "2", "0", app, "test");
        waitFor(() -> lastToast().equals(app.getString(R.string.network_error)));
    }

    @Test
    public void notificationDialogClosesOpensSettingsAndKeepsTheFlagInLine() throws Exception {
        MainActivity main = home(intent());
        // A stored "0" disagrees with notifications being enabled, so showing the dialog brings
        // the flag to "1" both locally and on the server.
        prefs.edit().putString("isOpenNoticeAuthority", "0").commit();
        main.showNotificationDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> "1".equals(prefs.getString("isOpenNoticeAuthority", "")));
        assertEquals("1", server.posted("/userInfo/updateNoticeAuthority").get(0).get("isOpenNoticeAuthority"));
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        // This is the same key that JumpHelper.onNoticeDialogClosed writes.
        assertTrue(prefs.getBoolean("noticeDialogClosed", false));

        // With notifications turned off the flag follows to "0", and btn_go opens the notification
        // settings for package com.prisavan.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        main.showNotificationDialog();
        Dialog second = ShadowDialog.getLatestDialog();
        waitFor(() -> "0".equals(prefs.getString("isOpenNoticeAuthority", "")));
        clearStarted();
        second.findViewById(R.id.btn_go).performClick();
        assertFalse(second.isShowing());
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.prisavan", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = home(intent());
        // The first back only shows the toast; the second one finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newUserGioBindingIsReportedOrKeptPending() throws Exception {
        home(intent());
        // The report pairs the phone uuid with userid "u1" and the package name the stub expects.
        waitFor(() -> server.posted("/index/addGIOMsg").size() == 1);
        Map<String, String> binding = server.posted("/index/addGIOMsg").get(0);
        assertEquals(App.getPhoneUuid(app), binding.get("phone_uuid"));
        assertEquals("u1", binding.get("userid"));
        assertEquals("com.tfking_maccounting", binding.get("package_name"));
        // a failed report stays pending for the next start
        App.baseUrl = server.url() + "/unreachable";
        // isNewUser asks for another report; since the server is unreachable, the report fails and
        // gioBindPending is left true.
        App.isNewUser = true;
        launch(intent());
        waitFor(() -> prefs.getBoolean("gioBindPending", false));
    }
}
