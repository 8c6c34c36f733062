/*
 * Runs the app's main screen: it builds a bottom tab bar, picks an exam course and a start tab,
 * and swaps the matching fragment into the content frame; it also holds static helpers that fetch
 * ads and gate them per tab. onCreate reads the screen metrics and the stored default course. It
 * then either shows the offline layout with the "mine" tab, or gets the exam/course tree from the
 * intent, the cached preference or the server. That tree goes to setupHomeTabs, which fills
 * mainBarItems, chooses the course and the tab, and calls switchFragment. Much state lives in
 * static fields here and on App, such as homeSelectCourse, currentCourse, _selCategoryId,
 * currentBarType and jumpCourseId; onResume and switchFragment consume _selCategoryId and reset it
 * to -1. Taps on the bar adapter call switchFragment again, so every tab change goes through the
 * same method.
 */
package com.prisavan.activities;

import analytics.AnalyticsManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.MainBarAdapter;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.view.CustomToast;
import com.prisavan.view.DialogHelper;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.beta.Beta;

import dialog.AdDialog;

import helper.JumpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CollectionUtils;
import app.live.FileLogger;
import app.live.HttpRequestHelper;
import app.live.JumpManager;
import util.NetworkHelper;

/**
 * Implements View.OnClickListener only for the two offline bottom-bar layouts that bindViews
 * registers; online tab taps arrive through the MainBarAdapter callback instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private FeaturedCourseFragment featuredCourseFragment;
    private BkktMyFragment bkktMyFragment;
    private MyFragment myFragment;
    private MineFragment mineFragment;

    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private List<HomeSelectCourse.CourseListBean> courseList;

    private int lastBarType = Integer.MIN_VALUE;

    public static int pendingTabTag;

    public static boolean firstLaunch = true;
    public static boolean needsRefresh = true;
    /**
     * Set true in onResume and false in onDestroy; onPause leaves it as it is, so it also stays
     * true while the screen is paused.
     */
    public static boolean isResumed;
    public static boolean initialized;

    /**
     * Static view references are assigned in bindViews, so they point at views of the most
     * recently created MainActivity.
     */
    public static LinearLayout offlineLayout;//离线状态布局
    public static LinearLayout mainMenuLayout;//可用底导布局

    public static int screenWidth; //屏幕可显示宽度
    public static int screenHeight;//屏幕可显示高度

    /**
     * The dp sizes are the pixel sizes divided by density and truncated; for example 1080 px wide
     * at density 3.0 gives 360 dp.
     */
    public static int screenWidthDp; //屏幕可显示宽度（dp）
    public static int screenHeightDp;//屏幕可显示高度（dp）

    public static int screenDensityDpi;// 屏幕密度DPI
    public static float screenDensity;

    public ModuleHomeFragment1 moduleHomeFragment;
    public LiveFragmentNew liveFragment;//直播课Fragment
    public static HomeFragment homeFragment;//首页Fragment
    public static ClassFragment classFragment;//班级Fragment
    public static MyClassFragment myClassFragment;//我的班级Fragment

    private FrameLayout contentLayout;//内容布局
    private LinearLayout selectedBarLayout;//当前选中底导布局
    private ImageView selectedBarIcon;//当前选中底导图标
    private TextView selectedLabel;//当前选中底导文字
    private LinearLayout homeBarLayout;
    private LinearLayout myBarLayout;

    public SharedPreferences prefs;
    public static HomeSelectCourse homeSelectCourse; // 全局存储的考试科目目录
    public static HomeSelectCourse.CourseListBean currentCourse; // 默认考试科目(首次进来默认首个，非首次进来默认上次用户选中科目)

    /**
     * Static and replaced on every setupMainBar call; loadRedDotStatus writes into whichever
     * adapter is current when its reply arrives.
     */
    public static MainBarAdapter mainBarAdapter;
    private RecyclerView mainBarRecycler;  // 底部调导栏

    private SharedPreferences userPrefs;

    public int startTag;
    /**
     * When true, switchFragment also highlights the matching offline bar item for tabs 1 and 6.
     */
    public boolean offlineMode = false;//是否离线状态
    /**
     * onBackPressed exits only when a second press comes within 2000 ms of the press stored here.
     */
    private long lastBackPressTime = 0;//记录点击回退键的时间,点击两次退出程序

    /**
     * Filled from the server's appTabbarList in fetchCourseList, or replaced in setupHomeTabs by a
     * fixed list (templates 1, 3, 4) or by the tree's own tab list; its size sets the number of
     * grid columns in setupMainBar.
     */
    public List<MainBarList> mainBarItems = new ArrayList<>();

    private boolean hasRedDot = false;//是否需要显示红点

    /**
     * Counts refetches in setupHomeTabs when the tab list is null; after two refetches an error
     * toast is shown instead.
     */
    private int retryCount = 0;
    /**
     * -1 means no tab is waiting; otherwise it holds the tab requested before an asynchronous
     * category reply, for handleMessage to apply.
     */
    private int pendingTabType = -1;
    /**
     * Set from the "courseId" extra in onNewIntent and passed to setupHomeTabs only when a 1824
     * message is handled with a pending tab.
     */
    private String pendingCourseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics user id is set before any layout work, so events from this screen onward
        // carry the current uid.
        String uid = App.getUser(context).getUid();
        GrowingIO.getInstance().setUserId(uid);
        setContentView(R.layout.com_main_layout);

        // 获取屏幕宽度、高度、屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the display size available to the app; these static values are written
        // only here.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;
        screenDensity = dm.density;

        screenWidthDp = (int) (screenWidth / screenDensity);
        screenHeightDp = (int) (screenHeight / screenDensity);
        String userId = App.getUser(context).getUid();
        // The preference file name includes the uid, so each account keeps its own
        // "default_course" entry.
        userPrefs = getSharedPreferences("user_" + userId, MODE_PRIVATE);
        String json = userPrefs.getString("default_course", "");
        Gson gson = new Gson();
        // setupHomeTabs later reassigns currentCourse from the course list, so this value matters
        // only until then.
        currentCourse = gson.fromJson(json, HomeSelectCourse.CourseListBean.class);
        // 获取配置参数
        Intent intent = getIntent();
        // startTag defaults to 2; showtag defaults to 1, which setupHomeTabs reads as "open the
        // first tab of the bar".
        startTag = intent.getIntExtra("tag", 2);
        int showtag = intent.getIntExtra("showtag", 1);

        initialized = true;
        // The chained assignment keeps the App-wide offline flag and this field equal.
        offlineMode = App._bIsOfflineMode = intent.getBooleanExtra("offlineTag", false);
        //显示离线布局
        if (offlineMode) {
            //查找各种控件
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            homeSelectCourse = App.getInstance().homeSelectCourse;
            //加载离线布局
            switchFragment(6);
        } else {
            // prefs is assigned only on the online path, so it stays null in offline mode.
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
            //查找各种控件
            bindViews();
            // App is told that the main screen exists, and also gets this instance, before any
            // course loading starts.
            App.getInstance().onMainCreate();
            if (App.isNewUser) {
                App.getInstance().onNewUser();
            }
            App.getInstance().setMainActivity(MainActivity.this);

            // The tree from the intent is used only if it is present, has courses and passes
            // isEmptyBarList; if any of the three checks fails, the tree is fetched again.
            if (homeSelectCourse == null || CollectionUtils.isEmpty(homeSelectCourse.getCourseList()) || homeSelectCourse.isEmptyBarList()) {
                fetchCourseList(showtag);
            } else {
                loadHomeWithDefaultCourse(showtag);
            }
            // When App flags a pending analytics binding, reportGioBinding sends it once here.
            if (App.getInstance().gioBindPending) {
                reportGioBinding();
            }
        }
        // Analytics setup runs on both the offline and online paths.
        AnalyticsManager.getInstance().init(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is not replaced here, so later reads such as the "isClass" extra in
        // switchFragment still see the intent that first created the activity.
        int showtag = intent.getIntExtra("showtag", 1);
        // Makes the online bar container visible again before the tabs are rebuilt.
        mainMenuLayout.setVisibility(View.VISIBLE);
        homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
        pendingCourseId = intent.getStringExtra("courseId");
        // A pending selection of 9528 forces showtag to 9528, which setupHomeTabs keeps unchanged
        // and routes to switchFragment(5).
        if (App._selCategoryId == 9528) {
            showtag = 9528;
        }
        fetchCourseList(showtag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the resumed flag so static readers no longer treat this screen as active.
        isResumed = false;

        // Tells App the main screen is gone and drops any pending jump, then detaches the update
        // download listener.
        App.getInstance().onMainDestroy();
        App.getInstance().releaseJump();

        Beta.unregisterDownloadListener();
    }


    /**
     * flag is the tab type to open once the course tree is ready; 1 means the first tab.
     */
    public void fetchCourseList(final int flag) {
        // 获取选中的考试科目信息（第四步）
        if (!"1078".contains(","))
        {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String data = prefs.getString("App_category", null);
            if (TextUtils.isEmpty(data)) {
                // The requested tab is kept until handleMessage receives the category reply,
                // because the request does not return it.
                pendingTabType = flag;
                SelectSubjectActivity.requestCategory(context, handler, "1078");
            } else {
                // The cached JSON is the same value handleMessage stores after a category request,
                // so repeat calls skip the request.
                homeSelectCourse = new Gson().fromJson(data, HomeSelectCourse.class);
                loadHomeWithDefaultCourse(flag);
            }
            return;
        }
        // The server path sends the session id, uid and market, and expects courseList,
        // interestExam, isShowUnit and appTabbarList in the reply.
        final String api = App.baseUrl + "/exam/findUserInterestCourse";
        final String description = "【首页】第四步_获取首页顶部选择的考试及科目";
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("market", App.market);
        // Loading is shown before the request and hidden first thing in both the success and error
        // callbacks.
        showLoading(false);
        HttpRequestHelper.request(context, tag, api, description, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                hideLoading();
                try {
                    JSONObject dataJson = new JSONObject(json);
                    int errcode = dataJson.optInt("errcode");
                    if (errcode == 0) {
                        // Only the entry whose id equals App._course's id updates the membership
                        // flags; when that entry has no "isMember" key the flags keep their
                        // previous values.
                        JSONArray jsonArray = dataJson.optJSONArray("courseList");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject courseListBean = jsonArray.getJSONObject(i);
                                String id = courseListBean.optString("id");
                                if (App.getInstance()._course != null && !TextUtils.isEmpty(App.getInstance()._course.getId())) {
                                    if (id.equals(App.getInstance()._course.getId())) {
                                        if (courseListBean.has("isMember")) {
                                            // "1" marks membership and keeps the course id as the
                                            // free course; any other value clears both.
                                            if (courseListBean.optString("isMember").equals("1")) {
                                                App.isMember = true;
                                                App._freeCourseId = id;
                                            } else {
                                                App.isMember = false;
                                                App._freeCourseId = "";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        JSONObject interestExamObj = dataJson.optJSONObject("interestExam");
                        // The interestExam object becomes the new course tree, and isShowUnit is
                        // copied onto it from the top level of the reply.
                        homeSelectCourse = new Gson().fromJson(interestExamObj.toString(), HomeSelectCourse.class);
                        homeSelectCourse.setIsShowUnit(dataJson.optInt("isShowUnit"));
                        JSONArray jsonBars = dataJson.optJSONArray("appTabbarList");
                        // The server tab list replaces mainBarItems only when it is non-empty;
                        // otherwise the tree keeps whatever tab list came inside interestExam.
                        if (jsonBars != null && jsonBars.length() > 0) {
                            mainBarItems.clear();
                            for (int i = 0; i < jsonBars.length(); i++) {
                                MainBarList mainBarList = new Gson().fromJson(jsonBars.opt(i).toString(), MainBarList.class);
                                mainBarItems.add(mainBarList);
                            }
                            homeSelectCourse.setAppTabbarList(mainBarItems);
                        }
                        // isSelect is true when the tree's category id is one of the
                        // comma-separated ids; for example ids "1078,2001" with category 2001
                        // match on the second entry.
                        boolean isSelect;
                        if (!"1078".contains(",")) {
                            isSelect = true;
                        } else {
                            isSelect = false;
                            String selectId = String.valueOf(homeSelectCourse.getCategoryId());
                            for (String id : "1078".split(",")) {
                                if (id.equals(selectId)) {
                                    isSelect = true;
                                    break;
                                }
                            }
                        }
                        // A category outside the configured set opens the exam selection screen
                        // instead of building the tabs.
                        if (!isSelect && "1078".contains(",")) { // 如果考试科目不在指定范围内，跳转到选择考试引导
                            Intent intent = new Intent(context, SelectExaminActivity.class);
                            boolean isSchool = "com.bkquestionbank".equals("com.tfking_maccounting");
                            intent = isSchool ? new Intent(context, SelectExaminTwoActivity.class) : intent;
                            MainActivity.this.startActivity(intent);
                        } else {
                            // Tab setup is posted to the handler, so it runs in a later pass of
                            // the main loop after this callback returns.
                            handler.post(() -> {
                                loadHomeWithDefaultCourse(flag);
                            });
                        }

                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the loading view has already been hidden, so
                    // the screen stays as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showToast(R.string.network_error);
            }
        });
    }



    /**
     * Static so other screens can call it with their own context and request tag; the tag also
     * picks the tab entry in tabVisibilityMap.
     */
    public static void fetchAndShowAds(String position, String categoryId, String courseId, String platform, String templateType, Context context, String tag) {
        String url = App.baseUrl + "/userInfo/getAdList";
        Map<String, String> map = new HashMap<String, String>(16);
        map.put("type", position);
        map.put("market", App.market);
        map.put("categoryid", categoryId);
        map.put("courseid", courseId);
        map.put("uid", App.getUser(context).getUid());
        map.put("version", platform);
        map.put("pageType", templateType);
        // A set App.isAdChange forces a request with isChange=1 and clears the flag, skipping tab
        // gating; otherwise only the first call per tab since the last reset gets through, with
        // isChange=0.
        if (App.isAdChange) {
            map.put("isChange", "1");
            App.isAdChange = false;
        } else {
            if (!consumeTabVisibility(tag))
                return;
            map.put("isChange", "0");
        }
        String description = "【首页】获取广告列表";
        HttpRequestHelper.request(context, tag, url, description, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0){
                        ADMData admData = new Gson().fromJson(json, ADMData.class);
                        // The dialog is shown only when the reply parses and holds at least one
                        // ad.
                        if (admData != null && admData.getList().size() > 0) {
                            showAdDialog(admData.getList(), context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each toast is also passed to VdsAgent so the analytics SDK records it.
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * Records an ad event; the reply is parsed but does not change any state, and only network
     * failure shows a toast.
     */
    public static void recordAdEvent(String id, String type, String templateType, Context context, String tag) {
        String url = App.baseUrl + "/userInfo/addAdRecord";
        Map<String, String> map = new HashMap<String, String>(16);
        map.put("market", App.market);
        map.put("uid", App.getUser(context).getUid());
        map.put("id", id);
        map.put("event", type);
        map.put("pageType", templateType);
        String description = "添加广告记录";
        HttpRequestHelper.request(context, tag, url, description, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    new JSONObject(json).optInt("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * Double-brace initialisation builds an anonymous HashMap subclass; true for a tab means an ad
     * request is still allowed once for it.
     */
    public static Map<String, Boolean> tabVisibilityMap = new HashMap<String, Boolean>() {{
        put("首页", true);
        put("考点练习", true);
        put("历年真题", true);
        put("模拟测试", true);
        put("每日一练", true);
        put("考前押题", true);
        put("高频题库", true);
        put("章节课", true);
        put("精选", true);
        put("我的", true);
        put("推广中心", true);
    }};
    /**
     * Returns the tab's stored flag and sets it to false, so the first call after a reset gets
     * true and later calls get false; unknown tabs always get false. When App.resetAdTabs is set,
     * every flag is set back to true first.
     */
    public static boolean consumeTabVisibility(String tab) {
        if (tabVisibilityMap.containsKey(tab)) {
            if (App.resetAdTabs) {
                for (String key : tabVisibilityMap.keySet()) {
                    tabVisibilityMap.put(key, true);
                }
                App.resetAdTabs = false;
            }

            // The loop finds the same entry a direct get(tab) would, then consumes it.
            for (String key : tabVisibilityMap.keySet()) {
                if (key.equals(tab)) {
                    boolean result = tabVisibilityMap.get(key);
                    tabVisibilityMap.put(key, false);
                    return result;
                }
            }
        }
        return false;
    }

    /**
     * Asks the server whether the category has a class module; the answer decides between opening
     * class subject selection and a contact-support dialog.
     */
    public void checkClassEntry(final String categoryId) {
        String url = App.baseUrl + "/exam/findClassTabbar";
        Map<String, String> map = new HashMap<String, String>();
        map.put("market", App.market);
        map.put("categoryId", categoryId);
        String description = "【首页】获取该考试是否有班级";
        // Loading is hidden in both callbacks and in the dialog buttons; a reply without an
        // "isShow" key still hides it at the top of onResponse.
        showLoading(false);
        HttpRequestHelper.request(context, tag, url, description, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        if (jsonObject.has("isShow")) {
                            String classNumber = jsonObject.optString("isShow");
                            if (classNumber.equals("1")) {   // isShow=1，代表有班级
                                List<HomeSelectCourse.CourseListBean> listBeans = new ArrayList<>();
                                // With App.classCourse present, subject selection opens with that
                                // one course and classCourse is cleared; without it, only the
                                // pending selection is reset.
                                if (App.classCourse != null) {
                                    listBeans.add(App.classCourse);
                                    SelectSubjectActivity.startWithCourses(context, listBeans, categoryId, 0, -2);
                                    App.classCourse = null;
                                }else {
                                    App._selCategoryId = -1;
                                }
                            } else {
                                // The dialog offers customer-service chat or dismissal;
                                // _selCategoryId is reset right after the dialog is shown, not
                                // when a button is pressed.
                                showDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new DialogHelper.OnButtonClickListener() {
                                    @Override
                                    public void onClick(int which, View view) {
                                        //如果没有网络
                                        if (!NetworkHelper.isNetworkAvailable(MainActivity.this)) {
                                            hideLoading();
                                            showToast(R.string.network_error);
                                            return;
                                        }
                                        String userId = App.getUser(context).getUid();
                                        Map<String, String> info = new HashMap<>();
                                        // The chat identity uses the uid as token, plus the user's
                                        // nickname and username.
                                        info.put("sdk_token", userId);
                                        info.put("nick_name", App.getUser(context).getNickname());
                                        info.put("cellphone", App.getUser(context).getUsername());
                                        info.put("description", "用户");
                                        UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                        builder.setdefaultUserInfo(info);
                                        // 跳转客服聊天窗口
                                        UdeskSDKManager.getInstance().entryChat(context, builder.build(), userId);

                                    }
                                }, "我知道了", new DialogHelper.OnButtonClickListener() {
                                    @Override
                                    public void onClick(int which, View view) {
                                        hideLoading();
                                    }
                                });
                                App._selCategoryId = -1;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showToast(R.string.network_error);
            }
        });
    }
    //获取科目红点状态
    public void loadRedDotStatus(String categoryId, String type) {
        // Calls the same endpoint as checkClassEntry, adding type and the user's identity;
        // setupMainBar calls it with type "8" every time the bar is rebuilt.
        String url = App.baseUrl + "/exam/findClassTabbar";
        Map<String, String> map = new HashMap<String, String>();
        map.put("market", App.market);
        map.put("categoryId", categoryId);
        map.put("type",type);
        map.put("uid", App.getUser(context).getUid());//用户id
        map.put("sessionid", App.getUser(context).getSessionid());
        String description = "【首页】获取该考试是否有班级";
        showLoading(false);
        HttpRequestHelper.request(context, tag, url, description, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        // A missing "redDot" key or any value other than "1" clears the dot.
                        if (jsonObject.has("redDot") && "1".equals(jsonObject.optString("redDot"))) {
                            hasRedDot = true;
                        }else {
                            hasRedDot = false;
                        }
                        // The flag reaches the bar only if an adapter exists when the reply
                        // arrives.
                        if (mainBarAdapter != null){
                            mainBarAdapter.setRedDot(hasRedDot);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 1824 carries a HomeSelectCourse; it is cached under "App_category", the key
            // fetchCourseList reads, before the tabs are set up. A null obj is ignored.
            case 1824:
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("App_category", new Gson().toJson(homeSelectCourse)).apply();
                    // With a pending tab, setupHomeTabs gets pendingCourseId, which may be null; a
                    // null id selects course index 0, the same as "0".
                    if (pendingTabType != -1) {
                        setupHomeTabs(pendingTabType, pendingCourseId);
                        pendingTabType = -1;
                    } else {
                        // Without a pending tab, the first tab and the default course are used.
                        loadHomeWithDefaultCourse(1);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
    /**
     * 弹出广告对话框
     *
     * @param listBeans 广告列表
     */

    public static void showAdDialog(List<ADMData.ListBean> listBeans, Context context) {
        // Shows the dialog only for a non-empty list and passes it to VdsAgent for analytics.
        if (listBeans != null && listBeans.size() > 0) {
            AdDialog adDialog = new AdDialog(context, listBeans);
            adDialog.show();
            VdsAgent.showDialog(adDialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Dispatches on App._selCategoryId: -1 does nothing; 9527 runs the class check for
        // App._ssxhCourse's category; 9528 returns and leaves the value set; any other value is
        // opened as a tab type and then reset.
        if (App._selCategoryId != -1) {
            if (App._selCategoryId == 9527) {
                if (App._ssxhCourse != null && App._ssxhCourse.getCategoryId() != null) {
                    checkClassEntry(App._ssxhCourse.getCategoryId());
                }
            }else if (App._selCategoryId == 9528){
                return;
            } else {
                // switchFragment already resets _selCategoryId after rebuilding the bar; the reset
                // below repeats it.
                switchFragment(App._selCategoryId);
                App._selCategoryId = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 查找各种控件
     */
    private void bindViews() {
        // Binds the online and offline bar containers; the two offline items are the only views
        // whose clicks reach onClick.
        mainMenuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    /**
     * 切换Fragment内容
     *
     * @param flag 底部Bar按钮/跳转参数类型
     */
    public void switchFragment(int flag) {
        // A pending App._selCategoryId overrides the flag, and 9528 becomes 5; for example
        // _selCategoryId 4 with flag 1 opens tab 4 and then rebuilds the bar with type 4.
        if (App._selCategoryId != -1){
            flag = App._selCategoryId;
        }
        if (App._selCategoryId == 9528){
            flag = 5;
        }
        // Each case replaces whatever is in main_content_fl; case 3 starts another activity, and
        // case 3 and unknown flags commit an empty transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (flag) {
            case 1:
                App.currentBarType = 1;
                // The special-template branch breaks straight away, so it also skips the offline
                // bar highlight below.
                if (isSpecialTemplateApp()) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    ft.replace(R.id.main_content_fl, homeFragmentTwo);
                    break;
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("courseListBean", currentCourse);
                    // Template 1 opens the module home, 3 the find page and 4 HomeFragmentTwo; any
                    // other template uses HomeFragment. Only the 1 and default branches receive
                    // the current course.
                    if (getTemplateType() == 1){
                        moduleHomeFragment = new ModuleHomeFragment1();
                        moduleHomeFragment.setArguments(bundle);
                        ft.replace(R.id.main_content_fl,moduleHomeFragment);
                    }else if (getTemplateType() == 3){
                        FindFragment findFragment = new FindFragment();
                        ft.replace(R.id.main_content_fl, findFragment);
                    }else if (getTemplateType() == 4){
                        HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                        ft.replace(R.id.main_content_fl, homeFragmentTwo);
                    }else {
                        // The static homeFragment is assigned only in this branch;
                        // showNotificationDialog calls it.
                        homeFragment = new HomeFragment();
                        homeFragment.setArguments(bundle);
                        ft.replace(R.id.main_content_fl, homeFragment);
                    }
                }
                if (offlineMode) {
                    selectBottomBar(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 2:
                App.currentBarType = 2;
                classFragment = new ClassFragment();
                Bundle bundle = new Bundle();
                // isClass is read from the intent that created the activity, defaulting to 0.
                bundle.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundle);
                ft.replace(R.id.main_content_fl, classFragment);
                break;
            case 3:
                startActivity(new Intent(this, FreeCollarActivity.class));
                break;
            case 4:
                App.currentBarType = 4;
                Bundle bundle2 = new Bundle();
                // App.jumpCourseId is consumed and reset to -1, so only the next visit to this tab
                // opens that course.
                if (App.jumpCourseId != -1) {
                    bundle2.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                // The title defaults to "购买" and is replaced by the title of the first bar item
                // whose type is "4".
                String title = "购买";
                if (mainBarItems != null && mainBarItems.size() > 0) {
                    for (int i = 0; i < mainBarItems.size(); i++) {
                        if ("4".equals(mainBarItems.get(i).getType())) {
                            title = mainBarItems.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle2.putString("title",title);
                
                if (getTemplateType() == 1){
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle2);
                    ft.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (getTemplateType() == 3){
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle2);
                    ft.replace(R.id.main_content_fl, featuredCourseTowFragment);
                }else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle2);
                    ft.replace(R.id.main_content_fl, featuredCourseFragment);
                }
                break;
            case 5:
                App.currentBarType = 5;
                myClassFragment = new MyClassFragment();
                ft.replace(R.id.main_content_fl, myClassFragment);
                break;
            case 6:
                App.currentBarType = 6;
                if (isSpecialTemplateApp()) {
                    MyBKTKFragment bktkFragment = new MyBKTKFragment();
                    ft.replace(R.id.main_content_fl, bktkFragment);
                    break;
                }else if (getTemplateType() == 1){
                    mineFragment = new MineFragment();
                    ft.replace(R.id.main_content_fl, mineFragment);
                }else if (getTemplateType() == 3){
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    ft.replace(R.id.main_content_fl, mTowMineFragment);
                }else if (getTemplateType() == 4){
                    MyBKTKFragment bktkFragment = new MyBKTKFragment();
                    ft.replace(R.id.main_content_fl, bktkFragment);
                }else if (isClassroomBuild()) {
                    bkktMyFragment = new BkktMyFragment();
                    ft.replace(R.id.main_content_fl, bkktMyFragment);
                } else {
                    myFragment = new MyFragment();
                    ft.replace(R.id.main_content_fl, myFragment);
                }
                if (offlineMode) {
                    selectBottomBar(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7://直播课
                App.currentBarType = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                ft.replace(R.id.main_content_fl, liveFragmentNew);
                break;
            case 8:
                App.currentBarType = 8;
                //创建新的Fragment
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                //替换当前展示的Fragment
                ft.replace(R.id.main_content_fl, myQuestionsFragment);
                break;
            case 9:
                App.currentBarType = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                ft.replace(R.id.main_content_fl, publicClassFragment);
                break;
            // Builds the same purchase screen as case 4, including the type "4" title lookup, but
            // records bar type 10.
            case 10:
                App.currentBarType = 10;
                Bundle courseBundle = new Bundle();
                if (App.jumpCourseId != -1) {
                    courseBundle.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                String strTitle = "购买";
                if (mainBarItems != null && mainBarItems.size() > 0) {
                    for (int i = 0; i < mainBarItems.size(); i++) {
                        if ("4".equals(mainBarItems.get(i).getType())) {
                            strTitle = mainBarItems.get(i).getTitle();
                            break;
                        }
                    }
                }
                courseBundle.putString("title",strTitle);
                if (getTemplateType() == 1){
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(courseBundle);
                    ft.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (getTemplateType() == 3){
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(courseBundle);
                    ft.replace(R.id.main_content_fl, featuredCourseTowFragment);
                }else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(courseBundle);
                    ft.replace(R.id.main_content_fl, featuredCourseFragment);
                }
                break;
            case 11:
                App.currentBarType = 11;
                Bundle listBundle = new Bundle();
                // Unlike cases 4 and 10, jumpCourseId is passed even when it is -1 and is not
                // reset; the category comes from the tree App holds.
                listBundle.putInt("courseId", App.jumpCourseId);
                listBundle.putString("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment listFragment = new HomeVideoModuleFragment();
                listFragment.setArguments(listBundle);
                ft.replace(R.id.main_content_fl,listFragment);
                break;
            case 12://题库课程列表
                App.currentBarType = 12;
                Bundle questionBankBundle = new Bundle();
                questionBankBundle.putInt("courseId", App.jumpCourseId);
                questionBankBundle.putString("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(questionBankBundle);
                ft.replace(R.id.main_content_fl,questionBankCourseFragment);
                break;
            case 13://直播课列表
                App.currentBarType = 13;
                Bundle homeLiveBundle = new Bundle();
                homeLiveBundle.putString("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment homeLiveModuleFragment = new HomeLiveModuleFragment();
                homeLiveModuleFragment.setArguments(homeLiveBundle);
                ft.replace(R.id.main_content_fl,homeLiveModuleFragment);
                break;
            case 15:
                App.currentBarType = 15;
                StudyFragment studyFragment = new StudyFragment();
                ft.replace(R.id.main_content_fl,studyFragment);
                break;
            case 19://题库
                App.currentBarType = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                ft.replace(R.id.main_content_fl,questionBankFragment);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the change run after state has been saved, for example from
        // a network callback, without an exception; such a change may not be restored.
        ft.commitAllowingStateLoss();
        // The bar is rebuilt with the pending type, so the highlighted tab matches the fragment
        // just shown; the value is then cleared.
        if (App._selCategoryId != -1) {
            showMainBar(App._selCategoryId);
            App._selCategoryId = -1;
        }
    }

    /**
     * With no tree yet, an empty tree with template 0 is created, so callers get the default
     * layout and homeSelectCourse is non-null afterwards.
     */
    public int getTemplateType() {
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    /**
     * Compares two fixed package strings, so the result does not change at run time.
     */
    public static boolean isClassroomBuild() {
        return "com.bkclassroom".equals("com.tfking_maccounting");
    }

    /**
     * Switches on the fixed package string; true only when it equals one of the listed names.
     */
    public static boolean isSpecialTemplateApp() {
        switch ("com.tfking_maccounting") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
                return true;
            default:
                return false;
        }
    }

    /**
     * Same pattern as isSpecialTemplateApp, with this list of package names.
     */
    public static boolean isTfkingApp() {
        switch ("com.tfking_maccounting") {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_maccounting":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                return true;
            default:
                return false;
        }
    }
    //获取有云题库的版本信息
    public static boolean isCloudQuestionBankApp() {
        switch ("com.tfking_maccounting") {
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                return true;
            default:
                return false;
        }
    }

    public static boolean isPlainBuild() {
        return false;
    }

    /**
     * Rebuilds the bar with the given type selected, not marked as a click and with the show flag
     * off.
     */
    public void showMainBar(int type) {
        setupMainBar(type, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    public void setupMainBar(int type,boolean isClickBar,boolean isShow) {
        // An empty or null tab list only shows an error toast and leaves the current bar as it is.
        if (mainBarItems == null || mainBarItems.size() <= 0) {
            showToast(R.string.unknown_error);
        } else {
            // One grid column per tab keeps all tabs in a single row; four tabs give four columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mainBarItems.size());
            mainBarRecycler.setLayoutManager(gridLayoutManager);

            RecyclerView.RecycledViewPool recycledViewPool = mainBarRecycler.getRecycledViewPool();
            // Keeps up to 10 recycled views of view type 0.
            recycledViewPool.setMaxRecycledViews(0, 10);
            mainBarRecycler.setRecycledViewPool(recycledViewPool);

            // A new adapter replaces the static one each time, so callers holding the old adapter
            // no longer update the bar.
            mainBarAdapter = new MainBarAdapter(type,context, mainBarItems,getTemplateType(),isClickBar,isShow);
            mainBarRecycler.setAdapter(mainBarAdapter);
            // The red dot state is requested on every rebuild; this needs homeSelectCourse to be
            // non-null.
            loadRedDotStatus(String.valueOf(homeSelectCourse.getCategoryId()),"8");
            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnBarItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // A tap on the tab already shown is ignored; tab types are parsed from
                    // strings, so a non-numeric type throws NumberFormatException.
                    if (App.currentBarType != Integer.valueOf(mainBarItems.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarItems.get(position).getType()));
                        switchFragment(Integer.valueOf(mainBarItems.get(position).getType()));
                    }
                }

                @Override
                public void onScrollToTop(View v) {
                    // 点击底导返回顶部
                    ((MyScrollView) getSupportFragmentManager().findFragmentById(R.id.main_content_fl).getView()
                            .findViewById(R.id.home_scrollview)).fullScroll(View.FOCUS_UP);
                }
            });
        }
    }
    ///切换底导
    public void selectBottomBar(int layoutResId, int imgResId, int textResId) {
        // The previous item's three views are cleared before the new ones are selected, so only
        // one offline bar item looks selected.
        if (selectedBarLayout != null) {
            //把上一个置为false
            selectedBarLayout.setSelected(false);
        }
        if (selectedBarIcon != null) {
            selectedBarIcon.setSelected(false);
        }
        if (selectedLabel != null) {
            selectedLabel.setSelected(false);
        }

        //把当前点击的置为true
        selectedBarLayout = findViewById(layoutResId);
        selectedBarIcon = findViewById(imgResId);
        selectedLabel = findViewById(textResId);

        // The ids must exist in the layout; findViewById returning null would fail here.
        selectedBarLayout.setSelected(true);
        selectedBarIcon.setSelected(true);
        selectedLabel.setSelected(true);
    }

    /**
     * 底导（首页、我的）点击处理
     */
    @Override
    public void onClick(View v) {
        // Only the offline home and mine items land here, and they map to tabs 1 and 6.
        switch (v.getId()) {
            case R.id.main_homebar_ll:
                switchFragment(1);
                break;
            case R.id.main_mybar_ll:
                switchFragment(6);
                break;
        }
    }

    /**
     * 两次点击返回键退出
     */
    @Override
    public void onBackPressed() {
        // A press at 0 ms shows the toast; a press at 1500 ms exits; a press at 2500 ms would show
        // the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CustomToast customToast = CustomToast.create(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            customToast.show();
            VdsAgent.showToast(customToast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // On exit the jump helper is notified, the default back handling runs, the playback
            // SDK is released, App exits, and the activity finishes.
            JumpHelper.getInstance().onAppExit(context);
            super.onBackPressed();
            VodSite.release();
            App.exitApp();
            finish();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
    /**
     * 显示通知开启弹窗
     */
    public void showNotificationDialog() {
        // Builds a non-cancelable dialog asking the user to enable notifications, and first syncs
        // the stored permission flag with the system setting.
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // A window feature must be requested before content is set, which here happens at
            // setContentView further down.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // 移除 DecorView 的背景和内边距
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT); // 设置背景为透明
            window.getDecorView().setPadding(0, 0, 0, 0); // 去除内边距

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // Back and outside taps do nothing, so the dialog closes only through the close icon or
        // the go button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.layout_notification_msg, null);

        dialogView.findViewById(R.id.close_iv).setOnClickListener(v -> onLaterClicked(dialog, v));
        View button = dialogView.findViewById(R.id.btn_go);
        button.setSelected(true);
        button.setOnClickListener(v -> openNotificationSettings(dialog, v));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String openNoticeAuthority = pref.getString("isOpenNoticeAuthority", "");
        // A stored "0" while notifications are enabled is updated to "1"; a stored "1" while they
        // are disabled, or with an empty flag, is updated to "0".
        if (notificationsEnabled(this) && !TextUtils.isEmpty(openNoticeAuthority)) {
            if ("0".equals(openNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("1");
            }
        }else {
            if ("1".equals(openNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("0");
            }
        }
        dialog.setContentView(dialogView);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Closing through the icon tells the jump helper that the notice dialog was dismissed.
     */
    final void onLaterClicked(final Dialog dialog, final View v) {
        dialog.dismiss();
        JumpHelper.getInstance().onNoticeDialogClosed(context);
    }

    final void openNotificationSettings(final Dialog dialog, final View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        // Android O and later take the official package extra; 5.0 to 7.1 use the
        // "app_package"/"app_uid" extras; older versions open the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", this.getPackageName());
            intent.putExtra("app_uid", this.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        }
        // NEW_TASK lets the settings screen start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public boolean notificationsEnabled(Context context) {
        boolean enabled = false;
        // Any exception from the notification manager is printed and treated as notifications
        // being disabled.
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            enabled = manager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    private void loadHomeWithDefaultCourse(int showTag) {
        // "0" means no course was requested, so setupHomeTabs picks index 0 or the stored default.
        setupHomeTabs(showTag, "0");
    }

    private void setupHomeTabs(int showTag, String courseId) {
        // Without courses the user is sent to exam selection and nothing else on the screen is set
        // up.
        if (homeSelectCourse == null || CollectionUtils.isEmpty(homeSelectCourse.getCourseList())) {
            FileLogger.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            // 如果未配置考试科目，跳转到选择考试引导
            Intent intent = new Intent(context, SelectExaminActivity.class);
            startActivity(intent);
            return;
        }
        int templateType = getTemplateType();
        // Templates 1, 3 and 4 use fixed tab lists; any other template takes the tree's own list,
        // which may be null.
        switch (templateType) {
            case 1:
                mainBarItems.clear();
                mainBarItems.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                mainBarItems.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                break;
            case 3:
                mainBarItems.clear();
                mainBarItems.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                break;
            case 4:
                mainBarItems.clear();
                mainBarItems.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                mainBarItems.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                mainBarItems.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                break;
            default:
                mainBarItems = homeSelectCourse.getAppTabbarList();
                break;
        }
        if (mainBarItems == null) {
            // A null list triggers up to two refetches with showtag 1; after that only an error
            // toast is shown.
            if (retryCount < 2) {
                retryCount++;
                fetchCourseList(1);
            } else {
                showToast(R.string.unknown_error);
            }
            return;
        }
        if (mainBarItems.size() > 0) {
            boolean existed = true;
            int i = 1;
            // 1 is read as "first tab", so it becomes the type of tab 0.
            if (showTag == 1) {
                showTag = Integer.parseInt(mainBarItems.get(0).getType());
            } else if (showTag != 9528) {
                // 9528 is kept as it is, for the stored-course check and the switch below.
                // Index 0 is never checked, but that costs nothing: when showTag is not found
                // among the later tabs, it falls back to the type of tab 0 anyway. So showTag is
                // kept only if it names an existing tab, and otherwise becomes the first tab's
                // type. Example: tab types [1, 4, 6] and showTag 9 give 1; showTag 6 stays 6.
                while (i < mainBarItems.size()) {
                    int type = Integer.parseInt(mainBarItems.get(i).getType());
                    if (showTag == type) {
                        existed = false;
                        break;
                    }
                    if (i == mainBarItems.size() - 1) {
                        existed = true;
                    }
                    i++;
                }
                // With a single tab the loop never runs and existed stays true, so any showTag
                // other than 9528 becomes that tab's type.
                if (existed) {
                    showTag = Integer.parseInt(mainBarItems.get(0).getType());
                }
            }
            showMainBar(showTag);
        } else {
            showToast(R.string.unknown_error);
        }
        // The tree is published to App so tabs 11 to 13 and other readers can get its category.
        App.getInstance().homeSelectCourse = homeSelectCourse;
        courseList = homeSelectCourse.getCourseList();
        int selectedIndex = 0;
        // A matching courseId selects its index; "0", an empty or null id, or an unmatched id all
        // leave index 0.
        if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId)) {
            for (int i = 0; i < courseList.size(); i++) {
                if (courseId.equals(courseList.get(i).getId())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        currentCourse = courseList.get(selectedIndex);
        App.getInstance()._course = currentCourse;
        String storedCourse = context.getSharedPreferences("user_" + App.getUser(context).getUid(), MODE_PRIVATE)
                .getString("default_course", null);
        // A stored default course whose id is still in the list replaces the chosen one, even one
        // given by courseId; showTag 9528 skips this step.
        if (!TextUtils.isEmpty(storedCourse) && showTag != 9528) {
            HomeSelectCourse.CourseListBean defaultCourse = new Gson().fromJson(storedCourse, HomeSelectCourse.CourseListBean.class);
            for (HomeSelectCourse.CourseListBean bean : homeSelectCourse.getCourseList()) {
                if (bean.getId().equals(defaultCourse.getId())) {
                    App.getInstance()._course = defaultCourse;
                    MainActivity.currentCourse = defaultCourse;
                    break;
                }
            }
        }
        // Tags not listed, including 1 and 3, fall through to the home tab; 9528 opens tab 5.
        switch (showTag) {
            case 2:
                switchFragment(2);
                break;
            case 4:
                switchFragment(4);
                break;
            case 5:
                switchFragment(5);
                break;
            case 6:
                switchFragment(6);
                break;
            case 7:
                switchFragment(7);
                break;
            case 8:
                switchFragment(8);
                break;
            case 9:
                switchFragment(9);
                break;
            case 10:
                switchFragment(10);
                break;
            case 11:
                switchFragment(11);
                break;
            case 12:
                switchFragment(12);
                break;
            case 13:
                switchFragment(13);
                break;
            case 15:
                switchFragment(15);
                break;
            case 19:
                switchFragment(19);
                break;
            case 9528:
                switchFragment(5);
                break;
            default:
                switchFragment(1);
                break;
        }
        // Any pending jump runs only after the start tab is shown.
        JumpParam param = JumpHelper.getInstance().getJumpParam(context);
        if (null != param) {
            JumpManager.getInstance().jump(context, param);
        }
    }

    /**
     * Sends the device uuid, uid, package name, market, visitor flag and platform "2"; success is
     * ignored and failure goes to onGioBindingFailed.
     */
    private void reportGioBinding() {
        String url = App.baseUrl + "/index/addGIOMsg";
        Map<String, String> pm = new HashMap<>(8);
        pm.put("phone_uuid", App.getPhoneUuid(context));
        pm.put("userid", App.getUser(context).getUid());
        pm.put("package_name", "com.tfking_maccounting");
        pm.put("market", App.market);
        pm.put("is_visitor", App.isVisitor ? "1" : "0");
        pm.put("platform", "2");
        HttpRequestHelper.request(context, tag, url, "添加gio绑定信息", pm, new Response.Listener<String>() {
            public void onResponse(String response) {}
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                onGioBindingFailed();
            }
        });
    }
}
