/*
 * Holds process-wide state: static flags and values read across screens, plus the Application
 * instance itself. onCreate captures the instance, reads the server base URL from resources, and
 * derives the new-user and pending-binding flags from default SharedPreferences. User fields and
 * the device UUID are read from the same preferences. The current MainActivity is tracked so that
 * exitApp can finish it.
 */
package com.prisavan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.UserInfo;

import java.util.UUID;

import helper.JumpHelper;

public class App extends Application {
    private static App instance;

    public static String baseUrl;//接口地址（设置项）
    public static String market = "official";
    public static boolean adEnabled = true;//启动页广告开关
    public static boolean adShowing;
    public static boolean _bIsOfflineMode;
    public static boolean isNewUser;
    public static boolean isVisitor;
    public static boolean isMember;
    public static String _freeCourseId = "";
    public static int _selCategoryId = -1;//-1: 没有待处理的跳转
    public static int jumpCourseId = -1;
    public static int currentBarType;
    public static boolean isAdChange;
    public static boolean resetAdTabs;
    public static HomeSelectCourse.CourseListBean classCourse;
    public static HomeSelectCourse.CourseListBean _ssxhCourse;

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean _course;
    public boolean gioBindPending;
    private MainActivity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for any code running after onCreate.
        instance = this;
        baseUrl = getString(R.string.base_url);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // 新安装：还没有设备id
        isNewUser = !sp.contains("phone_uuid");
        // 上次绑定失败留下的待上报
        gioBindPending = sp.getBoolean("gioBindPending", false);
        // The stored flag is consumed at once and the in-memory value carries it for this run. A
        // new failure stores it again through BaseActivity.onGioBindingFailed.
        sp.edit().remove("gioBindPending").apply();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Builds a new UserInfo on each call. Each missing key reads as an empty string, which is the
     * state before any login.
     */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return new UserInfo(sp.getString("uid", ""), sp.getString("sessionid", ""),
                sp.getString("nickname", ""), sp.getString("username", ""));
    }

    public static UserInfo getUser(Context context) {
        return getUserInfo(context);
    }

    /**
     * Creates and stores a random UUID on the first call and returns the stored value after that.
     * apply writes asynchronously but updates the in-memory preferences at once, so the read below
     * sees the new value.
     */
    public static String getPhoneUuid(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sp.contains("phone_uuid")) {
            sp.edit().putString("phone_uuid", UUID.randomUUID().toString()).apply();
        }
        return sp.getString("phone_uuid", "");
    }

    // 新的首页：每个底导的广告重新弹一次
    public void onMainCreate() {
        resetAdTabs = true;
    }

    /**
     * Paired with onMainDestroy, which clears this reference so a destroyed activity is not kept.
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onMainDestroy() {
        mainActivity = null;
    }

    // 新用户需要上报GIO绑定
    public void onNewUser() {
        gioBindPending = true;
    }

    // 丢弃未执行的跳转
    public void releaseJump() {
        JumpHelper.getInstance().onAppExit(this);
    }

    /**
     * Does nothing when no MainActivity is registered. Otherwise finishAffinity closes it and the
     * activities below it in the task that share its affinity.
     */
    public static void exitApp() {
        if (instance.mainActivity != null) {
            instance.mainActivity.finishAffinity();
        }
    }
}
